package app;

import com.ssd.android.vipre.R;

/** The attribute arrays the com.lantavia.security.ui views read, by index. */
public final class AttrIds {
    /** 0 center view, 1 minimum size, 6 anchor view */
    public static final int[] avatarBehavior = R.styleable.AvatarBehavior;
    /** 0 animator, 1 background colour, 2 shadow, 3 scale stroke, 4 progress colour, 5 show text, 6 stroke width */
    public static final int[] circularProgressBar = R.styleable.CircularProgressBar;
    /** 0 colour, 1 duration, 2 radius, 3 ripple count, 4 maximum scale */
    public static final int[] rippleView = R.styleable.RippleView;

    private AttrIds() {
    }
}
