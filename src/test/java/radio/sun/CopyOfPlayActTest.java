/*
 * Runs the older play screen, CopyOfPlayAct, with the intent the channel list sends for the first
 * channel: title and schedule, the two rotating ad pictures and a click report, play and pause, a
 * call pausing playback, release on back, and the message shown when the channel cannot be
 * prepared.
 */
package radio.sun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CopyOfPlayActTest {
    @Test
    public void olderPlayScreenShowsTheChannelRotatesItsPicturesAndPlays() throws Exception {
        Host.phone();
        OnlineAct list = Host.channelList();
        // Waits until center2.png is saved in the data directory before the play screen is opened.
        Host.await(() -> Host.DATA.toPath().resolve("center2.png").toFile().exists());
        ((ListView) list.findViewById(R.id.fmlist)).performItemClick(null, 0, 0);
        // The intent meant for PlayAct is sent to CopyOfPlayAct instead, its extras unchanged.
        Intent intent = Host.started(list).setClass(list, CopyOfPlayAct.class);
        CopyOfPlayAct play = Robolectric.buildActivity(CopyOfPlayAct.class, intent).setup().get();
        assertEquals("News FM", ((TextView) play.findViewById(R.id.textView003)).getText());
        // The first channel's served schedule holds four programmes.
        assertEquals(4, ((ListView) play.findViewById(R.id.schlist)).getAdapter().getCount());

        ImageView top = play.findViewById(R.id.textView2);
        ImageView center = play.findViewById(R.id.image2);
        Host.await(() -> top.getDrawable() != null);
        assertEquals("/data/data/radio.sun/download/top2.png", Host.shown(top));
        assertEquals("/data/data/radio.sun/download/center2.png", Host.shown(center));
        // The next tick comes before the screen turns: a tap still reports the ad it shows.
        Thread.sleep(6000);
        int before = Host.posts().size();
        center.performClick();
        assertEquals("http://www.radio.example/travel", Host.started(play).getDataString());
        Host.await(() -> Host.posts().size() == before + 1);
        assertTrue(Host.posts().get(before).contains("adid=center2.png&close=0&key=1"));
        // After the tick the top and center pictures turn to the first pair together.
        Host.await(() -> "/data/data/radio.sun/download/top1.png".equals(Host.shown(top)));
        assertEquals("/data/data/radio.sun/download/center1.png", Host.shown(center));

        ImageButton button = play.findViewById(R.id.playbtn);
        // isReady here is the screen's own field, read by reflection, not PlayAct's static one.
        Host.await(() -> ReflectionHelpers.<Boolean>getField(play, "isReady"));
        button.performClick();
        MediaPlayer player = ReflectionHelpers.getStaticField(CopyOfPlayAct.class, "mMediaPlayer01");
        // The screen's static player must hold the channel's 32 link and be playing.
        assertEquals("http://mobile.radio.example/news32.wav", shadowOf(player).getSourceUri().toString());
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.stopplaying, Host.shown(button));
        // An outgoing-call broadcast pauses playback and resets the button icon.
        play.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.playbtn, Host.shown(button));
        // Two taps play and then pause again, ending paused.
        button.performClick();
        button.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.playbtn, Host.shown(button));
        Host.back(play);
        // Back releases the player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // With no media info no source can be prepared, so a new screen ends with isFailed set and
        // a tap shows the no-connection message.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        CopyOfPlayAct unreachable = Robolectric.buildActivity(CopyOfPlayAct.class, intent).setup().get();
        Host.await(() -> ReflectionHelpers.<Boolean>getField(unreachable, "isFailed"));
        unreachable.findViewById(R.id.playbtn).performClick();
        assertEquals("无法连接该频道，请稍后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Host.back(unreachable);
    }
}
