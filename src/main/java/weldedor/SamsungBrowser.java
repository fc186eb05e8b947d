package weldedor;

public final class SamsungBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.sec.android.app.sbrowser";
  }

  @Override
  protected String getTag() {
    return SamsungBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.sec.android.app.sbrowser:id/location_bar_edit_text"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
