package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ssd.android.vipre.R;

/**
 * View binding for web_security_alert.
 */
public final class WebSecurityAlertBinding implements androidx.viewbinding.ViewBinding {
   private final LinearLayout rootView;
   public final ImageView iconLogo;
   public final TextView threatTitle;
   public final ImageView bdLogo;
   public final TextView urlTv;
   public final TextView reasonTv;
   public final TextView reasonDescTv;
   public final Button backToSafety;
   public final TextView proceedToSite;

   private WebSecurityAlertBinding(LinearLayout rootView) {
      this.rootView = rootView;
      this.iconLogo = rootView.findViewById(R.id.iconLogo);
      this.threatTitle = rootView.findViewById(R.id.threatTitle);
      this.bdLogo = rootView.findViewById(R.id.bdLogo);
      this.urlTv = rootView.findViewById(R.id.urlTv);
      this.reasonTv = rootView.findViewById(R.id.reasonTv);
      this.reasonDescTv = rootView.findViewById(R.id.reasonDescTv);
      this.backToSafety = rootView.findViewById(R.id.backToSafety);
      this.proceedToSite = rootView.findViewById(R.id.proceedToSite);
   }

   public static WebSecurityAlertBinding inflate(LayoutInflater inflater) {
      return new WebSecurityAlertBinding((LinearLayout) inflater.inflate(R.layout.web_security_alert, null, false));
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }
}
