/*
 * Shows the intruder snap-photo card, which hosts a SnapPhotoFragment in a child container and, in
 * its ordinary form, a dismiss button. The app-lock variant uses the same layout but hides the
 * separator and the dismiss controls, so it offers no dismiss button.
 */
package app.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.lantavia.security.PasswordManager;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import app.ServiceLocator;

import app.ui2.SnapPhotoFragment;

public class SnapPhotoCard extends CardFragment implements View.OnClickListener {

    private final String cardShownKey = "card_shown";
    private final String cardTag = "snap_photo_card";
    private boolean isAppLockCard = false;

    private void hideSeparators(View view) {
        View v = view.findViewById(R.id.separator);
        v.setVisibility(View.GONE);

        v = view.findViewById(R.id.btnDismissContainer);
        v.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cardId.equals("CARD_SNAP_PHOTO_APPLOCK")) {
            isAppLockCard = true;
        }
        View v = inflater.inflate(getLayoutId(), container, false);

        PasswordManager preferences = ServiceLocator.getPreferences();

        // The child fragment manager restores its fragments after recreation, so adding only when
        // the container is empty avoids a second SnapPhotoFragment.
        if (getChildFragmentManager().findFragmentById(R.id.snap_photo_container) == null) {
            SnapPhotoFragment snapPhotoFragment = SnapPhotoFragment.newInstance(cardHolder);
            getChildFragmentManager().beginTransaction().
                    add(R.id.snap_photo_container, snapPhotoFragment).
                    commit();
        }

        if (isAppLockCard) {
            hideSeparators(v);
        } else {
            v.findViewById(R.id.btnDismiss).setOnClickListener(this);
        }

        // The pending-focus flag is consumed once. Focus is requested and the flag cleared, so
        // later inflations do not take focus again.
        if(preferences.isSnapPhotoFocusPending()) {
            v.requestFocus();
            preferences.setSnapPhotoFocusPending(false);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDismiss) {
            Analytics.getInstance().trackAction("snap_photo", "intruder_photo", "closed");
            handleDismiss(true);
        }
    }

    public void dismissCard() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, where commit would throw. The removal can then be lost if that saved
            // state is restored.
            fm.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    private int getLayoutId() {
        // Both snap-photo ids share one layout; the variants differ only in the controls
        // onCreateView hides or wires.
        switch (cardId) {
            case "CARD_SNAP_PHOTO":
                return R.layout.card_snapphoto;
            case "CARD_SNAP_PHOTO_APPLOCK":
                return R.layout.card_snapphoto;
            default:
                return -1;
        }
    }
}
