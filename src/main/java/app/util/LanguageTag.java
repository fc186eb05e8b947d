package app.util;

/**
 * Knows the top-level domains of the languages the text comes in, so UrlExtractor can tell a
 * web address without a scheme ("example.de") from an ordinary word with a dot.
 */
public interface LanguageTag {
    /**
     * tld is the last label of a host, lower case and without the dot, e.g. "com" or "de".
     */
    boolean isKnownTld(String tld);
}
