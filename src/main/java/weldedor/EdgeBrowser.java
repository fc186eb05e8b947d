package weldedor;

public final class EdgeBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.microsoft.emmx";
  }

  @Override
  protected String getTag() {
    return EdgeBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.microsoft.emmx:id/url_bar"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
