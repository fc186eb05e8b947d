package scanengine;

/**
 * One scanned package as the scan SDK reports it to its command callbacks.
 */
public class ScanEntry {
    public String packageName;
    public String label;
    public int result;
    public String threatName;
    public String extra;
}
