/*
 * Base for fragments whose subclasses choose a layout and fill a shared toolbar with a title, a
 * subtitle and an icon. onCreateView inflates the layout from getLayoutId, and setToolbar and
 * findView work on the inflated view, so both do nothing useful before the view exists. Subclasses
 * must supply a screen title.
 */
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
     * -1 means no layout, and onCreateView then returns null, so the fragment has no view.
     */
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        return layoutId != -1 ? inflater.inflate(layoutId, container, false) : null;
    }

    /**
     * Returns null before the view is created or after it is destroyed.
     */
    public <T extends View> T findView(int id) {
        View view = getView();
        return view != null ? view.findViewById(id) : null;
    }

    /**
     * Does nothing without a view. The layout must contain toolbarTitleTv, toolbarSubtitleTv and
     * toolbarIcon, and all three ids must be valid resources.
     */
    public void setToolbar(int titleId, int subtitleId, int iconId) {
        if (getView() == null) {
            return;
        }

        TextView toolbarTitle = getView().findViewById(R.id.toolbarTitleTv);
        toolbarTitle.setText(getString(titleId));

        TextView toolbarSubtitle = getView().findViewById(R.id.toolbarSubtitleTv);
        toolbarSubtitle.setText(getString(subtitleId));

        ImageView toolbarIcon = getView().findViewById(R.id.toolbarIcon);
        Drawable icon = getResources().getDrawable(iconId);
        toolbarIcon.setImageDrawable(icon);
    }

    public abstract String getScreenTitle();
}
