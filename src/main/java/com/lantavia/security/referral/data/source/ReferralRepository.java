package com.lantavia.security.referral.data.source;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lantavia.security.BDApplication;

/**
 * The referral campaign the account takes part in and how many friends it invited, kept in the
 * "referral" preferences. Without a campaign, referral is inactive.
 */
public final class ReferralRepository {
    private static final String PREFS = "referral";
    private static final String KEY_CAMPAIGN = "campaign";
    private static final String KEY_INVITED = "invited_friends";
    private static final String KEY_MAX_INVITES = "max_invites";
    private static final int DEFAULT_MAX_INVITES = 3;

    private static ReferralRepository instance;

    private final SharedPreferences prefs;
    private final MutableLiveData<Integer> invitedFriends = new MutableLiveData<>();

    private ReferralRepository(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        invitedFriends.setValue(prefs.getInt(KEY_INVITED, 0));
    }

    public static synchronized ReferralRepository getInstance() {
        if (instance == null) {
            instance = new ReferralRepository(BDApplication.instance);
        }
        return instance;
    }

    /** The campaign id, or null when the account is in no campaign. */
    public String getCampaign() {
        return prefs.getString(KEY_CAMPAIGN, null);
    }

    public boolean isActive() {
        return getCampaign() != null;
    }

    public LiveData<Integer> getInvitedFriends() {
        return invitedFriends;
    }

    public int getMaxInvites() {
        return prefs.getInt(KEY_MAX_INVITES, DEFAULT_MAX_INVITES);
    }
}
