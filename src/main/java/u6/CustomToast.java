package u6;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast that shows either a custom view or a plain text.
 */
public class CustomToast {
    private final Toast toast;

    public CustomToast(Context context) {
        this(new Toast(context));
    }

    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * @param duration 0 for a short, 1 for a long toast
     */
    public static CustomToast makeText(Context context, String text, int duration) {
        return new CustomToast(Toast.makeText(context, text, duration));
    }

    @SuppressWarnings("deprecation")
    public void setView(View view) {
        toast.setView(view);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }
}
