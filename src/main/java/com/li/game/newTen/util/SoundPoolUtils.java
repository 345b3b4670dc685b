/*
 * Keeps one process-wide sound setup in static fields: a SoundPool for short effects keyed by
 * resource id, and a single looping MediaPlayer for background music. Only the first setContent
 * call has any effect, because isInit is set on entry. The one-argument form stores the context
 * without building a pool or loading sounds. playSound and playMedia both read the SOUND_FLAG
 * preference on every call, and playMedia replaces any current player, going through stopMedia to
 * release it.
 */
package com.li.game.newTen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.os.Build;

import com.li.game.newTen.domain.Constant;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SoundPoolUtils {
	
	/**
	 * Set by whichever setContent overload runs first; later calls with another context or other
	 * sounds are ignored.
	 */
	private static volatile boolean isInit = false;
	private static SoundPool soundPool;
	private static Context soundContext;
	/**
	 * Maps a resource id to the sound id returned by SoundPool.load. playSound plays only ids
	 * found here, so an id that was never loaded is silently skipped.
	 */
	private static Map<Integer,Integer> soundPlayMap = new HashMap<Integer, Integer>();
	private static MediaPlayer mediaPlayer = null;
	
	public static void setContent(Context context){
		if(!isInit){
			isInit = true;
			soundContext = context;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void setContent(Context context, int[] soundIds){
		if(!isInit){
			isInit = true;
			soundContext = context;
			// API 21 and above build the pool with at most 3 streams; older devices use the legacy
			// constructor with 5.
			if(Build.VERSION.SDK_INT >= 21){  
				SoundPool.Builder mBuilder = new SoundPool.Builder();
				mBuilder.setMaxStreams(3);
				
				AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();  
				attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);  
				mBuilder.setAudioAttributes(attrBuilder.build());
				soundPool = mBuilder.build();
			}else{
				soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			}
			int priority = 1;
			
			// Duplicate ids in soundIds are loaded once, because the map is checked before each
			// load.
			for(int sId : soundIds){
				Integer soundId = soundPlayMap.get(sId);
				if(soundId == null){
					soundId = soundPool.load(soundContext, sId, priority);
					soundPlayMap.put(sId, soundId);
				}
			}
		}
	}
	
	/**
	 * Plays a short effect unless the SOUND_FLAG preference is 0, which mutes it.
	 */
	public static void playSound(int soundResId){
		int count = ShareFileUtils.getInt(Constant.SOUND_FLAG, 1);
		if(count != 0){
			Integer soundId = soundPlayMap.get(soundResId);
			if(soundId != null){
				soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
			}
		}
	}
	
	/**
	 * Creates a looping player for the raw resource and starts it from the prepared callback.
	 */
	private static MediaPlayer initMedia(int rawId){
		MediaPlayer mediaPlayer = MediaPlayer.create(soundContext, rawId);
		mediaPlayer.setLooping(true);
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		return mediaPlayer;
	}

	public static void playMedia(int rawId) {
		int count = ShareFileUtils.getInt(Constant.SOUND_FLAG, 1);
		// A muted flag stops any running music instead of starting new music.
		if (count == 0) {
			SoundPoolUtils.stopMedia();
		} else {
			try {
				// Releases the previous player so only one music track is held at a time; any
				// failure here or in creation is ignored.
				if (mediaPlayer != null) {
					SoundPoolUtils.stopMedia();
				}
				mediaPlayer = initMedia(rawId);
				mediaPlayer.prepare();
			} catch (Exception e) {

			}
		}
	}
	
	public static void stopMedia(){
		// The field is cleared after release so the next playMedia builds a fresh player.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.reset();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e) {

			}
		}
	}
}
