package weldedor;

public final class DuckDuckGoBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.duckduckgo.mobile.android";
  }

  @Override
  protected String getTag() {
    return DuckDuckGoBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.duckduckgo.mobile.android:id/omnibarTextInput"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
