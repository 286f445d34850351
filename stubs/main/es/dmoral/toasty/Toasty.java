/*
 * Stand-in for the Toasty library, which no registry serves: coloured toasts, only what the app
 * calls. Each toast is returned not yet shown; the colours come from Config.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public final class Toasty {

    private static int errorColor = Color.parseColor("#D50000");
    private static int infoColor = Color.parseColor("#3F51B5");
    private static int successColor = Color.parseColor("#388E3C");
    private static int textColor = Color.WHITE;

    private Toasty() {
    }

    /**
     * withIcon is ignored here and the toast shows text only, unlike Toasty, which adds its icon
     * when withIcon is true.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return toast(context, message, duration, errorColor);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return toast(context, message, duration, infoColor);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return toast(context, message, duration, successColor);
    }

    private static Toast toast(Context context, CharSequence message, int duration, int color) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setBackgroundColor(color);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    /** The colours of the toasts, applied at once. */
    public static final class Config {

        private int error = errorColor;
        private int info = infoColor;
        private int success = successColor;
        private int text = textColor;

        public static Config getInstance() {
            return new Config();
        }

        public Config setErrorColor(int color) {
            error = color;
            return this;
        }

        public Config setInfoColor(int color) {
            info = color;
            return this;
        }

        public Config setSuccessColor(int color) {
            success = color;
            return this;
        }

        /**
         * The colour is dropped in this stub, which has no warning toast, unlike Toasty, which
         * keeps it for its warning toasts.
         */
        public Config setWarningColor(int color) {
            return this;
        }

        public Config setTextColor(int color) {
            text = color;
            return this;
        }

        public void apply() {
            errorColor = error;
            infoColor = info;
            successColor = success;
            textColor = text;
        }
    }
}
