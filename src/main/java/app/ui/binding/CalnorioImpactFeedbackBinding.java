/*
 * Wraps an inflated layout whose root is a BoundLayout and which must contain one child with the
 * id feedback. That child is exposed through its own FeedbackBinding. inflate builds the view tree
 * and hands it to bind, which finds the child, fails at once if it is missing, and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavia.security.ui.BoundLayout;
import com.ssd.android.vipre.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CalnorioImpactFeedbackBinding implements ViewBinding {
    private final BoundLayout rootView;

    public final FeedbackBinding feedback;

    private CalnorioImpactFeedbackBinding(BoundLayout rootView, FeedbackBinding feedback) {
        this.rootView = rootView;
        this.feedback = feedback;
    }

    @Override
    public BoundLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the resource when the feedback child is absent. The cast
     * of rootView throws ClassCastException if the root is not a BoundLayout.
     */
    public static CalnorioImpactFeedbackBinding bind(View rootView) {
        int id = R.id.feedback;
        View feedback = ViewBindings.findChildViewById(rootView, id);
        if (feedback == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        FeedbackBinding feedbackB = FeedbackBinding.bind(feedback);

        return new CalnorioImpactFeedbackBinding((BoundLayout) rootView, feedbackB);
    }

    public static CalnorioImpactFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false so the returned view is the layout root
        // rather than the parent, which would break bind. When attachToParent is true, parent must
        // be non-null for addView.
        View root = inflater.inflate(R.layout.calnorio_impact_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
