/*
 * Plays a stream while it downloads: startStreaming copies the response into a cache file on a
 * background thread and, once 8 KB are saved or the copy ends, prepares a MediaPlayer on that file
 * and sets PlayAct.isReady. Other threads poll getMediaPlayer, hence the volatile fields. Setting
 * isInterrupted stops the copy, and clearMediaPlayer releases the player and deletes the file.
 */
package radio.sun;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * 边下载边播放：把音频流缓冲到缓存文件，缓冲到第一段后准备 MediaPlayer
 */
public class StreamingMediaPlayer {
	private static final int INITIAL_KB_BUFFER = 8;

	public volatile boolean isInterrupted = false;
	private Context context;
	private volatile MediaPlayer mediaPlayer;
	private File downloadingMediaFile;

	public StreamingMediaPlayer(Context context, View textStreamed,
			View playButton, View streamButton, View progressBar) {
		this.context = context;
	}

	public void startStreaming(final String mediaUrl, long mediaLengthInKb,
			long mediaLengthInSeconds) throws IOException {
		final URLConnection cn = new java.net.URL(mediaUrl).openConnection();
		// The copy stops at this many bytes even if the stream goes on, so 100 KB caps it at
		// 102400.
		final long mediaLength = mediaLengthInKb * 1024;
		downloadingMediaFile = new File(context.getCacheDir(), "downloadingMedia.dat");
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream stream = cn.getInputStream();
					FileOutputStream out = new FileOutputStream(downloadingMediaFile);
					byte[] buf = new byte[1024];
					long totalBytesRead = 0;
					int numread;
					while (!isInterrupted && totalBytesRead < mediaLength
							&& (numread = stream.read(buf)) != -1) {
						out.write(buf, 0, numread);
						totalBytesRead += numread;
						// Checked on every read but true only until the player exists, so the
						// player is made once, when the total first reaches 8192 bytes.
						if (mediaPlayer == null && totalBytesRead >= INITIAL_KB_BUFFER * 1024) {
							startMediaPlayer();
						}
					}
					out.close();
					stream.close();
					// Covers a stream shorter than 8 KB, which never met the threshold above.
					if (mediaPlayer == null && !isInterrupted) {
						startMediaPlayer();
					}
				} catch (IOException e) {
					PlayAct.isFailed = true;
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void startMediaPlayer() throws IOException {
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(downloadingMediaFile.getAbsolutePath());
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.prepare();
		// Published only after prepare succeeds, so getMediaPlayer never returns an unprepared
		// player; a failed prepare throws into the catch that sets PlayAct.isFailed.
		mediaPlayer = player;
		PlayAct.isReady = true;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void clearMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (downloadingMediaFile != null) {
			downloadingMediaFile.delete();
		}
	}
}
