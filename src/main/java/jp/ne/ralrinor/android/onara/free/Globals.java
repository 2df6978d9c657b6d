/*
 * Shared game constants and helpers: per-animal-type image and size tables indexed by type, the
 * fart image list, a debug logger and random helpers that all draw from one Random. Each per-type
 * array holds three entries, so adding a type means extending every one of them.
 */
package jp.ne.ralrinor.android.onara.free;

import java.util.Random;

//##################################################
//		ゲーム全体の共通データと関数
//##################################################
public class Globals {
	// ログのタグ
	public static final String TAG = "Onara";

	// 動物の画像:0~2 体(歩きのコマ) 3~10 顔(AnimalObjectが選ぶ表情)
	// 種類の順番はごほうび画面の動物(GlobalsRewards._RWD_ANIMAL_*)と同じ
	public static final int[][] AnimalBmpRes = {
			{ R.drawable.animal0_body, R.drawable.animal0_body, R.drawable.animal0_body,
					R.drawable.animal0_face, R.drawable.animal0_face, R.drawable.animal0_face, R.drawable.animal0_face,
					R.drawable.animal0_face, R.drawable.animal0_face, R.drawable.animal0_face, R.drawable.animal0_face },
			{ R.drawable.animal1_body, R.drawable.animal1_body, R.drawable.animal1_body,
					R.drawable.animal1_face, R.drawable.animal1_face, R.drawable.animal1_face, R.drawable.animal1_face,
					R.drawable.animal1_face, R.drawable.animal1_face, R.drawable.animal1_face, R.drawable.animal1_face },
			{ R.drawable.animal2_body, R.drawable.animal2_body, R.drawable.animal2_body,
					R.drawable.animal2_face, R.drawable.animal2_face, R.drawable.animal2_face, R.drawable.animal2_face,
					R.drawable.animal2_face, R.drawable.animal2_face, R.drawable.animal2_face, R.drawable.animal2_face } };
	// 生まれた時の大きさ
	public static final float[] AnimalSize = { 1.0f, 1.2f, 1.4f };
	// 大きくなれる限界
	public static final float[] AnimalMaxSize = { 1.5f, 1.8f, 2.0f };
	// 体・顔の縦横比(高さ/幅)
	public static final float[] AnimalHiritsuBody = { 0.7f, 0.7f, 0.7f };
	public static final float[] AnimalHiritsuFace = { 1.0f, 1.0f, 1.0f };
	// 体の幅に対する顔の幅
	public static final float[] AnimalHiritsuFpB = { 0.5f, 0.5f, 0.5f };
	// 顔の位置(顔の大きさに対する割合 x,y)
	public static final float[][] AnimalPosition = { { 0.2f, 0.1f }, { 0.2f, 0.1f }, { 0.2f, 0.1f } };

	// 屁の画像:OnaraParticleは1と2を描く
	public static final int[] OnaraBmpRes = { R.drawable.onara0, R.drawable.onara1, R.drawable.onara2 };

	/**
	 * A single generator behind every helper; java.util.Random is thread-safe, so callers on
	 * different threads can share it.
	 */
	private static final Random rand = new Random();

	public static void Log(String msg) {
		android.util.Log.d(TAG, msg);
	}

	// 0~n-1
	public static int RandomNum(int n) {
		// n must be positive, since nextInt throws IllegalArgumentException otherwise;
		// RandomNum(10) gives 0 to 9.
		return rand.nextInt(n);
	}

	public static boolean RandomTF() {
		return rand.nextBoolean();
	}

	// +1 か -1
	public static int RandomPM() {
		return rand.nextBoolean() ? 1 : -1;
	}

	// 0~f未満
	public static float RandomFloat(float f) {
		// nextFloat lies in [0,1), so RandomFloat(2) gives at least 0 and less than 2; a negative
		// f flips the range.
		return rand.nextFloat() * f;
	}
}
