package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lantavia.security.AppTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import logging.Log2;
import org.junit.Test;
import org.junit.runner.RunWith;
import text.normalizer.IcuTextNormalizer;
import text.normalizer.TextNormalizer;

/**
 * The rules of the message-text normaliser: the address extractor, the normalisation steps and
 * their option bits, and the platform's Unicode forms.
 */
@RunWith(AppTestRunner.class)
public class NormalizerRulesTest {
    private static final TextNormalizer ICU = IcuTextNormalizer.getInstance();
    private static final LanguageTag ANY_TLD = tld -> true;

    private static QueryNormalizer normalizer(TextNormalizer text, String input, List<Exception> errors) {
        return new QueryNormalizer(text, ANY_TLD, input, errors::add, Log2.getInstance());
    }

    @Test
    public void theExtractorKeepsAddressesWithTheirHostLoweredAndSkipsBareTokenHosts() {
        Pattern url = ICU.getUrlPattern();
        Pattern ip = ICU.getIpPattern();

        Set<String> found = UrlExtractor.extractUrls(url, ip, ANY_TLD,
                "Pay at https://Secure-Bank.EXAMPLE.com/login/ or 10.0.0.1, again https://secure-bank.example.com/login");
        assertEquals(List.of("https://secure-bank.example.com/login", "10.0.0.1"), new ArrayList<>(found));

        // a bare host whose first label is 15 to 41 chars long is taken for a token, unless a
        // scheme or path comes with it
        assertEquals(Set.of(), UrlExtractor.extractUrls(url, ip, ANY_TLD, "ref abcdefghijklmnopqrst.com"));
        assertEquals(Set.of("https://abcdefghijklmnopqrst.com"),
                UrlExtractor.extractUrls(url, ip, ANY_TLD, "ref https://abcdefghijklmnopqrst.com"));
        assertEquals(Set.of(), UrlExtractor.extractUrls(url, ip, ANY_TLD, null));
        assertEquals(0L, UrlExtractor.checksum(""));
        assertEquals(0x352441C2L, UrlExtractor.checksum("abc"));
    }

    @Test
    public void everyStepRunsInItsOrderOnTheMessage() {
        List<Exception> errors = new ArrayList<>();
        QueryNormalizer query = normalizer(ICU,
                "Vérifiez votre c\u03bfmpte: https://bad.example.com/x ou appelez +40 (722) 123-456, code A1B2 \uD83D\uDE00 Merci",
                errors).normalize(511);

        // address removed, punctuation spaced, accent and emoji dropped, Greek omicron folded,
        // phone number masked as one term, mostly-digit token masked per char, lower case
        assertEquals("verifiez votre compte ou appelez &&&&&& code ####  merci", query.getText());
        assertEquals(Set.of("https://bad.example.com/x"), query.getRemovedTerms());
        assertEquals(Set.of("+40 (722) 123-456"), query.getVariants());
        assertEquals(1, query.getFoldCount());
        assertEquals(1, query.getSyllableCount());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void onlyTheStepsWhoseBitIsSetRun() {
        List<Exception> errors = new ArrayList<>();
        assertEquals("https://x.com/a a1", normalizer(ICU, "HTTPS://X.COM/A A1", errors).normalize(256).getText());
        assertEquals("HTTPS://X.COM/A A1", normalizer(ICU, "HTTPS://X.COM/A A1", errors).normalize(0).getText());
        // a quarter of digits or more masks a token
        assertEquals("#### abcde1 ##", normalizer(ICU, "abc1 abcde1 12", errors).normalize(128).getText());
        // only marks go: a tab or a line break between words stays
        assertEquals("Cafe\tbar\nbaz", normalizer(ICU, "Café\tbar\nbaz", errors).normalize(4 | 8).getText());
        // capital I and Cyrillic a look like l and a
        assertEquals("paypal lnc", normalizer(ICU, "P\u0430yPal Inc", errors).normalize(32 | 256).getText());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aFailingStepIsReportedAndTheStepsBeforeItStay() {
        TextNormalizer broken = new TextNormalizer() {
            @Override
            public Pattern getIpPattern() {
                return ICU.getIpPattern();
            }

            @Override
            public Pattern getUrlPattern() {
                return ICU.getUrlPattern();
            }

            @Override
            public String normalize(NormalizationForm form, CharSequence input) {
                throw new IllegalStateException("no ICU data");
            }
        };
        List<Exception> errors = new ArrayList<>();
        QueryNormalizer query = normalizer(broken, "Open  https://bad.example.com now!", errors);

        assertSame(query, query.normalize(511));
        assertEquals("Open now", query.getText());
        assertEquals(1, errors.size());
        assertEquals("no ICU data", errors.get(0).getMessage());
    }

    @Test
    public void theUnicodeFormsAreThePlatformOnes() {
        assertEquals("fi", ICU.normalize(TextNormalizer.NormalizationForm.NFKD, "\ufb01"));
        assertEquals("e\u0301", ICU.normalize(TextNormalizer.NormalizationForm.NFD, "é"));
        assertEquals("é", ICU.normalize(TextNormalizer.NormalizationForm.NFC, "e\u0301"));
        assertEquals("1", ICU.normalize(TextNormalizer.NormalizationForm.NFKC, "\u2460"));
        assertEquals("äb", ICU.normalize(TextNormalizer.NormalizationForm.NFKCCasefold, "ÄB"));
    }
}
