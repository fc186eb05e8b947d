/*
 * Turns the repository's invited-friend count into the referral screen's state. rewardCount maps
 * each delivered count onto the observable text, size, visibility and description fields and
 * starts the reward animation, but the mapping runs only while rewardCount is observed. The
 * progress step counts from 1 up to the count, advanced by the fragment each time a reward
 * animation ends and cleared after the last step. Button handlers publish UiEvent singletons for
 * the fragment to act on and report analytics through the manager along with the repository's
 * campaign. Factory keeps one shared instance and builds each model from its stored dependencies.
 */
package referral;

import android.content.Context;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lantavia.security.ec.ECManager;
import com.lantavia.security.referral.data.source.ReferralRepository;
import com.ssd.android.vipre.R;

import events.MutableEvent;

import java.util.AbstractMap;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ReferralViewModel extends ViewModel {
    private final ReferralRepository repository;
    private final ECManager karma;
    private final LiveData<Integer> invitedCount;
    private final LiveData<Integer> rewardCount;
    private final ObservableInt sectionVisibility;
    private final ObservableInt rewardText;
    private final ObservableInt rewardTextSize;
    private final ObservableInt rewardVisibility;
    private final ObservableInt inviteText;
    private final MutableLiveData<Integer> descriptionData;
    private final LiveData<Integer> description;
    private final MutableEvent<UiEvent> events;
    private final MutableLiveData<Integer> progress;
    private final MutableLiveData<Integer> progressLive;
    /**
     * The screen switches to its completed state when the count equals this value.
     */
    private final int maxInvites;

    public ReferralViewModel(ReferralRepository repository, ECManager karma) {
        this.repository = repository;
        this.karma = karma;
        this.invitedCount = repository.getInvitedFriends();
        // The UI state is derived whenever the repository delivers a count.
        this.rewardCount = Transformations.map(this.invitedCount, new Function1<Integer, Integer>() {
            @Override
            public Integer invoke(Integer count) {
                int value = count;
                applySectionVisibility(value);
                applyRewardText(value);
                applyRewardTextSize(value);
                applyRewardVisibility(value);
                applyDescription(value);
                applyFriendsInvitedText(value);
                startAnimation(value, true);
                return value;
            }
        });
        // 0 and 8 are View.VISIBLE and View.GONE: the section starts visible and the reward text
        // hidden.
        this.sectionVisibility = new ObservableInt(0);
        this.rewardText = new ObservableInt(R.string.referral_rewarded_1);
        this.rewardTextSize = new ObservableInt(R.dimen.referral_reward_text);
        this.rewardVisibility = new ObservableInt(8);
        this.inviteText = new ObservableInt(R.string.referral_invite);
        MutableLiveData<Integer> data = new MutableLiveData<>();
        data.setValue(R.string.referral_content);
        this.descriptionData = data;
        // Exposed as read-only LiveData, but it is the same object as descriptionData.
        this.description = this.descriptionData;
        this.events = new MutableEvent<>();
        this.progress = new MutableLiveData<>();
        // progressLive is the same object as progress, so advanceProgress reads the step that
        // startAnimation writes.
        this.progressLive = this.progress;
        // Set after rewardCount is created, but the mapping runs only once rewardCount is observed
        // after construction, so the apply methods see this value.
        this.maxInvites = repository.getMaxInvites();
    }

    private final void applyFriendsInvitedText(Integer count) {
        int textRes;
        // Example with maxInvites 3: a count of 0 or null asks to invite, 1 or 2 asks to invite
        // more, and 3 shows OK.
        if (count == null || count == 0) {
            textRes = R.string.referral_invite;
        } else {
            textRes = count != this.maxInvites ? R.string.referral_invite_more : R.string.ok;
        }
        this.inviteText.set(textRes);
    }

    private final void applyDescription(Integer count) {
        // The completed text appears only when the count reaches maxInvites; null counts as not
        // completed.
        this.descriptionData.setValue(count == null || count != this.maxInvites
                ? R.string.referral_content
                : R.string.referral_content_completed);
    }

    private final void applyRewardText(Integer count) {
        // 2 and 3 have their own texts; every other count, including null, 0 and values above 3,
        // uses the first text.
        this.rewardText.set(count != null && count == 2
                ? R.string.referral_rewarded_2
                : count != null && count == 3 ? R.string.referral_rewarded_3 : R.string.referral_rewarded_1);
    }

    private final void applyRewardTextSize(Integer count) {
        // The larger title size is used only once every invite is used.
        this.rewardTextSize.set(count == null || count != this.maxInvites ? R.dimen.referral_reward_text
                : R.dimen.referral_title_text);
    }

    private final void applyRewardVisibility(Integer count) {
        // The reward text stays hidden (8) until at least one friend is invited.
        this.rewardVisibility.set(count == null || count == 0 ? 8 : 0);
    }

    private final void applySectionVisibility(Integer count) {
        // The invite section is hidden (8) once the count reaches maxInvites.
        this.sectionVisibility.set(count == null || count != this.maxInvites ? 0 : 8);
    }

    // Starts the reward animation at the first step when there is something to show.
    public final void startAnimation(Integer count, boolean silent) {
        // A non-null step means a sequence is already playing, so nothing restarts.
        Integer step = this.progress.getValue();
        if (count == null) {
            // animate passes null, so the current mapped count is used; it is still null before
            // the repository delivers one.
            count = this.rewardCount.getValue();
        }
        if (step == null && count != null && count > 0) {
            this.progress.setValue(1);
            if (!silent) {
                // Only starts made by the user report, and only when they actually start a
                // sequence.
                this.karma.sendEvent("referral", "animate", this.repository.getCampaign());
            }
        }
    }

    public final void animate() {
        this.startAnimation(null, false);
    }

    public final void advanceProgress() {
        Integer step = this.progressLive.getValue();
        // Nothing changes when no sequence is running or no count is known yet.
        if (step == null) {
            return;
        }
        int value = step;
        Integer count = this.rewardCount.getValue();
        if (count == null) {
            return;
        }
        // Example: with count 3, step 1 becomes 2 and then 3; at step 3 the step is cleared to
        // null, which lets startAnimation begin a new sequence.
        if (value < count) {
            this.progress.setValue(value + 1);
        } else {
            this.progress.setValue(null);
        }
    }

    // Once every invite is used up, the button closes the screen instead of sharing.
    public final void onShareClicked() {
        int max = this.maxInvites;
        Integer count = this.rewardCount.getValue();
        if (count == null || max != count) {
            // A null count is treated as not complete, so sharing is offered.
            this.events.setValue(UiEvent.Share.INSTANCE);
        } else {
            this.events.setValue(UiEvent.Close.INSTANCE);
        }
    }

    public final void onCloseClicked() {
        this.events.setValue(UiEvent.Close.INSTANCE);
        this.karma.sendEvent("referral", "close_button", this.repository.getCampaign());
    }

    public final String getText(Context context, int descResId) {
        String text;
        // The default description has an app_name_long placeholder that Phrase fills in; every
        // other resource is returned as a plain string.
        if (descResId == R.string.referral_content) {
            text = com.squareup.phrase.Phrase.from(context, descResId).put("app_name_long", context.getString(R.string.app_name_long)).format().toString();
        } else {
            text = context.getString(descResId);
        }
        return text;
    }

    public final void onHowItWorksClicked() {
        this.events.setValue(UiEvent.ShowInfo.INSTANCE);
        this.karma.sendEvent("referral", "how_invites_work", this.repository.getCampaign());
    }

    public final void trackView(String source) {
        // The campaign is attached as a key-value pair.
        this.karma.sendEventWithSource("referral", "view", source, new Pair<>("campaign", this.repository.getCampaign()));
    }

    public final void trackInteraction(String source) {
        this.karma.sendInteractionEvent("referral", source, "interacted", false,
                new AbstractMap.SimpleImmutableEntry<>("campaign", this.repository.getCampaign()));
    }

    public final MutableEvent<UiEvent> getEvents() {
        return this.events;
    }

    public final MutableLiveData<Integer> getProgressLive() {
        return this.progressLive;
    }

    public final ObservableInt getInviteText() {
        return this.inviteText;
    }

    public final LiveData<Integer> getDescription() {
        return this.description;
    }

    public final ObservableInt getRewardText() {
        return this.rewardText;
    }

    public final ObservableInt getRewardTextSize() {
        return this.rewardTextSize;
    }

    public final ObservableInt getRewardVisibility() {
        return this.rewardVisibility;
    }

    public final LiveData<Integer> getRewardCount() {
        return this.rewardCount;
    }

    public final ObservableInt getSectionVisibility() {
        return this.sectionVisibility;
    }

    public static final class Factory implements ViewModelProvider.Factory {
        /**
         * volatile makes a factory published by one thread visible, fully built, to the others.
         */
        private static volatile Factory instance;
        public static final Companion Companion = new Companion();
        private final ReferralRepository repository;
        private final ECManager karma;

        private Factory(ReferralRepository repository, ECManager karma) {
            this.repository = repository;
            this.karma = karma;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Accepts ReferralViewModel or any of its supertypes and rejects every other class.
            if (!modelClass.isAssignableFrom(ReferralViewModel.class)) {
                throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
            }
            return (T) new ReferralViewModel(this.repository, this.karma);
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Double-checked locking: only the first call's repository and manager are kept, and
             * later arguments are ignored until clearInstance runs.
             */
            public final Factory getInstance(ReferralRepository repository, ECManager karma) {
                Factory factory = instance;
                if (factory == null) {
                    synchronized (this) {
                        factory = instance;
                        if (factory == null) {
                            factory = new Factory(repository, karma);
                            instance = factory;
                        }
                    }
                }
                return factory;
            }

            public final void clearInstance() {
                // The next getInstance builds a new factory from its own arguments.
                instance = null;
            }
        }
    }

    /**
     * The private constructor limits subclasses to the nested singletons, which the fragment tells
     * apart with instanceof.
     */
    public abstract static class UiEvent {
        private UiEvent() {
        }

        public static final class Close extends UiEvent {
            public static final Close INSTANCE = new Close();

            private Close() {
            }
        }

        public static final class ShowInfo extends UiEvent {
            public static final ShowInfo INSTANCE = new ShowInfo();

            private ShowInfo() {
            }
        }

        public static final class Share extends UiEvent {
            public static final Share INSTANCE = new Share();

            private Share() {
            }
        }
    }
}
