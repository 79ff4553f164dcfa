/*
 * Process-wide player that holds one MediaPlayer at a time. play releases any current player,
 * builds a new one with prepared, completion and error listeners, and starts it once asynchronous
 * preparation finishes. Every play shares the single listener field, so setting it again also
 * redirects the callbacks of the current player. The instance keeps the application context, not
 * the caller's.
 */
package telmevo.ext.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放学生的录音（MediaPlayer），同一时间只有一个。
 */
public class PlayerAmrUtil {

	private static PlayerAmrUtil instance;
	private Context context;
	private MediaPlayer mediaPlayer;
	private onPlayerCompleLister lister;

	public interface onPlayerCompleLister {
		void onPre();

		void onError();

		void onComple();
	}

	private PlayerAmrUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PlayerAmrUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PlayerAmrUtil(context);
		}
		return instance;
	}

	public void setOnCompleLister(onPlayerCompleLister lister) {
		this.lister = lister;
	}

	/**
	 * isNet 为 true 时 url 是服务器上的相对路径，先补上服务器地址。
	 */
	public void play(String url, boolean isNet) {
		// Releasing the old player first keeps only one recording playing.
		stop();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (lister != null) {
					lister.onPre();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (lister != null) {
					lister.onComple();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (lister != null) {
					lister.onError();
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			// With isNet, a url that already starts with http is passed through unchanged by
			// getSplitServerIP.
			mediaPlayer.setDataSource(isNet ? AppUtil.getSplitServerIP(context, url) : url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// 监听在 play 之后才设置，所以失败也放到主线程稍后通知
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (lister != null) {
						lister.onError();
					}
				}
			});
		}
	}

	public boolean isPlayer() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void pauseOrStart() {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	/**
	 * Does nothing when there is no player; afterwards isPlayer returns false and pauseOrStart
	 * returns at once.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
