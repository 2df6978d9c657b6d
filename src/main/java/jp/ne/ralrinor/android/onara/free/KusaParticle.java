/*
 * Keeps up to five tap-planted food items in slots of parallel arrays, kind 0 marking a free slot.
 * make() fills the first free slot with a random kind, move() grows each item from size 0 to 1
 * over 300 ms, draw() scales its picture by that size, and getNearKusa, isKusaAlive and eat let
 * animals find, hit and remove items. make() writes kind after the position, size and time that
 * the other methods read.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

//##################################################
//		タップで生えるエサ(草・食べ物・毒キノコ)用クラス
//##################################################
public class KusaParticle {
	// ループ用のインデックス
	int drawIndex, moveIndex, index;
	long moveNowTime;

	// エサの画像:種類(1~3)-1 の順
	MyBitmap[] bKusa = null;

	// コンテキスト（画像読み込み用）
	Context con;
	// 画面サイズ
	int W, H;

	// 置けるエサの数
	public final static int _KusaMax = 5;
	// 生えてから大きくなりきるまでの時間
	public final static int _KusaGrowTime = 300;
	// 大きくなりきった時の幅・高さの半分
	float kusaSizeX2, kusaSizeY2;
	// 動物がエサに気づく距離
	float reach;
	// 0:なし 1:草 2:食べ物 3:毒キノコ
	int[] kind = null;
	// 中心の座標
	float[] X, Y;
	float[] size;
	long[] time;

	// 描画用
	Rect rDst;

	public KusaParticle(Context _con, int _W, int _H) {
		con = _con;
		W = _W;
		H = _H;

		// Example W=480: half-size 20, so a grown item is 40x40 px, and reach is 160 px.
		kusaSizeX2 = W / 24.0f;
		kusaSizeY2 = kusaSizeX2;
		reach = W / 3.0f;

		bKusa = new MyBitmap[] { new MyBitmap(con, R.drawable.kusa1), new MyBitmap(con, R.drawable.kusa2),
				new MyBitmap(con, R.drawable.kusa3) };

		rDst = new Rect(0, 0, 0, 0);
		kind = new int[_KusaMax];
		X = new float[_KusaMax];
		Y = new float[_KusaMax];
		size = new float[_KusaMax];
		time = new long[_KusaMax];
	}

	/**
	 * 空いている場所に、足元が(x,y)になるようにエサを置く
	 * 
	 * @return 置いたエサの種類(1~3)、空きがなければ0
	 */
	public int make(float x, float y) {
		for (index = 0; index < _KusaMax; index++) {
			if (kind[index] != 0) continue;

			// 草 6割、食べ物 3割、毒キノコ 1割
			int r = Globals.RandomNum(10);
			// Example: r 0 gives 3, r 1 to 3 give 2, r 4 to 9 give 1.
			int k = (r == 0) ? 3 : (r < 4) ? 2 : 1;
			X[index] = x;
			// Y holds the centre, half a full height above the tap, so a grown item stands on the
			// tap point.
			Y[index] = y - kusaSizeY2;
			size[index] = 0;
			time[index] = System.currentTimeMillis();
			// 最後に種類を入れて有効にする
			kind[index] = k;
			return k;
		}
		return 0;
	}

	/**
	 * (x,y)から届く範囲で一番近いエサを探す。ret[0]=番号(なければ-1) ret[1],ret[2]=その中心
	 */
	public void getNearKusa(float[] ret, float x, float y) {
		// Starting best at reach limits the search to that distance, and with <= the later of
		// equally near items wins. ret[1] and ret[2] are written only on a find, so callers check
		// ret[0] first.
		float best = reach;
		ret[0] = -1;
		for (int i = 0; i < _KusaMax; i++) {
			if (kind[i] == 0) continue;
			float d = (float) Math.hypot(X[i] - x, Y[i] - y);
			if (d <= best) {
				best = d;
				ret[0] = i;
				ret[1] = X[i];
				ret[2] = Y[i];
			}
		}
	}

	/**
	 * (x,y)が描かれているエサの上にあれば、その番号。なければ-1
	 */
	public int isKusaAlive(float x, float y) {
		// The box scales with size, so a just-planted item is hit only at its exact centre; the
		// first matching slot in index order wins.
		for (int i = 0; i < _KusaMax; i++) {
			if (kind[i] != 0 && Math.abs(X[i] - x) <= kusaSizeX2 * size[i]
					&& Math.abs(Y[i] - y) <= kusaSizeY2 * size[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * エサを食べて消す
	 * 
	 * @return 食べたエサの種類
	 */
	public int eat(int i) {
		// No check is made here: eating a free slot returns 0.
		int k = kind[i];
		kind[i] = 0;
		return k;
	}

	public void move() {
		moveNowTime = System.currentTimeMillis();
		// 生えてから_KusaGrowTimeかけて大きくなる
		for (moveIndex = 0; moveIndex < _KusaMax; moveIndex++) {
			if (kind[moveIndex] != 0) {
				// Example: 150 ms after planting the size is 0.5; from 300 ms on it stays 1.
				size[moveIndex] = Math.min(1.0f, (float) (moveNowTime - time[moveIndex]) / _KusaGrowTime);
			}
		}
	}

	public void draw(Canvas c) {
		for (drawIndex = 0; drawIndex < _KusaMax; drawIndex++) {
			// 種類は他のスレッドで食べられて0になることがあるので一度だけ読む
			int k = kind[drawIndex];
			if (k != 0) {
				MyBitmap b = bKusa[k - 1];
				rDst.set((int) (X[drawIndex] - kusaSizeX2 * size[drawIndex]),
						(int) (Y[drawIndex] - kusaSizeY2 * size[drawIndex]),
						(int) (X[drawIndex] + kusaSizeX2 * size[drawIndex]),
						(int) (Y[drawIndex] + kusaSizeY2 * size[drawIndex]));
				c.drawBitmap(b.bmp, b.src, rDst, null);
			}
		}
	}
}
