/*
 * Declares an abstract data-binding class that holds four image views and two protected variables,
 * a DetailPresenter and a CardContent, which stay null until a subclass assigns them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cards.CardContent;
import cards.DetailPresenter;

public abstract class ShareIconsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView avTestIcon;

    @NonNull
    public final ImageView pcMagIcon;

    @NonNull
    public final ImageView sharedIcon;

    protected DetailPresenter mainItem;

    protected CardContent secondaryItem;

    /**
     * Passes the binding component, root and observable slot count to ViewDataBinding, then stores
     * each image view unchanged.
     */
    protected ShareIconsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageView firstIcon, ImageView avTestIcon, ImageView pcMagIcon,
                                ImageView sharedIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstIcon = firstIcon;
        this.avTestIcon = avTestIcon;
        this.pcMagIcon = pcMagIcon;
        this.sharedIcon = sharedIcon;
    }
}
