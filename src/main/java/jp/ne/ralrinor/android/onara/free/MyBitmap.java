/*
 * Decodes a drawable resource once and keeps a source rectangle covering the whole image, which
 * callers pass to Canvas.drawBitmap to stretch the full picture into any destination rectangle.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

//##################################################
//		画像と、その全体を表す矩形
//##################################################
public class MyBitmap {
	// 画像
	Bitmap bmp;
	// 描画元の矩形(画像全体)
	Rect src;

	public MyBitmap(Context con, int resId) {
		bmp = BitmapFactory.decodeResource(con.getResources(), resId);
		src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
	}
}
