package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.ssd.android.vipre.R;
import viewbinding.RootBinding;
import viewbinding.ViewFinder;

/**
 * View binding for fragment_ipm_referral. It holds every required child, so bind fails immediately
 * if any child is absent.
 */
public final class FragmentIpmReferralBinding implements RootBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final OfferBinding ctas;

    @NonNull
    public final LinearLayout extra1;

    @NonNull
    public final CardView extraDesc;

    @NonNull
    public final FrameLayout extraLayout;

    @NonNull
    public final TextView firstFeature;

    @NonNull
    public final TextView fourthFeature;

    @NonNull
    public final TextView header;

    @NonNull
    public final LottieAnimationView illustration;

    @NonNull
    public final ConstraintLayout ipmLayout;

    @NonNull
    public final TextView offerText;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView secondFeature;

    @NonNull
    public final TextView thirdFeature;

    @Override
    @NonNull
    public final ConstraintLayout getRoot() {
        return rootView;
    }

    private FragmentIpmReferralBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
                                       @NonNull OfferBinding ctas, @NonNull LinearLayout extra1, @NonNull CardView extraDesc,
                                       @NonNull FrameLayout extraLayout, @NonNull TextView firstFeature, @NonNull
                                               TextView fourthFeature, @NonNull TextView header, @NonNull
                                               LottieAnimationView illustration, @NonNull ConstraintLayout ipmLayout, @NonNull
                                               TextView offerText, @NonNull NestedScrollView scrollView, @NonNull
                                               TextView secondFeature, @NonNull TextView thirdFeature) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.ctas = ctas;
        this.extra1 = extra1;
        this.extraDesc = extraDesc;
        this.extraLayout = extraLayout;
        this.firstFeature = firstFeature;
        this.fourthFeature = fourthFeature;
        this.header = header;
        this.illustration = illustration;
        this.ipmLayout = ipmLayout;
        this.offerText = offerText;
        this.scrollView = scrollView;
        this.secondFeature = secondFeature;
        this.thirdFeature = thirdFeature;
    }

    public static FragmentIpmReferralBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflates without attaching, so the returned view is the inflated root rather than the
        // parent. It is added by hand only when attach is true, and in that case parent must not
        // be null.
        View root = inflater.inflate(R.layout.fragment_ipm_referral, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in turn. The first missing child falls through to the exception, and id
     * still holds that child's resource id. The root must be a ConstraintLayout, or the casts
     * fail.
     */
    public static FragmentIpmReferralBinding bind(@NonNull View rootView) {
        int id;
        id = R.ViewIds.close_button;
        ImageView closeButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.ViewIds.ctas;
            View ctas = ViewFinder.findChildViewById(rootView, id);
            if (ctas != null) {
                // The ctas child is bound as a nested OfferBinding, which performs its own
                // lookups.
                OfferBinding offerBinding = OfferBinding.bind(ctas);
                id = R.ViewIds.extra_1;
                LinearLayout extra1 = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                if (extra1 != null) {
                    id = R.ViewIds.extra_desc;
                    CardView extraDesc = (CardView) ViewFinder.findChildViewById(rootView, id);
                    if (extraDesc != null) {
                        id = R.ViewIds.extra_layout;
                        FrameLayout extraLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                        if (extraLayout != null) {
                            id = R.ViewIds.firstFeature;
                            TextView firstFeature = (TextView) ViewFinder.findChildViewById(rootView, id);
                            if (firstFeature != null) {
                                id = R.ViewIds.fourthFeature;
                                TextView fourthFeature = (TextView) ViewFinder.findChildViewById(rootView, id);
                                if (fourthFeature != null) {
                                    id = R.ViewIds.header;
                                    TextView header = (TextView) ViewFinder.findChildViewById(rootView, id);
                                    if (header != null) {
                                        id = R.ViewIds.illustration;
                                        LottieAnimationView illustration = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
                                        if (illustration != null) {
                                            // ipmLayout is the root view itself, not a child, so
                                            // it needs no lookup and cannot be missing.
                                            ConstraintLayout ipmLayout = (ConstraintLayout) rootView;
                                            id = R.ViewIds.offer_text;
                                            TextView offerText = (TextView) ViewFinder.findChildViewById(rootView, id);
                                            if (offerText != null) {
                                                id = R.ViewIds.scroll_view;
                                                NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
                                                if (scrollView != null) {
                                                    id = R.ViewIds.secondFeature;
                                                    TextView secondFeature = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                    if (secondFeature != null) {
                                                        id = R.ViewIds.thirdFeature;
                                                        TextView thirdFeature = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                        if (thirdFeature != null) {
                                                            return new FragmentIpmReferralBinding((ConstraintLayout) rootView, closeButton, offerBinding, extra1, extraDesc, extraLayout, firstFeature, fourthFeature, header, illustration, ipmLayout, offerText, scrollView, secondFeature, thirdFeature);
                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }
        // Reached only when a lookup returned null. For example, a missing header produces a
        // message that names the header's resource. getResourceName throws
        // Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
