/*
 * Stand-in for the RadioRealButton library, which no registry serves: a row of RadioRealButtons
 * of which one is selected, the first at start. A tap selects a button and reports the change of
 * position.
 */
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RadioRealButtonGroup extends LinearLayout {

    /**
     * Colours are fixed in this stub, unlike the library, which takes the selector, background and
     * text colours from XML attributes; any such attributes are ignored here.
     */
    private static final int SELECTED_BACKGROUND = Color.parseColor("#1565C0");
    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int BACKGROUND = Color.parseColor("#E0E0E0");
    private static final int TEXT = Color.parseColor("#212121");

    public interface OnPositionChangedListener {
        void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition);
    }

    private OnPositionChangedListener listener;
    private int position;

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(view -> select(index));
        }
        show();
    }

    private void select(int index) {
        int last = position;
        position = index;
        show();
        if (listener != null && last != index) {
            listener.onPositionChanged((RadioRealButton) getChildAt(index), index, last);
        }
    }

    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            child.setBackgroundColor(i == position ? SELECTED_BACKGROUND : BACKGROUND);
            if (child instanceof RadioRealButton) {
                ((RadioRealButton) child).setTextColor(i == position ? SELECTED_TEXT : TEXT);
            }
        }
    }
}
