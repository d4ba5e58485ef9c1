/*
 * Checks how SmallAdManager and AdManager draw eight ad names from plists written into the app's
 * data directory, which clean empties before each test so no earlier file leaks in. Each ad is
 * three strings: picture, link and a list of HH:MM-HH:MM,count sections.
 */
package radio.sun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad schedule rules; the clock stands at 08:00 here. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private static final File SMALL = new File(Host.DATA, "adinfo-android-small.plist");
    private static final File BIG = new File(Host.DATA, "adinfo-android-big.plist");

    @Before
    public void clean() {
        Host.delete(Host.DATA);
        Host.DATA.mkdirs();
    }

    @Test
    public void activeSectionsWeightTheDrawAndPastOnesAreLeftOut() throws Exception {
        // At 08:00 only a's 06:00-12:00 section (3) and b's all-day one (1) are active, so a
        // should fill 3 / (3 + 1) = 0.75 of places; past.png's only section ended at 06:00.
        Host.plist(SMALL, "a.png", "http://a", "00:00-06:00,9;06:00-12:00,3", "b.png", "http://b", "00:00-24:00,1",
                "past.png", "http://past", "00:00-06:00,50");
        SmallAdManager.prepare();
        assertEquals(0.75, share("a.png", 250), 0.05);
        assertEquals(0.0, share("past.png", 250), 0.0);
    }

    @Test
    public void withNoActiveSectionTheDrawIsEven() throws Exception {
        // Neither section covers 08:00, so the weights drop out and each of the two ads takes
        // half.
        Host.plist(SMALL, "a.png", "http://a", "00:00-06:00,1", "b.png", "http://b", "20:00-22:00,9");
        SmallAdManager.prepare();
        assertEquals(0.5, share("a.png", 250), 0.06);
    }

    @Test
    public void withNoAdEachPlaceHoldsTheDefault() {
        // After clean no plist exists, so both lists load empty.
        SmallAdManager.prepare();
        AdManager.prepare();
        String[] small = new String[8];
        String[] big = new String[8];
        Arrays.fill(small, VarDefine.defaultSmallAd);
        Arrays.fill(big, VarDefine.defaultBigAd);
        assertArrayEquals(small, SmallAdManager.getNextAdName());
        assertArrayEquals(big, AdManager.getNextAdName());
        // An empty draw fills no URL, leaving all eight null.
        assertArrayEquals(new String[8], AdManager.getURLS());
    }

    @Test
    public void aSecondPrepareReplacesTheFirst() throws Exception {
        Host.plist(BIG, "old.png", "http://old", "00:00-24:00,1");
        AdManager.prepare();
        Host.plist(BIG, "new.png", "http://new", "00:00-24:00,1");
        AdManager.prepare();
        String[] names = new String[8];
        Arrays.fill(names, "new.png");
        assertArrayEquals(names, AdManager.getNextAdName());
    }

    @Test
    public void namesAndUrlsStayPairedAcrossDraws() throws Exception {
        Host.plist(SMALL, "a.png", "http://a", "00:00-24:00,1", "b.png", "http://b", "00:00-24:00,1");
        SmallAdManager.prepare();
        for (int round = 0; round < 20; round++) {
            String[] names = SmallAdManager.getNextAdName();
            String[] urls = SmallAdManager.getURLS();
            // A further draw must leave the name and URL arrays already taken as they were.
            SmallAdManager.getNextAdName();
            for (int i = 0; i < 8; i++) {
                assertEquals("http://" + names[i].charAt(0), urls[i]);
            }
        }
    }

    private static double share(String name, int draws) {
        int count = 0;
        for (int i = 0; i < draws; i++) {
            for (String drawn : SmallAdManager.getNextAdName()) {
                if (drawn.equals(name)) {
                    count++;
                }
            }
        }
        // The share of all places drawn: 250 draws of 8 give 2000 places, so 1500 hits make 0.75.
        return count / (draws * 8.0);
    }
}
