/*
 * One row of the pending-upload table as read by UploadStore.getAll; toString leaves out the
 * bundle id.
 */
package scan.upload;

public class UploadData {
    private String pkgName;
    /**
     * Integer flag read from the ISFILE column and exposed as getFileFlag.
     */
    private int isFile;
    private String bundleId;

    UploadData(String pkgName, int isFile, String bundleId) {
        this.isFile = isFile;
        this.pkgName = pkgName;
        this.bundleId = bundleId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public int getFileFlag() {
        return isFile;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        return "UploadData [isFile=" + isFile + ", pkgname=" + pkgName + "]";
    }
}
