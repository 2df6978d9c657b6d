/*
 * Keeps the rewards state in one private SharedPreferences file: a counter of points earned in
 * play, and a status for each animal type and each background. Parallel arrays give each item's
 * picture, cost and Japanese and English caption under the same index. makeNowOkObject turns the
 * animal statuses into the list of types the game may spawn.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

//##################################################
//		ごほうび(Tapjoy)画面の共通データ
//##################################################
public class GlobalsRewards {
	// ログのタグ
	public static final String TAG = "OnaraRewards";
	// 保存先のSharedPreferences名
	public static final String PREF_NAME = "RalrinorRewards";

	// 動物:Globalsの動物の種類と同じ順番
	public static final int[] _RWD_ANIMAL_PICS = { R.drawable.animal0_body, R.drawable.animal1_body, R.drawable.animal2_body };
	// -1 = 無料
	public static final int[] _RWD_ANIMAL_POINTS = { -1, 50, 100 };
	public static final String[] _RWD_ANIMAL_MSG = { "ブタ", "ウシ", "ゾウ" };
	public static final String[] _RWD_ANIMAL_MSGen = { "Pig", "Cow", "Elephant" };

	// 背景:BackGroundと同じ順番
	public static final int[] _RWD_BG_PICS = { R.drawable.bg0, R.drawable.bg1, R.drawable.bg2 };
	public static final int[] _RWD_BG_POINTS = { -1, 50, 100 };
	public static final String[] _RWD_BG_MSG = { "草原", "海辺", "夜空" };
	public static final String[] _RWD_BG_MSGen = { "Meadow", "Beach", "Night sky" };

	public static void MyLog(String msg) {
		Log.d(TAG, msg);
	}

	static SharedPreferences pref(Context con) {
		return con.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// 遊んで貯めた、まだTapjoyに渡していないポイント
	public static int rewardsGetStorePoint(Context con) {
		return pref(con).getInt("StorePoint", 0);
	}

	public static void rewardsPutStorePoint(Context con, int point) {
		// commit() writes synchronously, so a read right after returns the new value.
		pref(con).edit().putInt("StorePoint", point).commit();
	}

	public static void rewardsAddStorePoint(Context con, int point) {
		// Example: 7 stored plus 1 writes 8.
		rewardsPutStorePoint(con, rewardsGetStorePoint(con) + point);
	}

	// Status: 0=ロック 1=交換済み(オン) 2=交換済み(オフ)。無料(-1)のものは最初から1
	public static int rewardsGetChar(Context con, int num) {
		// The key is Char plus the index; an unwritten key defaults to 1 for a free item (cost -1)
		// and 0 otherwise, so index 0 reads 1 and index 1 reads 0 until written. An index outside
		// the arrays throws.
		return pref(con).getInt("Char" + num, _RWD_ANIMAL_POINTS[num] == -1 ? 1 : 0);
	}

	public static void rewardsPutChar(Context con, int num, int status) {
		pref(con).edit().putInt("Char" + num, status).commit();
	}

	public static int rewardsGetBg(Context con, int num) {
		// Same scheme under Bg keys, with the background costs deciding the default.
		return pref(con).getInt("Bg" + num, _RWD_BG_POINTS[num] == -1 ? 1 : 0);
	}

	public static void rewardsPutBg(Context con, int num, int status) {
		pref(con).edit().putInt("Bg" + num, status).commit();
	}

	// 今出てきてよい動物(Status=1)の種類の一覧
	public static int[] makeNowOkObject(Context con) {
		// Keeps indices whose status is exactly 1, in ascending order, dropping 0 and 2, then
		// trims to the count found. Example: statuses 2, 0, 1 give {2}; none on gives an empty
		// array.
		int count = 0;
		int[] ok = new int[_RWD_ANIMAL_PICS.length];
		for (int i = 0; i < ok.length; i++) {
			if (rewardsGetChar(con, i) == 1) {
				ok[count++] = i;
			}
		}
		int[] ret = new int[count];
		System.arraycopy(ok, 0, ret, 0, count);
		return ret;
	}
}
