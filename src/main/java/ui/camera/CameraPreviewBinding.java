/*
 * Binds a camera preview layout whose root is a LinearLayout and exposes its PreviewView child.
 * inflate() creates the view tree and optionally attaches it, then passes the root to bind().
 * bind() looks up the child by ID and throws if it is absent.
 */
package ui.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import e6.LayoutIds;
import e6.ToastIds;

public final class CameraPreviewBinding implements ViewBinding {
    @NonNull
    public final PreviewView previewView;
    @NonNull
    private final LinearLayout rootView;

    private CameraPreviewBinding(@NonNull LinearLayout rootView,
            @NonNull PreviewView previewView) {
        this.rootView = rootView;
        this.previewView = previewView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the root by hand, so bind() always receives
        // the inflated root rather than the parent. parent must therefore be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.cameraPreviewLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraPreviewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ToastIds.previewView;
            PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                // Leaving the labeled block skips the return and reaches the error path, with id
                // still holding the lookup that failed.
                break missingId;
            }

            return new CameraPreviewBinding((LinearLayout) rootView, previewView);
        }
        // Turns the numeric ID into its resource name so the exception message identifies which
        // required view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
