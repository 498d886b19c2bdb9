/*
 * Preloads three raw sound resources into a SoundPool and plays them by resource id; release frees
 * the pool, after which playback calls skip play.
 */
package com.my.beep.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.my.beep.R;

import java.util.HashMap;

/**
 * SoundPoolPlayer loads all sounds from resource
 * 
 */
public class SoundPoolPlayer {

	private SoundPool mShortPlayer = null;
	/**
	 * Maps each resource id to the sound id returned by load. Only these three ids may be passed
	 * to playShortResource, since any other lookup returns null and unboxing it throws.
	 */
	private HashMap mSounds = new HashMap();

	@SuppressWarnings("deprecation")
	public SoundPoolPlayer(Context pContext)
	{
		// setup Soundpool
		this.mShortPlayer = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);				

		mSounds.put(R.raw.first_sound, this.mShortPlayer.load(pContext, R.raw.first_sound, 1));
		mSounds.put(R.raw.second_sound, this.mShortPlayer.load(pContext, R.raw.second_sound, 1));
		mSounds.put(R.raw.long_sound, this.mShortPlayer.load(pContext, R.raw.long_sound, 1));
	}

	public void playShortResource(int piResource) {
		int iSoundId = (Integer) mSounds.get(piResource);
		if (this.mShortPlayer != null)
			this.mShortPlayer.play(iSoundId, 0.99f, 0.99f, 0, 0, 1);
	}

	// Cleanup
	public void release() {			
		this.mShortPlayer.release();
		this.mShortPlayer = null;
	}
}
