package deviceinfo;

/**
 * A product installed on this device, as advertised on the local network: its app id and version.
 */
public final class ProductInfo {
    private final String appId;
    private final String appVersion;

    public ProductInfo(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
