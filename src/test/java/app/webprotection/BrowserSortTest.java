package app.webprotection;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.obdetix.BrowserSortKt;
import weldedor.BrowserInfo;

public class BrowserSortTest {

    /**
     * The screen adds each row below the header, so it shows the sorted list backwards: Chrome,
     * Firefox and Samsung Internet first, then the others by name.
     */
    @Test
    public void theBrowserListShowsChromeFirefoxAndSamsungFirstThenTheOthersByName() {
        List<BrowserInfo> browsers = new ArrayList<>();
        for (String name : new String[]{"Opera", "Chrome", "Brave", "Samsung Internet", "Edge", "Firefox"}) {
            browsers.add(new BrowserInfo("pkg." + name, name, -1, false));
        }
        List<String> shown = new ArrayList<>();
        for (BrowserInfo browser : BrowserSortKt.sortBrowsers(browsers)) {
            shown.add(0, browser.getName());
        }
        assertEquals(Arrays.asList("Chrome", "Firefox", "Samsung Internet", "Brave", "Edge", "Opera"), shown);
    }
}
