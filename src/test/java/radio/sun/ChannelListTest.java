/*
 * Drives the channel list, OnlineAct, against the stub server serving a fresh copy of stubs/files:
 * its rows and the PlayAct intent a tap sends, the small ad and its click report, the update
 * offer, and what the back key tears down. Each test begins with Host.phone, so files and recorded
 * posts from earlier tests are gone.
 */
package radio.sun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
    @Test
    public void listShowsEachChannelAndATapOpensPlayActForIt() throws Exception {
        Host.phone();
        OnlineAct list = Host.channelList();
        ListAdapter channels = ((ListView) list.findViewById(R.id.fmlist)).getAdapter();
        assertEquals(2, channels.getCount());
        // Row 1 is the second channel; each row is a map with name, des and img keys.
        assertEquals("Music FM", ((Map<?, ?>) channels.getItem(1)).get("name"));
        assertEquals("流行音乐与点播", ((Map<?, ?>) channels.getItem(1)).get("des"));
        assertEquals(R.drawable.signal, ((Map<?, ?>) channels.getItem(1)).get("img"));

        // UrlData reads the same channels the list shows, here the first one with its 32 and 128
        // links.
        List<URL> loaded = new UrlData().getData();
        assertEquals(2, loaded.size());
        assertEquals("News FM", loaded.get(0).getChannelName());
        assertEquals("http://mobile.radio.example/news32.wav", loaded.get(0).getChannelUrl32());
        assertEquals("http://mobile.radio.example/news128.wav", loaded.get(0).getChannelUrl128());

        ((ListView) list.findViewById(R.id.fmlist)).performItemClick(null, 1, 1);
        // The tap at position and id 1, the second row, should start PlayAct with fmno 1.
        Intent play = Host.started(list);
        assertEquals(PlayAct.class.getName(), play.getComponent().getClassName());
        Bundle extras = play.getExtras();
        assertEquals(1, extras.getInt("fmno"));
        assertEquals("3g", extras.getString("network"));
        assertEquals("listener", extras.getString("userName"));
        assertEquals(14, extras.getString("starttime").length());
        // The picture lists carry the served ad pictures, the top ones and the center ones, in
        // order.
        assertEquals(Arrays.asList("top1.png", "top2.png"), extras.getStringArrayList("tpicList"));
        assertEquals(Arrays.asList("center1.png", "center2.png"), extras.getStringArrayList("cpicList"));
    }

    @Test
    public void smallAdShowsItsDownloadedPictureAndAClickReportsAndOpensIt() throws Exception {
        File served = Host.phone();
        // The served small-ad plist is replaced so that top2.png is the only ad, active all day.
        Host.plist(new File(served, "byfa/adinfo-android-small.plist"),
                "top2.png", "http://www.radio.example/travel", "00:00-24:00,1");
        // The list is opened with the intent the welcome screen sends, not a bare one.
        ActivityController<OnlineAct> opened = Robolectric.buildActivity(OnlineAct.class,
                Host.started(Robolectric.buildActivity(RadioWelcome.class).setup().get())).setup();
        OnlineAct list = opened.get();
        ImageView ad = list.findViewById(R.id.OnlineImageView1);
        // Waits until the picture is saved and set on the view; await idles the main looper
        // between checks.
        Host.await(() -> new File(Host.DATA, "top2.png").exists() && ad.getDrawable() != null);
        assertEquals("/data/data/radio.sun/download/top2.png", Host.shown(ad));

        ad.performClick();
        // Clicking opens the link in the browser that Host.phone installed and sends a report, the
        // second post recorded.
        Intent browser = Host.started(list);
        assertEquals("http://www.radio.example/travel", browser.getDataString());
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        Host.await(() -> Host.posts().size() == 2);
        assertTrue(Host.posts().get(1).startsWith("mobile.radio.example "));
        assertTrue(Host.posts().get(1).contains("adid=top2.png") && Host.posts().get(1).contains("key=1"));

        // Destroying the screen must cancel both of its timers.
        opened.pause().stop().destroy();
        Host.assertCancelled(list.timer);
        Host.assertCancelled(list.adTimer);
    }

    @Test
    public void updateOfferDownloadsAndDeletesAnUnsignedUpdateOrOpensTheMarket() throws Exception {
        File served = Host.phone();
        // A served config plist that leads the list to offer an update.
        Host.plist(new File(served, "byfa/android_config.plist"), "1", "p8", "listener", "secret", "p7", "2");
        // The update is plain bytes, not an archive, so after it is saved the app should delete it
        // and start no installer.
        byte[] update = "not an archive".getBytes();
        Files.write(new File(served, "byfa/长江之声.apk").toPath(), update);
        OnlineAct list = Host.channelList();
        File apk = new File(Environment.getExternalStorageDirectory(), "ORadio/update/长江之声.apk");

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time until the progress dialog is the latest, without
        // idling past it.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the saved file to reach the update's size before its bytes are
        // compared.
        while (apk.length() != update.length && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(Arrays.equals(update, Files.readAllBytes(apk.toPath())));
        Host.await(() -> !apk.exists());
        assertNull(shadowOf(list).getNextStartedActivity());

        // The same dialog's negative button should open a market search instead.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=radio.sun", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClearsTheCacheReportsTheCloseGoesHomeAndEndsTheProcess() throws Exception {
        Host.phone();
        OnlineAct list = Host.channelList();
        File cached = new File(list.getCacheDir(), "stream.dat");
        cached.createNewFile();
        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into an exception so the test process survives; checkPermission is
        // emptied so that setting the old manager back and other checks still pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the process goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // After the back key: the cache emptied, a close report with a duration, and the home
        // screen started.
        assertFalse(cached.exists());
        String close = Host.posts().get(Host.posts().size() - 1);
        assertTrue(close, close.startsWith("mobile.radio.example close=1&") && close.matches(".*&duration=-?\\d+&.*"));
        assertTrue(shadowOf(list).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
