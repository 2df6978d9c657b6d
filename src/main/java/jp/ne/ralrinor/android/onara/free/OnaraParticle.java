/*
 * Keeps a fixed pool of 12 fart sprites in parallel arrays indexed by slot, with flag marking
 * slots in use. make2 claims the first free slot. move grows a sprite linearly for the first 2500
 * ms and then drifts it; after 3500 ms it fades the sprite one alpha step per call until the slot
 * is freed. draw renders each active slot scaled around its point, mirrored when isRight, and
 * alternates image frames in the late phase. A poison particle also uses han to schedule a burst
 * of fainter particles down the screen 500 ms later.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

//##################################################
//		屁のパーティクル用クラス
//##################################################
public class OnaraParticle {
	// ループ用のインデックス
	int drawIndex, moveIndex;
	long moveNowTime, drawNowTime;
	/**
	 * Image index chosen in draw, either 1 or 2, so bOnara must hold at least three images.
	 */
	int pos;

	// 屁の画像
	MyBitmap[] bOnara = null;

	// コンテキスト（画像読み込み用）
	Context con;
	// 画面サイズ
	int W, H;

	// パーティクル関連
	// 表示する画像数の設定
	public final static int _ParticlMax = 12;
	// 屁の画像の縦横比(高さ/幅)
	public static final float _OnaraSizeHpW = 0.62f;
	/**
	 * Half width and half height of a sprite at scale 1; with W=600 they are 100 and 62.
	 */
	float onaraSizeX2, onaraSizeY2;
	public final static int _OnaraAliveTime = 3500;
	// false:置いてある true:アクティブ
	boolean[] flag = null;
	float[] X, Y;
	boolean[] isRight;
	float[] size;
	/**
	 * size is the current scale, growing from 0 to osize over the first 2500 ms.
	 */
	float[] osize;
	int[] alpha;
	long[] time;

	// 描画用
	Rect rDst;
	Paint p;

	// 初期化・作成用
	int index;

	/**
	 * オナラエフェクトのコンストラクタ
	 * 
	 * @param _con
	 *            コンテキスト(画像読み込み用)
	 * @param _W
	 *            画面の幅
	 * @param _H
	 *            画面の高さ
	 */
	public OnaraParticle(Context _con, int _W, int _H) {
		con = _con;

		// ★画面サイズの取得★
		W = _W;
		H = _H;

		// オナラの部分のサイズ
		onaraSizeX2 = W/6.0f;
		onaraSizeY2 = onaraSizeX2 * _OnaraSizeHpW;

		// 画像のロード・作成
		bOnara = new MyBitmap[Globals.OnaraBmpRes.length];
		for (int i = 0; i < Globals.OnaraBmpRes.length; i++) {
			bOnara[i] = new MyBitmap(con, Globals.OnaraBmpRes[i]);
		}
		
		rDst = new Rect(0, 0, 0, 0);
		p = new Paint();
		// 設定:パーティクルの表示数の限界
		flag = new boolean[_ParticlMax];
		// 表示するX,Y座標
		X = new float[_ParticlMax];
		Y = new float[_ParticlMax];
		isRight = new boolean[_ParticlMax];
		// 表示サイズ
		size = new float[_ParticlMax];
		osize = new float[_ParticlMax];
		alpha = new int[_ParticlMax];
		time = new long[_ParticlMax];
		// 初期化処理
		// flagをfalse(置いてある)に
		for (index = 0; index < flag.length; index++) {
			flag[index] = false;
		}
		
	} // オナラのコンストラクタ終わり

	/**
	 * 既定の透明度で屁のパーティクルを作成する
	 * 
	 * @param x
	 * @param y
	 * @param _isRight
	 * @param width
	 * @param nowsize
	 * @param isDokuOnara
	 */
	public void make(float x, float y, boolean _isRight, float width, float nowsize, boolean isDokuOnara) {

		// Default opacity is 192 out of 255.
		make2(x, y, _isRight, width, nowsize, isDokuOnara, 192);

	}
	
	public void make2(float x, float y, boolean _isRight, float width, float nowsize, boolean isDokuOnara, int _alpha) {

		for (index = 0; index < _ParticlMax; index++) {
			// When all 12 slots are active, the new particle is silently dropped.
			if (flag[index]) continue;
			
			// 座標・透明度の設定
			X[index] = x + (_isRight ? -width : width);
			Y[index] = y;
			isRight[index] = _isRight;
			size[index] = 0;
			osize[index] = nowsize;
			alpha[index] = _alpha;

			time[index] = System.currentTimeMillis();
			if (isDokuOnara) {
				// A poison particle always grows to scale 18, whatever nowsize was.
				osize[index] = 18.0f;
				// han was created during construction, so the burst runs on that thread's looper
				// after 500 ms.
				han.sendEmptyMessageDelayed(0, 500);
			}
			
			flag[index] = true;
			
			break;
		} // フラグの終わり
	}
	
	// 画面全体に縦に並べて屁を追加するハンドラ
	Handler han = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// With H=1000 the step is 100, giving ten calls at y=0 to 900 with width 0, so X is a
			// random x; only as many as there are free slots appear, at alpha 128.
			for(int i = 0;i < H;i+= H/10){
				make2(Globals.RandomNum(W), i, Globals.RandomTF(),
						0, 2 + Globals.RandomFloat(2), false, 128);
			}
		}
	};

	public void move() {

		moveNowTime = System.currentTimeMillis();

		// 移動処理
		for (moveIndex = 0; moveIndex < _ParticlMax; moveIndex++) {
			// 「flag」がfalseだとこの処理をしないで次のループへ
			if (flag[moveIndex]) {
				// Example: with osize 2, an elapsed time of 1250 ms gives size 1.0.
				if (moveNowTime - time[moveIndex] < (_OnaraAliveTime - 1000)) {
					// サイズの変化
					size[moveIndex] = ((float) (moveNowTime - time[moveIndex]) / (_OnaraAliveTime - 1000))
							* osize[moveIndex];

				} else {
					// After 2500 ms the size stays at its last value and X drifts 0.1 per call,
					// decreasing for right-facing slots.
					X[moveIndex] += (isRight[moveIndex] ? -0.1f : 0.1f);
				}

				// 時間が来たら透明に
				if (time[moveIndex] + _OnaraAliveTime <= moveNowTime) {
					// An alpha of 192 takes 192 calls after 3500 ms before the slot is freed.
					alpha[moveIndex]--;
					if (alpha[moveIndex] <= 0) {
						flag[moveIndex] = false;
					}
				}
			}
		}
	}

	public void draw(Canvas c) {
				
		drawNowTime = System.currentTimeMillis();
				
		// パーティクルの描画
		for (drawIndex = 0; drawIndex < flag.length; drawIndex++) {
			// 「flag」がfalseの時実行しない
			if (flag[drawIndex]) {
				
				pos = 1;
				if (drawNowTime - time[drawIndex] >= (_OnaraAliveTime - 1000)) {
					// Toggles every 500 ms: an elapsed time of 2500 gives 5, which is odd, so
					// frame 2; 3000 gives frame 1.
					pos = (((drawNowTime - time[drawIndex]) / 500) % 2 == 0) ? 1
							: 2;
				}
								
				// 透明度の設定:int型の場合、0~255の値で指定
				p.setAlpha(alpha[drawIndex]);
				
				// 位置の指定
				rDst.set((int) (X[drawIndex] - onaraSizeX2
						* size[drawIndex]), (int) (Y[drawIndex] - onaraSizeY2
						* size[drawIndex]), (int) (X[drawIndex] + onaraSizeX2
						* size[drawIndex]), (int) (Y[drawIndex] + onaraSizeY2
						* size[drawIndex]));
				
				// 反転
				c.save();
				// rDst is centred on X and Y with half extents onaraSizeX2*size and
				// onaraSizeY2*size. Right-facing sprites are mirrored about that centre, and
				// restore keeps the mirroring from affecting later slots.
				if (isRight[drawIndex]) {
					c.scale(-1.0f, +1.0f,
							rDst.centerX(), rDst.centerY());
				}
				// 描画
				c.drawBitmap(bOnara[pos].bmp,
						bOnara[pos].src, rDst, p);
				c.restore();
			}

		}

	}
}
