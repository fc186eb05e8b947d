package resources;

import com.ssd.android.vipre.R;

/**
 * String resources of the Connect subscription layer.
 */
public final class Strings {
    /** The format of activation codes, as a regular expression. */
    public static final int product_name = R.string.product_name;

    private Strings() {
    }
}
