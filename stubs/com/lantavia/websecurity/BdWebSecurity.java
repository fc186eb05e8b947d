// Stand-in for the web protection SDK's URL check, which asks the vendor's cloud (not available
// here): the URL's categories come from the known-bad hosts and patterns of url_blocklist.txt
// beside this file (clean, category 1, when none matches), and the result is sent to the app as
// the SDK does, in the local broadcast com.lantavia.websecurity.URL_SCAN_RESULT.
package com.lantavia.websecurity;

import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavia.security.BDApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import oe.WebSecurityRequest;
import scan.StopwordExtractor;

public final class BdWebSecurity {
    private static final BdWebSecurity instance = new BdWebSecurity();

    private BdWebSecurity() {
    }

    public static BdWebSecurity getInstance() {
        return instance;
    }

    /**
     * Answers the request (status 200 and the URL's categories; 400 when the URL has no host) and
     * broadcasts the answer.
     */
    public void checkUrl(WebSecurityRequest request, Object callback) {
        String host = request.url != null ? Uri.parse(request.url).getHost() : null;
        if (host == null || host.isEmpty()) {
            request.responseCode = 400;
            return;
        }
        ArrayList<Integer> categories = categoriesOf(request.url, host);
        request.responseCode = 200;
        request.flags = new ArrayList<>(categories);
        StopwordExtractor result = new StopwordExtractor(request.url, categories, request.packageName, 200, new ArrayList<>());
        LocalBroadcastManager.getInstance(BDApplication.instance)
                .sendBroadcast(new Intent("com.lantavia.websecurity.URL_SCAN_RESULT").putExtra("URL_RESULT", result));
    }

    static ArrayList<Integer> categoriesOf(String url, String host) {
        ArrayList<Integer> categories = new ArrayList<>();
        String lowerHost = host.toLowerCase(Locale.ROOT);
        if (!SiteNavigator.getInstance().isAllowed(lowerHost)) {
            String lowerUrl = url.toLowerCase(Locale.ROOT);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    BdWebSecurity.class.getResourceAsStream("url_blocklist.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (line.startsWith("#") || f.length != 3) {
                        continue;
                    }
                    boolean match = f[0].equals("host")
                            ? lowerHost.equals(f[1]) || lowerHost.endsWith("." + f[1])
                            : Pattern.compile(f[1]).matcher(lowerUrl).find();
                    Integer category = Integer.valueOf(f[2]);
                    if (match && !categories.contains(category)) {
                        categories.add(category);
                    }
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("url_blocklist.txt missing", e);
            }
        }
        if (categories.isEmpty()) {
            categories.add(1);
        }
        return categories;
    }
}
