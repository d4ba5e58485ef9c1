/*
 * Test helpers that set up the phone through Robolectric shadows and run the stub server, open the
 * app's screens as the app would, wait on background work by idling the main looper, and read what
 * screens show and what the server recorded. Call phone before any screen so data, posts and
 * served files start fresh.
 */
package radio.sun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import broadcaster.StubServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The phone's part under Robolectric, set through its shadows, and the stub server. */
final class Host {
    static final File DATA = new File("/data/data/radio.sun");
    /**
     * The stub server appends each POST here, and posts reads it back.
     */
    static final File POSTS = new File("target/stub-posts.log");

    /** Sets the phone up and serves a fresh copy of stubs/files, which it returns. */
    static File phone() throws IOException {
        // The served files are rebuilt each time, so plists one test rewrites never reach the next
        // test.
        File served = new File("target/served");
        delete(served);
        Path from = Paths.get("stubs/files");
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each directory is copied,
            // which creates it empty, before its files go in.
            for (Path path : (Iterable<Path>) files::iterator) {
                Files.copy(path, served.toPath().resolve(from.relativize(path).toString()));
            }
        }
        phone(served);
        return served;
    }

    /** Sets the phone up as a phone has it and serves {@code served} from the stub server. */
    static void phone(File served) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.android.browser";
        shadowOf(app.getPackageManager()).installPackage(browser);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // Every source prepares with a 3000 ms duration unless a test swaps the provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The app's data directory is wiped so databases and saved pictures from earlier tests are
        // gone.
        delete(DATA);
        DATA.mkdirs();
        POSTS.delete();
        StubServer.serve(served, POSTS);
    }

    static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // go before their directory, which must be empty to delete.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    /** Writes a plist of the given strings, as the broadcaster's files hold them. */
    static void plist(File file, String... strings) throws IOException {
        StringBuilder xml = new StringBuilder("<plist version=\"1.0\"><array>");
        for (String string : strings) {
            // Strings go in as written, so they must hold no XML markup characters.
            xml.append("<string>").append(string).append("</string>");
        }
        Files.write(file.toPath(), xml.append("</array></plist>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The activity that {@code from} starts next, created as the app asks for it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = started(from);
        // Fails at once if the app started a different screen than the caller expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent started(Activity from) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent; getNextStartedActivity removes what it
        // returns, so the first non-null one must be kept.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The channel list, opened from the launcher through the welcome screen. */
    static OnlineAct channelList() throws InterruptedException {
        // RadioWelcome is set up first so that its own start of OnlineAct supplies the intent.
        return next(Robolectric.buildActivity(RadioWelcome.class).setup().get(), OnlineAct.class);
    }

    /** The play screen, opened by a tap on the channel list. */
    static PlayAct play(int channel) throws InterruptedException {
        OnlineAct list = channelList();
        ListView fmlist = list.findViewById(R.id.fmlist);
        fmlist.performItemClick(null, channel, channel);
        return next(list, PlayAct.class);
    }

    /** What an image view shows: the drawable's resource id, or the file its bitmap came from. */
    static Object shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A drawable from a resource has a res id; -1 means a bitmap loaded from a file, whose
        // path is returned instead.
        if (drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() == -1) {
            return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath();
        }
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Fails unless the timer is cancelled: it takes no more tasks. */
    static void assertCancelled(Timer timer) {
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so the throw
        // proves the cancel.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    /** The back key pressed on a screen. */
    static void back(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked before each sleep, so the condition gets at least one look and a slow one
            // fails about 10 s in.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            // Idling the main looper runs whatever background threads posted since the last check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The POSTs that the stub server recorded: "host form-body", one a line. */
    static List<String> posts() {
        try {
            // No file means the server has recorded nothing yet.
            return POSTS.exists() ? Files.readAllLines(POSTS.toPath(), StandardCharsets.UTF_8)
                    : new ArrayList<String>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
