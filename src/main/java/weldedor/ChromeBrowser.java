package weldedor;

public final class ChromeBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.android.chrome";
  }

  @Override
  protected String getTag() {
    return ChromeBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.android.chrome:id/url_bar"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
