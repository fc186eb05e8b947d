package weldedor;

public final class YandexBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.yandex.browser";
  }

  @Override
  protected String getTag() {
    return YandexBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.yandex.browser:id/bro_omnibar_address_title_text"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
