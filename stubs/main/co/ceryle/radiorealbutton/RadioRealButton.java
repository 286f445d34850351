/*
 * Stand-in for the RadioRealButton library, which no registry serves: one choice of a
 * RadioRealButtonGroup, a clickable text.
 */
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

public class RadioRealButton extends androidx.appcompat.widget.AppCompatTextView {

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}
