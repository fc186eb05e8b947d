/*
 * View binding for the deploy confirmation layout: inflate creates the layout and hands it to
 * bind, which looks up six required child views in a fixed order and stores them with the
 * LinearLayout root in final fields. A missing child stops the bind with an exception naming that
 * child's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ssd.android.vipre.R;

public final class DeployConfirmationBinding implements androidx.viewbinding.ViewBinding {
   private final LinearLayout rootView;

   public final ImageView centralPromoBannerSmall;

   public final ImageView deployCloseBtn;

   public final Button deployGotit;

   public final Button deployOpenCentral;

   public final TextView linkDesc;

   public final TextView shareLink;

   private DeployConfirmationBinding(LinearLayout rootView, ImageView centralPromoBannerSmall, ImageView deployCloseBtn, Button deployGotit, Button deployOpenCentral, TextView linkDesc, TextView shareLink) {
      this.rootView = rootView;
      this.centralPromoBannerSmall = centralPromoBannerSmall;
      this.deployCloseBtn = deployCloseBtn;
      this.deployGotit = deployGotit;
      this.deployOpenCentral = deployOpenCentral;
      this.linkDesc = linkDesc;
      this.shareLink = shareLink;
   }

   public static DeployConfirmationBinding bind(View rootView) {
      // id always holds the view being looked up, so when a lookup returns null the nested ifs
      // fall through with id naming the first missing view; if link_desc is absent, id is
      // R.id.link_desc when the exception is built.
      int id = R.id.central_promo_banner_small;
      ImageView centralPromoBannerSmall = (ImageView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.central_promo_banner_small);
      if (centralPromoBannerSmall != null) {
         id = R.id.deploy_close_btn;
         ImageView deployCloseBtn = (ImageView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.deploy_close_btn);
         if (deployCloseBtn != null) {
            id = R.id.deploy_gotit;
            Button deployGotit = (Button)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.deploy_gotit);
            if (deployGotit != null) {
               id = R.id.deploy_open_central;
               Button deployOpenCentral = (Button)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.deploy_open_central);
               if (deployOpenCentral != null) {
                  id = R.id.link_desc;
                  TextView linkDesc = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.link_desc);
                  if (linkDesc != null) {
                     id = R.id.share_link;
                     TextView shareLink = (TextView)androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.share_link);
                     if (shareLink != null) {
                        // The root is cast, not looked up; a root that is not a LinearLayout fails
                        // here with a ClassCastException.
                        return new DeployConfirmationBinding((LinearLayout)rootView, centralPromoBannerSmall, deployCloseBtn, deployGotit, deployOpenCentral, linkDesc, shareLink);
                     }
                  }
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      // Reached only when a lookup returned null; the message is the fixed prefix followed by the
      // full resource name of that id.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static DeployConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching so the parent can still supply layout parameters, then attaches
      // by hand; a null parent with attachToParent true fails at addView.
      View view = inflater.inflate(R.layout.fragment_deploy_confirmation, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
