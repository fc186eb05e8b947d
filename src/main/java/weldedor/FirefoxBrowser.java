package weldedor;

public final class FirefoxBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "org.mozilla.firefox";
  }

  @Override
  protected String getTag() {
    return FirefoxBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"org.mozilla.firefox:id/mozac_browser_toolbar_url_view"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
