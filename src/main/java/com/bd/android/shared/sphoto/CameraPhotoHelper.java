package com.bd.android.shared.sphoto;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.bd.android.shared.AppLog;

import app.photo.Photo;
import app.photo.PhotoManager;

/**
 * Takes the intruder photo: binds the camera to the lock screen's lifecycle, takes one picture
 * into the photo directory and records it with PhotoManager.
 */
public final class CameraPhotoHelper {
    private static final String TAG = "al-sphoto-CameraPhotoHelper";

    private CameraPhotoHelper() {
    }

    /**
     * @param frontCamera  the front camera, else the back one
     * @param packageName  the locked app, null for the device unlock
     * @param appLockLogic passed to PhotoManager.addPhoto
     */
    public static void bindCamera(LifecycleOwner owner, ProcessCameraProvider provider,
                                  Preview.SurfaceProvider surfaceProvider, PhotoManager photoManager,
                                  ImageCapture imageCapture, boolean frontCamera, String packageName,
                                  int appLockLogic, Context context) {
        if (provider == null || photoManager == null) {
            return;
        }
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(surfaceProvider);
        try {
            provider.unbindAll();
            provider.bindToLifecycle(owner, frontCamera ? CameraSelector.DEFAULT_FRONT_CAMERA
                    : CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture);
        } catch (RuntimeException e) {
            AppLog.w(TAG, "camera not available: " + e.getMessage());
            return;
        }
        Photo photo = photoManager.createPhoto(packageName);
        ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(photo.getFile()).build();
        imageCapture.takePicture(options, ContextCompat.getMainExecutor(context), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults results) {
                photoManager.addPhoto(photo, appLockLogic);
                provider.unbind(preview, imageCapture);
            }

            @Override
            public void onError(ImageCaptureException e) {
                AppLog.w(TAG, "photo not taken: " + e.getMessage());
                provider.unbind(preview, imageCapture);
            }
        });
    }
}
