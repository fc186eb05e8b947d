package com.lantavia.security.material;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.ssd.android.vipre.R;

/**
 * Text field with an optional button drawn at its right end. Touching the button calls the
 * listener set with setOnClickButtonListener.
 */
public class EditTextWithButton extends AppCompatEditText {
    /**
     * Right drawable type of the integer resource styleable_none_type; styleable_text_type (1)
     * shows the button.
     */
    private static final int TYPE_NONE = 0;

    private View.OnClickListener onClickButtonListener;

    public EditTextWithButton(Context context) {
        super(context);
    }

    public EditTextWithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TYPE_NONE removes the button; any other type shows it.
     */
    public void setRightDrawableType(int type) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable button = type == TYPE_NONE ? null : ContextCompat.getDrawable(getContext(), R.drawable.chevron_right);
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], button, drawables[3]);
    }

    public void setOnClickButtonListener(View.OnClickListener listener) {
        this.onClickButtonListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable button = getCompoundDrawablesRelative()[2];
        if (button != null && onClickButtonListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int width = button.getBounds().width() + getCompoundDrawablePadding() + (rtl ? getPaddingStart() : getPaddingEnd());
            boolean onButton = rtl ? event.getX() <= width : event.getX() >= getWidth() - width;
            if (onButton) {
                onClickButtonListener.onClick(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
