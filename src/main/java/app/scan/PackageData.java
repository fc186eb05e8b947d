package app.scan;

/**
 * One scanned item: an installed package (name is its label) or a file (path). type is the
 * detection flag of the item: 1, 2, 4 or 8.
 */
public class PackageData {
    public String name;
    public String packageName;
    public String path;
    public int type;
}
