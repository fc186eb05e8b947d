/*
 * Builds a typed view holder for a permission dialog whose root must be a BoundLayout. inflate
 * creates the layout and then calls bind. bind requires a nested dialog layout, which it binds
 * through DialogLayoutBinding. The illustration image is optional, so illustration may be null
 * while the nested binding is always present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavia.security.ui.BoundLayout;
import com.ssd.android.vipre.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GeneralPermissionDialogBinding implements ViewBinding {
    @NonNull
    private final BoundLayout rootView;

    @NonNull
    public final DialogLayoutBinding dialogAccessibilityCommon;

    @Nullable
    public final ImageView illustration;

    private GeneralPermissionDialogBinding(@NonNull BoundLayout rootView,
                                           @NonNull DialogLayoutBinding dialogAccessibilityCommon,
                                           @Nullable ImageView illustration) {
        this.rootView = rootView;
        this.dialogAccessibilityCommon = dialogAccessibilityCommon;
        this.illustration = illustration;
    }

    @Override
    @NonNull
    public BoundLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GeneralPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets the parent supply layout parameters without
        // adding the view. The explicit addView below then attaches it, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_general_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GeneralPermissionDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.dialog_accessibility_common;
            View dialogAccessibilityCommon = ViewBindings.findChildViewById(rootView, id);
            if (dialogAccessibilityCommon == null) {
                break missingId;
            }
            // The nested layout gets its own binding object, and any exception thrown inside
            // DialogLayoutBinding.bind propagates out of this method.
            DialogLayoutBinding binding$dialogAccessibilityCommon = DialogLayoutBinding.bind(dialogAccessibilityCommon);

            // the illustration is optional in this layout
            id = R.id.illustration;
            // No null check follows, so a missing illustration yields a null field instead of an
            // exception.
            ImageView illustration = (ImageView) ViewBindings.findChildViewById(rootView, id);

            return new GeneralPermissionDialogBinding((BoundLayout) rootView, binding$dialogAccessibilityCommon,
                    illustration);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
