package weldedor;

public final class PuffinBrowser extends BrowserDetector {

  @Override
  public String getPackageName() {
    return "com.cloudmosa.puffinFree";
  }

  @Override
  protected String getTag() {
    return PuffinBrowser.class.getSimpleName();
  }

  @Override
  protected String[] getUrlBarIds() {
    return new String[]{"com.cloudmosa.puffinFree:id/addressbar_url"};
  }

  @Override
  protected String[] getProgressBarIds() {
    return new String[]{};
  }

  public static final int minVersion = 0;
}
