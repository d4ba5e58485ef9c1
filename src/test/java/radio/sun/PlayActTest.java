/*
 * Drives PlayAct opened from the channel list: the layout chosen for three screen sizes and a
 * schedule scrolled to the programme on now, the play button through buffering, play, pause and a
 * switch of channel, calls pausing playback, the no-network message, and the two ad pictures with
 * their click reports. The player is read from PlayAct's static streaming player.
 */
package radio.sun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayActTest {
    @Test
    public void layoutFitsTheScreenAndTheScheduleShowsTodayScrolledToNow() throws Exception {
        Host.phone();
        // Opening the channel list first builds channelmenu.db, which the test then rewrites.
        Host.channelList();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/channelmenu.db", null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM menu WHERE channel = ? AND day = ?", new Object[] {"News FM", "1"});
        // Rows go in from 23 down to 0 yet must show from 0 up, so the order comes from the times;
        // hour 23 ends at 24:00.
        for (int hour = 23; hour >= 0; hour--) {
            db.execSQL("INSERT INTO menu VALUES (?, ?, ?, ?, ?)", new Object[] {"News FM", "1",
                    String.format("%02d:00", hour), String.format("%02d:00", hour + 1), ("节目" + hour).getBytes("utf-8")});
        }
        db.close();
        // Each screen qualifier is paired with the tag on the layout root the screen should
        // inflate.
        String[][] sizes = {{"w480dp-h800dp", "play"}, {"w320dp-h470dp", "playmiddle"}, {"w240dp-h320dp", "playsmall"}};
        for (String[] size : sizes) {
            RuntimeEnvironment.setQualifiers(size[0]);
            PlayAct play = Host.play(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(size[1], play.findViewById(R.id.playbtn).getRootView().findViewWithTag(size[1]).getTag());
            assertEquals("News FM", ((TextView) play.findViewById(R.id.textView003)).getText());
            ListView schedule = play.findViewById(R.id.schlist);
            ListAdapter programmes = schedule.getAdapter();
            assertEquals(24, programmes.getCount());
            for (int hour = 0; hour < 24; hour++) {
                // Each description shows with two leading spaces.
                assertEquals("  节目" + hour, ((Map<?, ?>) programmes.getItem(hour)).get("description"));
            }
            // The clock stands at 08:00 here: the programme on now stands 50 px below the top.
            assertEquals(50, schedule.getChildAt(8 - schedule.getFirstVisiblePosition()).getTop());
            // Each size's screen is closed with back before the next one is opened.
            Host.back(play);
        }
    }

    @Test
    public void playButtonWaitsForTheBufferThenPlaysAndPauses() throws Exception {
        Host.phone();
        CountDownLatch buffered = new CountDownLatch(1);
        // Prepare blocks on the latch, keeping the player unready until the test lets the buffer
        // finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                buffered.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        PlayAct play = Host.play(0);
        Intent intent = play.getIntent();
        ImageButton button = play.findViewById(R.id.playbtn);
        button.performClick();
        // A tap before ready shows two dialogs: a warning that the network is not WIFI, as the
        // intent says 3g, and the buffering message.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(message(0).contains("非WIFI"));
        assertEquals("正在缓冲，请稍候点击播放按钮", message(1));

        buffered.countDown();
        // isReady is static on PlayAct, so the await sees the prepare done by the background
        // thread.
        Host.await(() -> PlayAct.isReady);
        button.performClick();
        MediaPlayer player = player();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.stopplaying, Host.shown(button));
        button.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.playbtn, Host.shown(button));

        // Another channel opened while this player stands: it goes, and the new channel plays.
        button.performClick();
        ActivityController<PlayAct> opened = Robolectric.buildActivity(PlayAct.class, new Intent(intent).putExtra("fmno", 1)).setup();
        PlayAct other = opened.get();
        // The first player ends on setup of the second screen alone, before any back key.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        Host.await(() -> PlayAct.isReady);
        other.findViewById(R.id.playbtn).performClick();
        MediaPlayer second = player();
        assertTrue(second.isPlaying());
        Host.back(other);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        // Both timers must stop when the screen is destroyed.
        opened.pause().stop().destroy();
        Host.assertCancelled(other.timer);
        Host.assertCancelled(other.adTimer);

        // The original intent with network set to Protocol.error stands for no connection.
        intent.putExtra("network", Protocol.error);
        PlayAct offline = Robolectric.buildActivity(PlayAct.class, intent).setup().get();
        offline.findViewById(R.id.playbtn).performClick();
        // The message is read from the last dialog shown, since earlier ones are still listed.
        assertEquals("当前没有网络，请设置网络", message(ShadowAlertDialog.getShownDialogs().size() - 1));
        Host.back(offline);
    }

    @Test
    public void ringingAndOutgoingCallsPausePlayback() throws Exception {
        Host.phone();
        PlayAct play = Host.play(0);
        ImageButton button = play.findViewById(R.id.playbtn);
        Host.await(() -> PlayAct.isReady);
        TelephonyManager phone = (TelephonyManager) play.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state is set to ringing once, so the phone-state broadcast finds a ringing
        // call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        for (String call : new String[] {PlayAct.B_PHONE_STATE, Intent.ACTION_NEW_OUTGOING_CALL}) {
            // Each round starts playback again, because the previous broadcast paused it.
            button.performClick();
            assertTrue(player().isPlaying());
            play.sendBroadcast(new Intent(call));
            shadowOf(Looper.getMainLooper()).idle();
            // The broadcast name labels the failure.
            assertFalse(call, player().isPlaying());
            assertEquals(R.drawable.playbtn, Host.shown(button));
        }
        Host.back(play);
    }

    @Test
    public void topAndMiddleAdsShowTheirPicturesAndAClickReportsAndOpensThem() throws Exception {
        File served = Host.phone();
        // The small plist gives the top picture and the big plist the middle one, each the only
        // ad, active all day.
        Host.plist(new File(served, "byfa/adinfo-android-small.plist"), "top1.png", "http://www.radio.example/shop", "00:00-24:00,1");
        Host.plist(new File(served, "byfa/adinfo-android-big.plist"), "center2.png", "http://www.radio.example/travel", "00:00-24:00,1");
        PlayAct play = Host.play(1);
        ImageView top = play.findViewById(R.id.textView2);
        ImageView middle = play.findViewById(R.id.image2);
        Host.await(() -> top.getDrawable() != null);
        assertEquals("/data/data/radio.sun/download/top1.png", Host.shown(top));
        assertEquals("/data/data/radio.sun/download/center2.png", Host.shown(middle));

        int before = Host.posts().size();
        top.performClick();
        assertEquals("http://www.radio.example/shop", Host.started(play).getDataString());
        middle.performClick();
        assertEquals("http://www.radio.example/travel", Host.started(play).getDataString());
        // The reports may land in either order, so both are checked by content.
        Host.await(() -> Host.posts().size() == before + 2);
        String clicks = String.join("\n", Host.posts().subList(before, before + 2));
        assertTrue(clicks, clicks.contains("adid=top1.png&close=0&key=1") && clicks.contains("adid=center2.png&close=0&key=1"));
        Host.back(play);
    }

    /**
     * The message of the dialog shown at that index.
     */
    private static String message(int shown) {
        return shadowOf((AlertDialog) ShadowAlertDialog.getShownDialogs().get(shown)).getMessage().toString();
    }

    private static MediaPlayer player() {
        // PlayAct keeps its StreamingMediaPlayer in the static field mMediaPlayer01; that player's
        // MediaPlayer stays null until prepare succeeds.
        StreamingMediaPlayer streaming = ReflectionHelpers.getStaticField(PlayAct.class, "mMediaPlayer01");
        return streaming.getMediaPlayer();
    }
}
