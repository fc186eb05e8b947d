package app.command;

/**
 * A Wi-Fi network the user trusts for App Lock, with where and when it was trusted. The location
 * may be null.
 */
public final class TrustedWifi {
    private final String ssid;
    private final String bssid;
    private final Double latitude;
    private final Double longitude;
    private final long timestamp;

    public TrustedWifi(String ssid, String bssid, Double latitude, Double longitude, long timestamp) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrustedWifi)) {
            return false;
        }
        TrustedWifi that = (TrustedWifi) other;
        return java.util.Objects.equals(ssid, that.ssid) && java.util.Objects.equals(bssid, that.bssid)
                && java.util.Objects.equals(latitude, that.latitude) && java.util.Objects.equals(longitude, that.longitude)
                && timestamp == that.timestamp;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(ssid, bssid, latitude, longitude, timestamp);
    }
}
