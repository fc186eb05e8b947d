/*
 * Brave definition for BrowserDetector: one URL bar id, no progress bar ids, and page loads
 * reported as undetectable. Because of that, each scan first runs the delete-button step with the
 * base class's default ids.
 */
package weldedor;

import oe.WebSecurityVersions;

public final class BraveBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.brave.browser";
  }

  @Override
  protected String getTag() {
    return BraveBrowser.TAG;
  }

  @Override
  protected String[] getUrlBarIds() {
    return BraveBrowser.urlBarIds;
  }

  @Override
  protected String[] getProgressBarIds() {
    return BraveBrowser.progressBarIds;
  }

  @Override
  protected boolean canDetectPageLoad() {
    return false;
  }

  private static final String[] urlBarIds = {"com.brave.browser:id/url_bar"};

  /**
   * Empty, so every scan logs that no progress bar was found.
   */
  private static final String[] progressBarIds = {};

  private static final String TAG = BraveBrowser.class.getSimpleName();

  public static final int minVersion = WebSecurityVersions.BRAVE_MIN_VERSION;

  public static final Companion companion = new Companion();

  public static final class Companion {
    private Companion() {}
  }

}
