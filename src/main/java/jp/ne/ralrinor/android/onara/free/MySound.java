/*
 * Loads every sound effect into one SoundPool of up to ten streams when built, and plays each by
 * its stored sample ID. release() frees the pool; playing again needs a new MySound.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

//##################################################
//		効果音
//##################################################
public class MySound {
	SoundPool sp;
	int born, born2, born3, eat, eat2, onara, onaraBig, ehehe, warai, kyaaa;

	public MySound(Context con) {
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		born = sp.load(con, R.raw.born, 1);
		born2 = sp.load(con, R.raw.born2, 1);
		born3 = sp.load(con, R.raw.born3, 1);
		eat = sp.load(con, R.raw.eat, 1);
		eat2 = sp.load(con, R.raw.eat2, 1);
		onara = sp.load(con, R.raw.onara, 1);
		onaraBig = sp.load(con, R.raw.onara_big, 1);
		ehehe = sp.load(con, R.raw.ehehe, 1);
		warai = sp.load(con, R.raw.warai, 1);
		kyaaa = sp.load(con, R.raw.kyaaa, 1);
	}

	void play(int id) {
		// Full volume on both sides, priority 0, no loop, normal rate. load() is asynchronous, so
		// a sample played before it finishes loading may stay silent.
		sp.play(id, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playBorn() {
		play(born);
	}

	public void playBorn2() {
		play(born2);
	}

	public void playBorn3() {
		play(born3);
	}

	public void playEat() {
		play(eat);
	}

	public void playEat2() {
		play(eat2);
	}

	public void playOnara() {
		play(onara);
	}

	public void playOnaraBig() {
		play(onaraBig);
	}

	public void playEhehe() {
		play(ehehe);
	}

	public void playWarai() {
		play(warai);
	}

	public void playKyaaa() {
		play(kyaaa);
	}

	public void release() {
		sp.release();
	}
}
