package com.lantavia.android.common.scanner.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The scan panel's icon. */
public class RotatingBackgroundImageView extends AppCompatImageView {
    public RotatingBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
