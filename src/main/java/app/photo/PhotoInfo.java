/*
 * Read-only view of a photo handed out by PhotoManager.getPhotoInfos. It carries the file name,
 * the resolved file, the capture time and the app name, which is null when createPhoto got no
 * package.
 */
package app.photo;

import java.io.File;

public final class PhotoInfo {
    private String appName;

    private String fileName;

    private File file;
    private long time;

    public PhotoInfo(String fileName, File file, long time, String appName) {
        this.fileName = fileName;
        this.file = file;
        this.time = time;
        this.appName = appName;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final File getFile() {
        return this.file;
    }

    public final long getTime() {
        return this.time;
    }
}
