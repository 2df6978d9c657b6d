/*
 * Chooses and draws one full-screen background among the reward backgrounds, skipping any whose
 * stored status is not 1. setting() and changeBackGround() load the bitmap for index now, so one
 * of them must run before draw(), which stretches that bitmap over the whole screen.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

//##################################################
//		背景:ごほうび画面の背景(GlobalsRewards._RWD_BG_*)と同じ順番
//##################################################
public class BackGround {
	Context con;
	// 画面サイズ
	int W, H;
	// 今の背景の番号
	int now;
	// 今の背景の画像
	MyBitmap bBg = null;
	// 画面全体
	Rect rDst;

	public BackGround(Context _con, int _W, int _H) {
		con = _con;
		W = _W;
		H = _H;
		now = 0;
		rDst = new Rect(0, 0, W, H);
	}

	/**
	 * 今の背景を読み込む。今の背景が使えない(ロック・オフ)なら次の使える背景にする
	 */
	public void setting() {
		if (GlobalsRewards.rewardsGetBg(con, now) != 1) {
			next();
		}
		bBg = new MyBitmap(con, GlobalsRewards._RWD_BG_PICS[now]);
	}

	/**
	 * 次の使える背景に変える(最後の次は最初)
	 */
	public void changeBackGround() {
		next();
		bBg = new MyBitmap(con, GlobalsRewards._RWD_BG_PICS[now]);
	}

	// 使える(Status=1)背景を一つ先へ探す。なければそのまま
	void next() {
		// Offsets 1 to num reach now itself last, so with only now usable it stays, and with none
		// usable now is kept anyway. Example: now 0 with backgrounds 0 and 2 on gives 2.
		int num = GlobalsRewards._RWD_BG_PICS.length;
		for (int i = 1; i <= num; i++) {
			if (GlobalsRewards.rewardsGetBg(con, (now + i) % num) == 1) {
				now = (now + i) % num;
				return;
			}
		}
	}

	public void draw(Canvas c) {
		c.drawBitmap(bBg.bmp, bBg.src, rDst, null);
	}
}
