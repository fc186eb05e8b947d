package oa;

import java.io.File;

public final class FileNames {
    private FileNames() {
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
