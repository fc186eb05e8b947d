package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ssd.android.vipre.R;

/**
 * Views of R.layout.averaged_impact_event, one row of the impact events list: a highlight behind
 * the row, the event title and description, and the event's animation.
 */
public final class AveragedImpactEventBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View eventHighlight;
    @NonNull
    public final TextView eventTitle;
    @NonNull
    public final TextView eventDescription;
    @NonNull
    public final LottieAnimationView eventAnimation;

    private AveragedImpactEventBinding(@NonNull ConstraintLayout rootView, @NonNull View eventHighlight,
            @NonNull TextView eventTitle, @NonNull TextView eventDescription,
            @NonNull LottieAnimationView eventAnimation) {
        this.rootView = rootView;
        this.eventHighlight = eventHighlight;
        this.eventTitle = eventTitle;
        this.eventDescription = eventDescription;
        this.eventAnimation = eventAnimation;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AveragedImpactEventBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.averaged_impact_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AveragedImpactEventBinding bind(@NonNull View rootView) {
        View eventHighlight = rootView.findViewById(R.id.event_highlight);
        TextView eventTitle = rootView.findViewById(R.id.event_title);
        TextView eventDescription = rootView.findViewById(R.id.event_description);
        LottieAnimationView eventAnimation = rootView.findViewById(R.id.event_animation);
        if (eventHighlight == null || eventTitle == null || eventDescription == null || eventAnimation == null) {
            throw new NullPointerException("Missing required view in averaged_impact_event");
        }
        return new AveragedImpactEventBinding((ConstraintLayout) rootView, eventHighlight, eventTitle,
                eventDescription, eventAnimation);
    }
}
