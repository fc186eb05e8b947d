/*
 * Abstract data-binding base for a title and description pair with a separator; the constructor
 * passes the framework arguments to ViewDataBinding and keeps the three views in public fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleDescriptionBinding extends ViewDataBinding {
  public final View separator;

  public final TextView description;

  public final TextView title;

  protected TitleDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View horizontalSeparator, TextView tvDescription, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.separator = horizontalSeparator;
    this.description = tvDescription;
    this.title = tvTitle;
  }
}
