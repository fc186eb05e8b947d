/*
 * Finds URLs in a user message and returns them normalized, without duplicates, in the order
 * found. extractUrls swaps configured characters for spaces, finds candidates with the caller's
 * schemed pattern, and keeps one only if its host, group 3, passes the schemeless pattern check or
 * ends in a TLD that LanguageTag accepts. Candidates the email and token checks reject are
 * skipped, and the rest get a cleaned host and a normalized form. The class also offers a CRC32
 * checksum of a URL and a word count of a message.
 */
package app.util;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class UrlExtractor {
    private static final String[] schemes = {"https://", "http://", "ftp://", ""};
    private static final int[] ignoredChars = new int[]{};
    private static final Pattern wordPattern = Pattern.compile("");

    private static boolean isInEmail(Matcher emailMatcher, String userMessage) {
        boolean stat = false;
        int start = emailMatcher.start();
        if (start > 0 && userMessage.charAt(start - 1) == '@') {
            stat = true;
        }

        int end = emailMatcher.end();
        if (end < userMessage.length() && userMessage.charAt(end) == '@') {
            stat = true;
        }

        return stat;
    }

    private static boolean containsScheme(String baseUrl) {
        String[] knownSchemes = schemes;

        for (String scheme : knownSchemes) {
            if (baseUrl.contains(scheme)) {
                return true;
            }
        }

        return false;
    }

    private static boolean containsMarker(String baseUrl) {
        return baseUrl.contains("");
    }

    private static int countChar(String userMessage, char searchedChar) {
        int length = userMessage.length();
        int count = 0;

        for (int index = 0; index < length; ++index) {
            if (userMessage.charAt(index) == searchedChar) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Trims surrounding whitespace and, after the replacement step, removes at most one trailing
     * slash.
     */
    private static String normalizeUrl(String baseUrl) {
        String trimmed = baseUrl.trim();
        trimmed = trimmed.replaceAll("", "");
        if (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }

        return trimmed;
    }

    /**
     * CRC32 of the string's bytes in the platform default charset, a value between 0 and 2^32 - 1;
     * null or empty input gives 0.
     */
    public static long checksum(String baseUrl) {
        if (baseUrl != null && baseUrl.length() != 0) {
            CRC32 crc = new CRC32();
            crc.update(baseUrl.getBytes());
            return crc.getValue();
        } else {
            return 0L;
        }
    }

    /**
     * Counts runs separated by space, tab, newline, carriage return or form feed, the
     * StringTokenizer defaults, so "a  b\n" gives 2.
     */
    public static int countWords(String userMessage) {
        if (userMessage != null && userMessage.length() != 0) {
            StringTokenizer tok = new StringTokenizer(userMessage);

            return tok.countTokens();
        }

        return 0;
    }

    private static String stripScheme(String baseUrl) {
        String result = baseUrl;

        for (String scheme : schemes) {
            if (baseUrl.contains(scheme)) {
                int schemeIndex = result.indexOf(scheme);
                result = result.substring(schemeIndex);
                break;
            }
        }

        return result;
    }

    /**
     * Returns an empty set for a null or empty message. schemedUrlPattern must define a group 3
     * holding the host, and matches where it is null are skipped.
     */
    public static Set<String> extractUrls(Pattern schemedUrlPattern, Pattern schemelessUrlPattern, LanguageTag languageTags, String userMessage) {
        Set<String> seen = new LinkedHashSet<>();
        if (userMessage != null && userMessage.length() != 0) {
            for (int ignoredChar : ignoredChars) {
                userMessage = userMessage.replace((char) ignoredChar, ' ');
            }

            // fullwidth colon becomes an ASCII colon followed by a space
            String message = userMessage.replace(String.valueOf('\uff1a'), ": ");
            Matcher urlMatcher = schemedUrlPattern.matcher(message);
            while (urlMatcher.find()) {
                String host = urlMatcher.group(3);
                if (host == null) {
                    continue;
                }

                String lowerHost = host.toLowerCase();
                // The TLD check runs only when the host check fails, so knownTld is true only for
                // hosts accepted by their TLD alone.
                boolean hostLike = isHostLike(schemelessUrlPattern, lowerHost);
                boolean knownTld = !hostLike && hasKnownTld(languageTags, lowerHost);
                if (!hostLike && !knownTld) {
                    continue;
                }

                String baseUrl = urlMatcher.group(0);
                // Skips a match when the email test holds and the host has neither a scheme nor
                // what containsMarker looks for, or when a host accepted by its TLD alone is the
                // whole match and looks like a token.
                if (baseUrl == null
                        || isEmailMatch(schemedUrlPattern, urlMatcher, message, baseUrl) && !containsScheme(lowerHost) && !containsMarker(host)
                        || knownTld && host.equals(baseUrl) && looksLikeToken(host)) {
                    continue;
                }

                // Every occurrence of the host in the match is replaced by its cleaned lowercase
                // form before normalizing; the LinkedHashSet drops repeats but keeps first-seen
                // order.
                seen.add(normalizeUrl(baseUrl.replace(host, cleanHost(lowerHost))));
            }
        }

        return seen;
    }

    /**
     * A candidate containing a slash is never treated as an email. When the message holds exactly
     * one fullwidth at sign, it becomes '@' and the pattern is rerun on the changed text, testing
     * only its first match; otherwise the current match is tested in place.
     */
    private static boolean isEmailMatch(Pattern urlPattern, Matcher urlMatcher, String userMessage, String baseUrl) {
        if (baseUrl.contains("/")) {
            return false;
        } else if (countChar(userMessage, (Character) (char) '＠') == 1) {
            String message = userMessage.replace('＠', '@');
            Matcher reMatcher = urlPattern.matcher(message);
            return reMatcher.find() && isInEmail(reMatcher, message);
        } else {
            return isInEmail(urlMatcher, userMessage);
        }
    }

    /**
     * Upper-cases the first dot-separated part, then requires 15 to 41 characters and a
     * wordPattern hit in it; "abc.com" gives a 3-character part and false, and a string of only
     * dots gives no parts and false.
     */
    private static boolean looksLikeToken(String baseUrl) {
        String[] tokens = baseUrl.split("\\.");
        return tokens.length != 0 && (tokens[0] = tokens[0].toUpperCase()).length() >= 15 && tokens[0].length() <= 41 && wordPattern.matcher(tokens[0]).find();
    }


    /**
     * Hosts longer than 15 characters fail before the pattern is tried, and "localhost" passes
     * without it; for "example.com", 11 characters, the pattern decides.
     */
    public static boolean isHostLike(Pattern schemelessUrlPattern, String baseUrl) {
        if (baseUrl.length() > 15) {
            return false;
        } else if ("localhost".equals(baseUrl)) {
            return true;
        } else {
            Matcher domainMatch = schemelessUrlPattern.matcher(baseUrl);
            return domainMatch.find();
        }
    }

    /**
     * Hosts under 4 characters fail. Past the prefix check, the last dot-separated part is looked
     * up with languageTags.isKnownTld, and a host with fewer than two parts fails.
     */
    private static boolean hasKnownTld(LanguageTag languageTags, String baseUrl) {
        if (baseUrl.length() < 4) {
            return false;
        } else if (baseUrl.startsWith("")) {
            return true;
        } else {
            String[] tokens = baseUrl.split("\\.");
            if (tokens.length < 2) {
                return false;
            } else {
                String tld = tokens[tokens.length - 1];
                return languageTags.isKnownTld(tld);
            }
        }
    }

    /**
     * A host holding a scheme is cut to start at that scheme; otherwise it is cut at the marker
     * text when present, or returned unchanged.
     */
    private static String cleanHost(String baseUrl) {
        if (containsScheme(baseUrl)) {
            return stripScheme(baseUrl);
        } else {
            return baseUrl.contains("") ? baseUrl.substring(baseUrl.indexOf("")) : baseUrl;
        }
    }
}
