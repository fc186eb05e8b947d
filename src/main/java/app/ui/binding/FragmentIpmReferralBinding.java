/*
 * Wraps the views of the referral fragment layout so callers reach each one through a typed final
 * field instead of repeated lookups. inflate builds the view tree from the layout resource and
 * passes its root to bind. bind looks up every child by id and binds the included ctas section
 * through OfferBinding.bind. It constructs the holder only once all of them are found. A single
 * missing view aborts with an exception naming that id, and the root itself doubles as ipmLayout.
 */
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds fifteen view references for one inflated layout. The constructor is private, so instances
 * come only from bind, after every required view has been found.
 */
public final class FragmentIpmReferralBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView closeButton;

    /**
     * This is a nested binding for the included offer section, not a plain view. The views inside
     * that section are reached through its own fields.
     */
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

    /**
     * Same object as rootView: bind casts the root itself instead of searching for a child, so the
     * layout's root has to be a ConstraintLayout.
     */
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

    /**
     * Stores the references exactly as given. bind has already checked that none of the looked-up
     * views is null.
     */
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

    /**
     * Inflates with attachToParent false, so the inflater only uses parent for layout parameters,
     * then adds the root itself when attach is true. In that case parent must be non-null, or
     * addView throws. For example, inflate(inflater, container, false) returns a detached tree
     * that the caller adds later.
     */
    public static FragmentIpmReferralBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.fragment_ipm_referral, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches the descendants of rootView for one id. The next lookup runs only if
     * the previous view was found, so when the nesting falls through, id holds the first id that
     * was missing.
     */
    public static FragmentIpmReferralBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.close_button;
        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.ctas;
            View ctas = ViewBindings.findChildViewById(rootView, id);
            if (ctas != null) {
                // Only the included section's root is found here. Its inner views are handled by
                // OfferBinding.bind before the remaining lookups continue.
                OfferBinding offerBinding = OfferBinding.bind(ctas);
                id = R.id.extra_1;
                LinearLayout extra1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (extra1 != null) {
                    id = R.id.extra_desc;
                    CardView extraDesc = (CardView) ViewBindings.findChildViewById(rootView, id);
                    if (extraDesc != null) {
                        id = R.id.extra_layout;
                        FrameLayout extraLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (extraLayout != null) {
                            id = R.id.firstFeature;
                            TextView firstFeature = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (firstFeature != null) {
                                id = R.id.fourthFeature;
                                TextView fourthFeature = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (fourthFeature != null) {
                                    id = R.id.header;
                                    TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (header != null) {
                                        id = R.id.illustration;
                                        LottieAnimationView illustration = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
                                        if (illustration != null) {
                                            // No lookup is done here: the root is cast directly. A
                                            // root of another type fails with ClassCastException
                                            // at this point rather than with the missing-view
                                            // exception.
                                            ConstraintLayout ipmLayout = (ConstraintLayout) rootView;
                                            id = R.id.offer_text;
                                            TextView offerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (offerText != null) {
                                                id = R.id.scroll_view;
                                                NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                                if (scrollView != null) {
                                                    id = R.id.secondFeature;
                                                    TextView secondFeature = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (secondFeature != null) {
                                                        id = R.id.thirdFeature;
                                                        TextView thirdFeature = (TextView) ViewBindings.findChildViewById(rootView, id);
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
        // Reached only when some lookup returned null. getResourceName turns the last id tried
        // into its full resource name, so the message points at the view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
