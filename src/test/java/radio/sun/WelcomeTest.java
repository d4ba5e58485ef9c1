/*
 * Drives the welcome screen through three start-ups under Robolectric: an online sync, a network
 * with Wi-Fi but no mobile radio or storage, and an offline start that falls back to a cached ad
 * plist. Each test prepares the phone through Host, builds RadioWelcome and takes the intent it
 * starts from Host.started. It then checks the files left in Host.DATA, the login posts logged by
 * Host.posts and the extras handed to OnlineAct.
 */
package radio.sun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    @Test
    public void onlineWelcomeSyncsReportsTheLoginAndOpensTheChannelList() throws Exception {
        File served = Host.phone();
        // The served config carries the user name "listener" and password "secret" that the later
        // asserts look for.
        Host.plist(new File(served, "byfa/android_config.plist"), "1", "p8", "listener", "secret", "p7", "2");
        RadioWelcome welcome = Robolectric.buildActivity(RadioWelcome.class).setup().get();
        Intent intent = Host.started(welcome);

        // All four plists must have been copied into Host.DATA by the time the next screen is
        // started.
        for (String plist : new String[] {"adinfo-android.plist", "android_config.plist",
                "adinfo-android-small.plist", "adinfo-android-big.plist"}) {
            assertTrue(plist, new File(Host.DATA, plist).isFile());
        }
        List<String> posts = Host.posts();
        assertEquals(1, posts.size());
        // Each logged post is the request's Host header, a space, then the form body, so this
        // prefix pins both the host and the first field.
        assertTrue(posts.get(0), posts.get(0).startsWith("mobile.broadcast.example username=listener&pwd="));
        // The password must not be posted in plain text.
        assertFalse(posts.get(0).contains("pwd=secret"));
        // The surrounding '&' characters make these checks match whole fields, so a longer device
        // id or login value would fail.
        assertTrue(posts.get(0).contains("&deviceid=860000000000001&") && posts.get(0).contains("&login=1&"));
        // The pictures arrive in the background, so the test waits for center2.png before checking
        // that all four downloads are non-empty.
        Host.await(() -> new File(Host.DATA, "center2.png").exists());
        for (String picture : new String[] {"top1.png", "center1.png", "top2.png", "center2.png"}) {
            assertTrue(new File(Host.DATA, "download/" + picture).length() > 0);
        }

        assertEquals(OnlineAct.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals(1, extras.getInt("version"));
        assertEquals("3g", extras.getString(Protocol.arg));
        assertEquals("listener", extras.getString("userName"));
        // userPwd carries AESInstace's result for the configured password, not the plain text.
        assertEquals(new AESInstace("secret").getResult(), extras.getString("userPwd"));
        // Only the length of starttime is fixed, so the test passes at any clock time.
        assertEquals(14, extras.getString("starttime").length());
        // The three lists run in parallel, one entry per ad, in the order the ads were served.
        assertEquals(Arrays.asList("top1.png", "top2.png"), extras.getStringArrayList("tpicList"));
        assertEquals(Arrays.asList("center1.png", "center2.png"), extras.getStringArrayList("cpicList"));
        assertEquals(Arrays.asList("http://www.radio.example/shop", "http://www.radio.example/travel"),
                extras.getStringArrayList("urlList"));
    }

    @Test
    public void welcomeGoesOnWithoutExternalStorageOrMobileRadio() throws Exception {
        Host.phone();
        // With storage removed and no mobile network but Wi-Fi connected, the welcome must still
        // start the next screen and report Protocol.wifi.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = Host.started(Robolectric.buildActivity(RadioWelcome.class).setup().get());
        assertEquals(Protocol.wifi, intent.getStringExtra(Protocol.arg));
        assertEquals("listener", intent.getStringExtra("userName"));
    }

    @Test
    public void offlineWelcomeReadsTheCacheAndOpensTheChannelListWithDefaultAds() throws Exception {
        File served = Host.phone();
        // The cached ad plist is written straight into Host.DATA and holds one ad, which the
        // offline path must pick up.
        Host.plist(new File(Host.DATA, "adinfo-android.plist"), "top9.png", "center9.png", "http://www.radio.example/cached");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        SmallAdManager.prepare();

        // The clock starts before the activity is built, so the assert below requires the offline
        // welcome to take at least 2.9 s (2,900,000,000 ns) before it moves on.
        long begin = System.nanoTime();
        RadioWelcome welcome = Robolectric.buildActivity(RadioWelcome.class).setup().get();
        Intent intent = Host.started(welcome);
        assertTrue(System.nanoTime() - begin >= 2900_000_000L);
        assertEquals(Protocol.error, intent.getStringExtra(Protocol.arg));
        assertEquals(Arrays.asList("top9.png"), intent.getStringArrayListExtra("tpicList"));
        assertEquals(Arrays.asList("http://www.radio.example/cached"), intent.getStringArrayListExtra("urlList"));
        // No sync happens offline, so no config plist is written.
        assertFalse(new File(Host.DATA, "android_config.plist").exists());

        OnlineAct list = Robolectric.buildActivity(OnlineAct.class, intent).setup().get();
        ImageView ad = list.findViewById(R.id.OnlineImageView1);
        // The ad picture is set asynchronously, so the test waits for a drawable before checking
        // which one is shown.
        Host.await(() -> ad.getDrawable() != null);
        // The bundled ad0 picture is shown, not the cached top9.png.
        assertEquals(R.drawable.ad0, Host.shown(ad));
        ad.performClick();
        // Clicking the ad opens the site's address as the intent's data.
        assertEquals("http://www.radio.example", Host.started(list).getDataString());
        // The click is reported by a later post that names ad0.png as the ad id.
        Host.await(() -> Host.posts().size() == 1);
        assertTrue(Host.posts().get(0).contains("adid=ad0.png"));
    }
}
