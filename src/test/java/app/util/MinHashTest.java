package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lantavia.security.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MinHashTest {
    private static int shared(int[] a, int[] b) {
        int n = 0;
        for (int i = 0; i < a.length; i++) if (a[i] == b[i]) n++;
        return n;
    }

    @Test
    public void similarTextsShareMoreOfTheirSignatureThanDifferentOnes() {
        int[] text = MinHash.signature("your parcel is waiting, confirm the delivery address");
        int[] nearCopy = MinHash.signature("your parcel is waiting, confirm your delivery address");
        int[] other = MinHash.signature("meeting moved to thursday afternoon at the office");

        assertEquals(128, text.length);
        assertArrayEquals(text, MinHash.signature("your parcel is waiting, confirm the delivery address"));
        assertTrue(shared(text, nearCopy) > 64);
        assertTrue(shared(text, other) < 16);
        assertEquals(0, MinHash.signature("").length);
    }
}
