package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ssd.android.vipre.R;

/**
 * Views of R.layout.event_viewer_item, one row of the activity log: the event's icon, title and
 * status, and the divider under the row.
 */
public final class EventViewerItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView eventIcon;
    @NonNull
    public final TextView eventTitle;
    @NonNull
    public final TextView eventStatus;
    @NonNull
    public final View eventDivider;

    private EventViewerItemBinding(@NonNull View rootView, @NonNull ImageView eventIcon,
            @NonNull TextView eventTitle, @NonNull TextView eventStatus, @NonNull View eventDivider) {
        this.rootView = rootView;
        this.eventIcon = eventIcon;
        this.eventTitle = eventTitle;
        this.eventStatus = eventStatus;
        this.eventDivider = eventDivider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static EventViewerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.event_viewer_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventViewerItemBinding bind(@NonNull View rootView) {
        ImageView eventIcon = rootView.findViewById(R.id.event_icon);
        TextView eventTitle = rootView.findViewById(R.id.event_title);
        TextView eventStatus = rootView.findViewById(R.id.event_status);
        View eventDivider = rootView.findViewById(R.id.event_divider);
        if (eventIcon == null || eventTitle == null || eventStatus == null || eventDivider == null) {
            throw new NullPointerException("Missing required view in event_viewer_item");
        }
        return new EventViewerItemBinding(rootView, eventIcon, eventTitle, eventStatus, eventDivider);
    }
}
