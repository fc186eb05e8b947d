package weldedor;

public final class DolphinBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "mobi.mgeek.TunnyBrowser";
  }

  @Override
  protected String getTag() {
    return DolphinBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"mobi.mgeek.TunnyBrowser:id/title"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
