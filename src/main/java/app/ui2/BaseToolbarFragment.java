package app.ui2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ssd.android.vipre.R;

public abstract class BaseToolbarFragment extends Fragment {

    /**
     * Subclasses return a layout resource. The default of -1 makes R0 return no view.
     */
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public View R0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        return layoutId != -1 ? inflater.inflate(layoutId, container, false) : null;
    }

    /**
     * Returns null when p0() is null or the id is not found. The cast to T is unchecked.
     */
    public <T extends View> T findView(int id) {
        View view = p0();
        return view != null ? view.findViewById(id) : null;
    }

    /**
     * Returns early when p0() is null. Otherwise the layout must contain toolbarTitleTv,
     * toolbarSubtitleTv and toolbarIcon, and all three ids must be valid resources.
     */
    public void setToolbar(int titleId, int subtitleId, int iconId) {
        if (p0() == null) {
            return;
        }

        TextView toolbarTitle = p0().findViewById(R.id.toolbarTitleTv);
        toolbarTitle.setText(i0(titleId));

        TextView toolbarSubtitle = p0().findViewById(R.id.toolbarSubtitleTv);
        toolbarSubtitle.setText(i0(subtitleId));

        ImageView toolbarIcon = p0().findViewById(R.id.toolbarIcon);
        Drawable icon = b0().getDrawable(iconId);
        toolbarIcon.setImageDrawable(icon);
    }

    public abstract String getScreenTitle();
}
