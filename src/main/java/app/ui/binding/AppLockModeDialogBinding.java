/*
 * Binds the views of an app-lock mode dialog: a title, a description, a separator, a scroll
 * container, save and cancel buttons, and three lock-mode option rows, each wrapped in its own
 * LockModeBinding. inflate creates the layout and hands its root to bind. bind looks up each
 * required child by ID in a fixed order and returns a binding only when all are found. The first
 * missing ID ends the lookup with a NullPointerException naming that resource, so a layout that
 * drops or renames a view fails at bind rather than later on a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ssd.android.vipre.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("unused")
public final class AppLockModeDialogBinding implements ViewBinding {

    /**
     * The dialog's root, typed as BoundLayout; getRoot returns this same object.
     */
    private final com.lantavia.security.ui.BoundLayout root;

    public final TextView applockModeTitle;

    public final Button cancelBtn;

    public final TextView descriptionMode;

    public final View horizontalSeparator;

    /**
     * Each mode row is held as its own LockModeBinding rather than a raw view, so callers reach
     * the row's children through it.
     */
    public final LockModeBinding lockModeBriefExit;

    public final LockModeBinding lockModeEvery;

    public final LockModeBinding lockModeUnlockSession;

    public final ScrollView modeContentContainer;

    public final Button saveBtn;

    private AppLockModeDialogBinding(
            com.lantavia.security.ui.BoundLayout root,
            TextView applockModeTitle,
            Button cancelBtn,
            TextView descriptionMode,
            View horizontalSeparator,
            LockModeBinding lockModeBriefExit,
            LockModeBinding lockModeEvery,
            LockModeBinding lockModeUnlockSession,
            ScrollView modeContentContainer,
            Button saveBtn
    ) {
        this.root = root;
        this.applockModeTitle = applockModeTitle;
        this.cancelBtn = cancelBtn;
        this.descriptionMode = descriptionMode;
        this.horizontalSeparator = horizontalSeparator;
        this.lockModeBriefExit = lockModeBriefExit;
        this.lockModeEvery = lockModeEvery;
        this.lockModeUnlockSession = lockModeUnlockSession;
        this.modeContentContainer = modeContentContainer;
        this.saveBtn = saveBtn;
    }

    /**
     * Inflates with attachToParent forced to false and adds the view by hand when asked, so bind
     * always receives the layout's own root instead of the parent; with attachToParent true,
     * parent must not be null.
     */
    public static AppLockModeDialogBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent while not attaching lets the inflater build the root's layout params from
        // the parent without adding it.
        var view = inflater.inflate(R.layout.applock_mode_dialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Both paths end in bind, so an inflated layout that lacks a required view throws here.
        return bind(view);
    }

    /**
     * Checks children in a fixed order: title, cancel, description, separator, the three mode
     * rows, container, save. Each found view nests one level deeper, and each missing one falls
     * out to the throw just after its block, so only the first missing ID is reported.
     */
    public static AppLockModeDialogBinding bind(@NonNull View view) {

        final int applockModeTitle = R.id.applockModeTitle;
        var applockModeTitle_ = (TextView) ViewBindings.findChildViewById(view, applockModeTitle);
        if (applockModeTitle_ != null) {

            final int cancelBtn = R.id.cancelBtn;
            var cancelBtn_ = (Button) ViewBindings.findChildViewById(view, cancelBtn);
            if (cancelBtn_ != null) {

                final int descriptionMode = R.id.descriptionMode;
                var descriptionMode_ = (TextView) ViewBindings.findChildViewById(view, descriptionMode);
                if (descriptionMode_ != null) {

                    final int horizontalSeparator = R.id.horizontalSeparator;
                    // The separator needs no cast because its field is typed as a plain View.
                    var horizontalSeparator_ = ViewBindings.findChildViewById(view, horizontalSeparator);
                    if (horizontalSeparator_ != null) {

                        final int lockModeBriefExit = R.id.lock_mode_brief_exit;
                        var lockModeBriefExitView = ViewBindings.findChildViewById(view, lockModeBriefExit);
                        if (lockModeBriefExitView != null) {
                            // The found row view is passed to LockModeBinding.bind, and only the
                            // resulting binding is kept.
                            LockModeBinding lockModeBriefExit_ = LockModeBinding.bind(lockModeBriefExitView);

                            final int lockModeEvery = R.id.lock_mode_every;
                            var lockModeEveryView = ViewBindings.findChildViewById(view, lockModeEvery);
                            if (lockModeEveryView != null) {
                                LockModeBinding lockModeEvery_ = LockModeBinding.bind(lockModeEveryView);

                                final int lockModeUnlockSession = R.id.lock_mode_unlock_session;
                                var lockModeUnlockSessionView = ViewBindings.findChildViewById(view, lockModeUnlockSession);
                                if (lockModeUnlockSessionView != null) {
                                    LockModeBinding lockModeUnlockSession_ = LockModeBinding.bind(lockModeUnlockSessionView);

                                    final int modeContentContainer = R.id.mode_content_container;
                                    var modeContentContainer_ = (ScrollView) ViewBindings.findChildViewById(view, modeContentContainer);
                                    if (modeContentContainer_ != null) {

                                        final int saveBtn = R.id.saveBtn;
                                        var saveBtn_ = (Button) ViewBindings.findChildViewById(view, saveBtn);
                                        if (saveBtn_ != null) {

                                            // The root itself is cast to BoundLayout, so a layout
                                            // whose root is another class fails here with
                                            // ClassCastException even when all children exist.
                                            return new AppLockModeDialogBinding(
                                                    (com.lantavia.security.ui.BoundLayout) view,
                                                    applockModeTitle_,
                                                    cancelBtn_,
                                                    descriptionMode_,
                                                    horizontalSeparator_,
                                                    lockModeBriefExit_,
                                                    lockModeEvery_,
                                                    lockModeUnlockSession_,
                                                    modeContentContainer_,
                                                    saveBtn_
                                            );

                                        }
                                        // Reached only when every earlier view was found but
                                        // saveBtn was not; getResourceName gives the ID in
                                        // package:type/name form for the message.
                                        String resName = view.getResources().getResourceName(saveBtn);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resName));
                                    }
                                    String resName = view.getResources().getResourceName(modeContentContainer);
                                    throw new NullPointerException("Missing required view with ID: ".concat(resName));
                                }
                                String resName = view.getResources().getResourceName(lockModeUnlockSession);
                                throw new NullPointerException("Missing required view with ID: ".concat(resName));
                            }
                            String resName = view.getResources().getResourceName(lockModeEvery);
                            throw new NullPointerException("Missing required view with ID: ".concat(resName));
                        }
                        String resName = view.getResources().getResourceName(lockModeBriefExit);
                        throw new NullPointerException("Missing required view with ID: ".concat(resName));
                    }
                    String resName = view.getResources().getResourceName(horizontalSeparator);
                    throw new NullPointerException("Missing required view with ID: ".concat(resName));
                }
                String resName = view.getResources().getResourceName(descriptionMode);
                throw new NullPointerException("Missing required view with ID: ".concat(resName));
            }
            String resName = view.getResources().getResourceName(cancelBtn);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // Outermost failure: the title is checked first, so a layout missing both the title and
        // the save button reports only the title.
        String resName = view.getResources().getResourceName(applockModeTitle);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * @return The root view of this layout.
     */
    @NonNull
    @Override
    public com.lantavia.security.ui.BoundLayout getRoot() {
        return root;
    }
}
