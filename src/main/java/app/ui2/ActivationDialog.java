/*
 * Hosts the activation-code screen as a cancelable dialog with Activate and Cancel buttons. The
 * screen itself lives in a child ActivationFragment that receives the dialog's arguments,
 * including where the dialog was opened from, which is also reported to analytics. Activate hands
 * submission to that fragment. The dialog listens on the default EventBus while started and closes
 * when any ResultHolder is posted, as ActivationFragment does after a code is accepted.
 */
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivationDialog extends DialogFragment implements View.OnClickListener {

    private ActivationFragment activationFragment = null;

    public static ActivationDialog newInstance(String dialogInstantiationLocation) {
        ActivationDialog activationDialog = new ActivationDialog();
        // Arguments are attached only for a non-null location; onCreate then falls back to "menu".
        if (dialogInstantiationLocation != null) {
            Bundle bundle = new Bundle();
            bundle.putString("dialog_instantiation_location", dialogInstantiationLocation);
            activationDialog.setArguments(bundle);
        }
        return activationDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle baseBundle = getArguments();
        setCancelable(true);
        setStyle(1, R.style.Theme_CustomDialog);

        String dialogLocation = "menu";
        if (baseBundle != null && baseBundle.containsKey("dialog_instantiation_location")) {
            dialogLocation = (String) baseBundle.getString("dialog_instantiation_location");
        }

        // Tracked only on first creation, so a recreation after a configuration change does not
        // count as another opening.
        if (savedInstanceState == null)
            Analytics.getInstance().trackEvent("account_info", "activation_code_dialog", dialogLocation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_activate_license_key, container, false);

        FragmentManager fragmentManager = getChildFragmentManager();
        // After recreation the child fragment is restored by the fragment manager, so it is looked
        // up by tag first; adding a new one would stack a second copy in the container.
        activationFragment = (ActivationFragment) fragmentManager.findFragmentByTag("added_tag");
        if (activationFragment == null) {
            activationFragment = new ActivationFragment();
            // Passes the same arguments on, so the child fragment also sees the instantiation
            // location.
            activationFragment.setArguments(getArguments());
            fragmentManager.beginTransaction()
                    .add(R.id.container, activationFragment, "added_tag")
                    .commit();
        }

        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        Button b = (Button) rootView.findViewById(R.id.btnActivate);
        b.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistration in onStop, so results posted while the dialog
        // is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnActivate) {
            // The field is set in onCreateView, which runs before any button can be clicked.
            activationFragment.submit();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    /**
     * Delivered on the main thread; any ResultHolder closes the dialog, whatever state it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionResponse(ResultHolder res) {
        dismiss();
    }
}
