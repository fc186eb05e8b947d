package app.ui2;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.model.ResultHolder;

import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import org.greenrobot.eventbus.ThreadMode;

import zo.c_2;
import zo.l_2;

public class ActivationDialog extends DialogFragment implements View.OnClickListener {

    private ActivationFragment activationFragment = null;

    /**
     * A null location stores no bundle, and the dialog then reports "menu" as its location.
     */
    public static ActivationDialog newInstance(String dialogInstantiationLocation) {
        ActivationDialog activationDialog = new ActivationDialog();
        if (dialogInstantiationLocation != null) {
            Bundle bundle = new Bundle();
            bundle.putString("dialog_instantiation_location", dialogInstantiationLocation);
            activationDialog.X1(bundle);
        }
        return activationDialog;
    }

    @Override
    public void N0(Bundle savedInstanceState) {
        super.N0(savedInstanceState);
        BaseBundle baseBundle = C();
        c2(true);
        z2(1, R.style.Theme_CustomDialog);

        String dialogLocation = "menu";
        // Falls back to "menu" when the bundle is absent or lacks the key.
        if (baseBundle != null && baseBundle.containsKey("dialog_instantiation_location")) {
            dialogLocation = (String) baseBundle.getString("dialog_instantiation_location");
        }

        // Tracked only when savedInstanceState is null, so a recreated dialog does not count the
        // same opening twice.
        if (savedInstanceState == null)
            Analytics.getInstance().trackEvent("account_info", "activation_code_dialog", dialogLocation);
    }

    @Override
    public View R0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_activate_license_key, container, false);

        FragmentManager fragmentManager = D();
        // Looked up by "added_tag" first, so that a recreated dialog reuses the existing
        // ActivationFragment rather than adding a second one into R.id.container.
        activationFragment = (ActivationFragment) fragmentManager.k0("added_tag");
        if (activationFragment == null) {
            activationFragment = new ActivationFragment();
            activationFragment.X1(C());
            fragmentManager.q()
                    .c(R.id.container, activationFragment, "added_tag")
                    .k();
        }

        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        Button b = (Button) rootView.findViewById(R.id.btnActivate);
        b.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void j1() {
        super.j1();
        c_2.c().r(this);
    }

    @Override
    public void k1() {
        super.k1();
        c_2.c().u(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnActivate) {
            // activationFragment is assigned in R0 before the click listeners are set, so it is
            // never null here.
            activationFragment.submit();
        } else if (id == R.id.btnCancel) {
            n2();
        }
    }

    @l_2(threadMode = ThreadMode.MAIN)
    public void onSubscriptionResponse(ResultHolder res) {
        n2();
    }
}
