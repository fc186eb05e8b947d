// Stand-in for the shared library's camera screen that takes a photo of the intruder with the
// front camera after failed unlocks. There is no camera here: the screen closes at once and no
// photo is taken.
package com.bd.android.shared.sphoto;

import android.app.Activity;
import android.os.Bundle;

public class CameraXPreview extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
