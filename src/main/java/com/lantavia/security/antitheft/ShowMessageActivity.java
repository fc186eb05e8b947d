package com.lantavia.security.antitheft;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ssd.android.vipre.R;

/**
 * The anti-theft scream: a full screen message that sounds the alarm when the extra "sound" is
 * set ("source" tells who started it, e.g. "demo" for the scream test). A tap stops it.
 */
public class ShowMessageActivity extends AppCompatActivity {
    private Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.antitheft_title);
        message.setOnClickListener(v -> finish());
        setContentView(message);
        if (getIntent().getBooleanExtra("sound", false)) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }
}
