/*
 * Wraps a toolbar layout whose root is itself a Toolbar, giving typed access to it, its icon and
 * its title text. bind finds the two children by ID and throws a NullPointerException naming the
 * first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ssd.android.vipre.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("unused")
public final class ToolbarBinding implements ViewBinding {

    private final androidx.appcompat.widget.Toolbar root;

    public final androidx.appcompat.widget.Toolbar toolbar;

    public final ImageView toolbarIcon;

    public final TextView toolbarTitle;

    private ToolbarBinding(
            androidx.appcompat.widget.Toolbar root,
            androidx.appcompat.widget.Toolbar toolbar,
            ImageView toolbarIcon,
            TextView toolbarTitle
    ) {
        this.root = root;
        this.toolbar = toolbar;
        this.toolbarIcon = toolbarIcon;
        this.toolbarTitle = toolbarTitle;
    }

    public static ToolbarBinding bind(@NonNull View view) {
        // The root is cast before any lookup, so a view that is not a Toolbar fails first with
        // ClassCastException.
        var toolbar = (androidx.appcompat.widget.Toolbar) view;

        final int toolbarIcon_ = R.id.toolbarIcon;
        var toolbarIcon = (ImageView) ViewBindings.findChildViewById(view, toolbarIcon_);
        if (toolbarIcon != null) {

            final int toolbarTitle_ = R.id.toolbarTitleTv;
            var toolbarTitle = (TextView) ViewBindings.findChildViewById(view, toolbarTitle_);
            if (toolbarTitle != null) {

                // The same Toolbar fills both root and toolbar, so getRoot and the toolbar field
                // return one object.
                return new ToolbarBinding(
                        toolbar,
                        toolbar,
                        toolbarIcon,
                        toolbarTitle
                );

            }
            String resName = view.getResources().getResourceName(toolbarTitle_);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // The icon is checked first, so a layout missing both children reports only the icon's ID.
        String resName = view.getResources().getResourceName(toolbarIcon_);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * @return The root view of this layout.
     */
    @NonNull
    @Override
    public androidx.appcompat.widget.Toolbar getRoot() {
        return root;
    }
}
