package oe;

import java.util.List;

/**
 * One URL check of web protection: the browser and URL asked about, and the answer (HTTP status
 * and the URL's categories, 1 for clean).
 */
public class WebSecurityRequest {
    public String packageName;
    public String url;
    public int responseCode;
    public List<Integer> flags;
}
