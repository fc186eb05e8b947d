package com.lantavia.applock.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose links can be followed. */
public class LinkEnabledTextView extends AppCompatTextView {
    public LinkEnabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
