package scan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The result of one URL check as web protection sends it: the URL, its categories (1 clean,
 * 3 infected, 4 malware, 5 phishing, 6 fraud, 8 miner, 9 potentially unwanted), the browser it was
 * read from, the status (200 checked) and the site's tags (such as "bank").
 */
public class StopwordExtractor implements Serializable {
    public final String url;
    public final ArrayList<Integer> categories;
    public final String browserPackage;
    public final int status;
    public final ArrayList<String> tags;

    public StopwordExtractor(String url, ArrayList<Integer> categories, String browserPackage, int status, ArrayList<String> tags) {
        this.url = url;
        this.categories = categories;
        this.browserPackage = browserPackage;
        this.status = status;
        this.tags = tags;
    }
}
