package weldedor;

public final class AndroidBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.android.browser";
  }

  @Override
  protected String getTag() {
    return AndroidBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.android.browser:id/url"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }
}
