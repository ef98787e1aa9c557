/*
 * Plays one raw resource at a time through a shared static MediaPlayer; isMusic controls whether
 * new playback may start.
 */
package tb.base.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 音效工具 
 */
public class SoundUtils {

	public static MediaPlayer player;
	
	public static boolean isMusic = true;

	/**
	 * 播放音乐文件
	 * 
	 * @param mContext
	 * @param name
	 * @param resId
	 * @param loop
	 */
	public static void startMusic(Context mContext, boolean name, int resId, boolean loop) {
		// Passing false stops the current player so the new resId can start; with true and a
		// player already set, the call plays nothing new.
		if (!name) {
			exit();
		}
		if (player == null && isMusic) {
			// MediaPlayer.create returns null when the resource cannot be prepared, so nothing
			// plays and player stays null.
			player = MediaPlayer.create(mContext, resId);
			if (player != null) {
				player.setLooping(loop);
				player.start();
			}
		}
	}

	public static void exit() {

		if (player != null) {

			player.stop();
			player.release();
			player = null;

		}
	}

	public static void closeMusic(Context con) {
		if (player != null) {

			// The player may already be released or in an error state; exceptions are swallowed so
			// the field is always cleared.
			try {
				player.stop();
			} catch (IllegalStateException e) {

			}
			try {
				player.release();
			} catch (Exception e) {
			}

			player = null;
		}
	}

}
