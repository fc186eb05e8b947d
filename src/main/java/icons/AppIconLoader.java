package icons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

/** Shows an installed app's icon. */
public final class AppIconLoader {
    private AppIconLoader() {
    }

    /** Leaves the view as it is when the package is null or not installed. */
    public static void loadIcon(Context context, String packageName, ImageView view) {
        if (packageName == null || view == null) {
            return;
        }
        try {
            view.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
