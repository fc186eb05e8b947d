package weldedor;

public final class FirefoxFocusBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "org.mozilla.focus";
  }

  @Override
  protected String getTag() {
    return FirefoxFocusBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"org.mozilla.focus:id/mozac_browser_toolbar_url_view"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
