package weldedor;

public final class OperaBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.opera.browser";
  }

  @Override
  protected String getTag() {
    return OperaBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.opera.browser:id/url_field"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
