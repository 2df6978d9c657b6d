/*
 * Runs a render thread that, about every 20 ms while the surface exists, moves the animals (unless
 * MoveStop is set) and then draws the background and the animals on a locked canvas.
 * surfaceChanged stores the size, passes it to AnimalCtrl, builds bg on the first call and starts
 * the thread only if none is running. surfaceDestroyed clears isRun and waits until run has
 * returned. Pause and Resume set isStop, which keeps the thread idle without drawing. isStop,
 * isRun and MoveStop are written on the UI thread and read by the render thread.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// 背景と動物を描画するSurfaceView
public class MySurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	// 背景のインスタンス
	private BackGround bg = null;
	// 動物管理のインスタンス
	AnimalController AnimalCtrl = null;
	// 画面のサイズ
	private int MyW, MyH;
	// スレッドの処理中かどうかのフラグ
	private volatile boolean isRun = false;
	/**
	 * While true, the loop in run only sleeps in 5 ms steps, so the animals neither move nor are
	 * drawn.
	 */
	private boolean isStop = false;
	// スレッド
	private Thread thread;
	// コンテキスト
	private Context con;
	// 処理時間を制御するのに必要
	private long oldTime,ms,nowTime;
	// パラパラマンガを止めるかどうかのフラグ
	boolean MoveStop;

	// 描画用
	private Canvas canvas;
	/**
	 * Reused by the render thread on every frame and reset to null before each lock, so a failed
	 * lock is never unlocked.
	 */
	SurfaceHolder holder;

	/**
	 * コンストラクタ
	 * 
	 * @param c
	 *            コンテキスト
	 * @param HanMain
	 *            メインアクティビティのハンドラ
	 */
	public MySurfaceView(Context c, Handler HanMain) {
		super(c);
		con = c;
		
		// クリック可能にする
		this.setClickable(true);
		// コールバック登録
		getHolder().addCallback(this);

		// Setting oldTime here means the first frame waits until 20 ms have passed since
		// construction.
		oldTime = System.currentTimeMillis();
		AnimalCtrl = new AnimalController(con);
		MoveStop = false;
	}

	/**
	 * シェイクされたことを動物に伝える関数
	 */
	public void shock() {
		Globals.Log("MySurfaceView:shock");
		if (AnimalCtrl != null) {
			AnimalCtrl.shock();
		}
	}

	/**
	 * 動きの停止・再開を切り替える処理
	 * 
	 */
	public void Stopping() {
		// Toggles the freeze; a touch in onTouchEvent also clears it.
		MoveStop = !MoveStop;
	}

	public void changeBackGround() {
		if (bg != null) {
			bg.changeBackGround();
		}
	}

	/**
	 * 再開時に呼ぶ関数
	 */
	public void Resume() {
		Globals.Log("MySurfaceView:Resume");
		AnimalCtrl.Resume();
		isStop = false;
	}

	public void Pause() {
		isStop = true;

		Globals.Log("MySurfaceView:Pause");
		
		AnimalCtrl.Pause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// なし
	}

	/**
	 * Surfaceが変わった時に呼ばれるメソッド、主にサイズ変更で使う。
	 * 
	 * @param holder
	 *            ホルダー
	 * @param format
	 *            ピクセルフォーマット
	 * @param width
	 *            画面の横幅
	 * @param height
	 *            画面の高さ
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// メンバ変数に横幅を保存
		MyW = width;
		// メンバ変数に高さを保存
		MyH = height;
		Globals.Log("MySurfaceView:surfaceChanged W,H=" + MyW + "," + MyH);

		// The size is passed on every surface change, but bg is created only once, with the first
		// size; setting() still runs each time.
		AnimalCtrl.setSize(MyW, MyH);

		if (bg == null) {
			bg = new BackGround(con, MyW, MyH);
		}
		bg.setting();

		// Guards against starting a second render thread when the surface changes while the first
		// is still running.
		if (!isRun) {
			// フラグをtrueに
			isRun = true;
			// スレッドの作成
			thread = new Thread(this);
			thread.start();
		}

		Globals.Log("MySurfaceView:surfaceChanged End");
	}

	/**
	 * Surfaceが破棄された時に呼ばれる
	 * 
	 * @param holder
	 *            ホルダー
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Globals.Log("MySurfaceView:surfaceDestroyed");

		// フラグをfalseに
		isRun = false;
		// スレッドがなくなるまで繰り返し
		while (thread.isAlive()) {

		}
		
	}

	public void run() {

		while (isRun) {
			// 現在の時間を取得
			nowTime = System.currentTimeMillis();
			// ms = 現在の時間 - 前回の処理時間
			ms = nowTime - oldTime;

			// isStop:一時停止中は画面の更新を止める
			// 20ミリ秒経過していなければスリープ
			if (isStop || ms < 20) {
				// スレッドのスリープ
				try {
					Thread.sleep(5);
				} catch (Exception e) {
					e.printStackTrace();
				}

				continue;
			} else {
				oldTime = nowTime;
			}

			// 移動処理
			if (!MoveStop) {
				// 移動処理
				AnimalCtrl.moves();
			}

			// 描画するキャンバスを取得
			canvas = null;
			holder = null;
			// ロックしてcanvasを渡す。
			try {
				holder = getHolder();
				// Drawing errors are caught so the loop keeps running; the canvas is posted only
				// when both the holder and the canvas were obtained.
				canvas = holder.lockCanvas();

				if (bg != null) {
					// 背景の描画
					bg.draw(canvas);
				}
				// 動物の描画
				AnimalCtrl.draws(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 両方nullじゃなかったら
			if (holder != null && canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (AnimalCtrl == null) {
			return super.onTouchEvent(event);
		} else {

			// 停止中ならタッチで再開する
			if (MoveStop) {
				Globals.Log("MySurfaceView:onTouchEvent PauseEnd");
				MoveStop = false;
				return super.onTouchEvent(event);
			}

			// タッチした場所、状態によって行う処理を変える
			switch (event.getAction()) {
			// Only the press position reaches AnimalCtrl; moves and releases are ignored here, but
			// every event still goes to super so click handling keeps working.
			case MotionEvent.ACTION_DOWN: // 押された状態
				AnimalCtrl.putTouchPoint(event.getX(), event.getY());
				break;

			}

			// 他のタッチイベントを処理する
			return super.onTouchEvent(event);
		}

	}
}
