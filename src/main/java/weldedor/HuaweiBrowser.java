package weldedor;

public final class HuaweiBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.huawei.browser";
  }

  @Override
  protected String getTag() {
    return HuaweiBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.huawei.browser:id/url_bar"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
