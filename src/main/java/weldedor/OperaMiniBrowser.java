package weldedor;

public final class OperaMiniBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.opera.mini.native";
  }

  @Override
  protected String getTag() {
    return OperaMiniBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.opera.mini.native:id/url_field"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
