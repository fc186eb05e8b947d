/*
 * View binding for a malware scanner exception row: inflate creates the row and bind resolves the
 * icon, name, remove button and separator children, failing with a NullPointerException that names
 * the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ssd.android.vipre.R;

public final class ExceptionItemBinding implements androidx.viewbinding.ViewBinding {
   private final ConstraintLayout rootView;

   public final ImageView appIcon;

   public final TextView appName;

   public final ImageView removeException;

   /**
    * Same object as rootView; bind passes the cast root for both, so root and getRoot() return one
    * ConstraintLayout.
    */
   public final ConstraintLayout root;

   public final View separator;

   private ExceptionItemBinding(ConstraintLayout rootView, ImageView appIcon, TextView appName, ImageView removeException, ConstraintLayout root, View separator) {
      this.rootView = rootView;
      this.appIcon = appIcon;
      this.appName = appName;
      this.removeException = removeException;
      this.root = root;
      this.separator = separator;
   }

   public static ExceptionItemBinding bind(View rootView) {
      int id = R.id.app_icon;
      ImageView appIcon = (ImageView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.app_icon);
      if (appIcon != null) {
         id = R.id.app_name;
         TextView appName = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.app_name);
         if (appName != null) {
            id = R.id.remove_exception;
            ImageView removeException = (ImageView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.remove_exception);
            if (removeException != null) {
               // The root is cast before the separator lookup, so a root of another type throws
               // ClassCastException even if the separator is also missing.
               ConstraintLayout root = (ConstraintLayout)rootView;
               id = R.id.separator;
               // Looked up as a plain View, so any view type carrying this id is accepted.
               View separator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.separator);
               if (separator != null) {
                  return new ExceptionItemBinding(root, appIcon, appName, removeException, root, separator);
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ExceptionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating detached keeps parent-derived layout parameters without letting inflate attach;
      // attaching is done by hand, and a null parent with attachToParent true fails at addView.
      View view = inflater.inflate(R.layout.layout_malware_scanner_exception_item, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
