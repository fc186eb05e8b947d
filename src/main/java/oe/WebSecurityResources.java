package oe;

import com.ssd.android.vipre.R;

/**
 * The resources that list the browsers web protection reads (comma lists without spaces).
 */
public final class WebSecurityResources {
    public static final int PKG_NAMES = R.string.web_sec_pkg_names;
    public static final int EXCLUDED_BROWSERS = R.string.web_sec_excluded_browsers;

    private WebSecurityResources() {
    }
}
