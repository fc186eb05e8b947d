package oa;

import java.io.Serializable;

/**
 * The engine's verdict on one package or file. resultCode: 0 clean, 1 infected, 2 aggressive
 * adware, 4 adware, 8 PUA, -301 package no longer installed, other values engine errors.
 */
public class ScanResult implements Serializable {
    public String packageName;
    public String filePath;
    public String threatName;
    public int resultCode;

    public ScanResult(String packageName, String filePath, int resultCode, String threatName) {
        this.packageName = packageName;
        this.filePath = filePath;
        this.resultCode = resultCode;
        this.threatName = threatName;
    }

    @Override
    public String toString() {
        return (packageName != null ? packageName : filePath) + "=" + resultCode + (threatName != null ? "/" + threatName : "");
    }
}
