package weldedor;

public final class HtcBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.htc.sense.browser";
  }

  @Override
  protected String getTag() {
    return HtcBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.htc.sense.browser:id/title"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }
}
