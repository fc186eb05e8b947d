package accessibility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.bd.android.shared.SharedUtils2;

/**
 * Toasts of the app screens and the input filters of their text fields. In the toast methods
 * longDuration selects the long toast and withIcon the custom layout with the app icon.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, String text, boolean longDuration, boolean withIcon) {
        SharedUtils2.showToast(context, text, longDuration, withIcon);
    }

    public static void showToast(Context context, String text, boolean longDuration, boolean withIcon) {
        show(context, text, longDuration, withIcon);
    }

    public static void showToastMessage(Context context, String text, boolean longDuration, boolean withIcon) {
        show(context, text, longDuration, withIcon);
    }

    public static void showToastWithIcon(Context context, String text, boolean longDuration, boolean withIcon) {
        show(context, text, longDuration, withIcon);
    }

    /** Binding adapter: sets the filters of the field; null clears them. */
    public static void setInputFilters(EditText editText, InputFilter[] filters) {
        editText.setFilters(filters != null ? filters : new InputFilter[0]);
    }

    /**
     * Lets only letters and digits into a verification code field.
     */
    public static final class CodeInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    if (kept != null) kept.append(c);
                } else if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            }
            // null keeps the source unchanged
            return kept;
        }
    }
}
