/*
 * Runs the game in a full-screen, screen-on window whose only content is a MySurfaceView.
 * Lifecycle calls pass through to the view, accelerometer readings stronger than twice standard
 * gravity trigger its shock(), and the options menu stops or restarts its motion, switches its
 * background or opens the rewards screen.
 */
package jp.ne.ralrinor.android.onara.free;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

//##################################################
//		起動画面:動物と背景のSurfaceView
//##################################################
public class OnaraActivity extends Activity implements SensorEventListener {
	// メニューの項目
	public static final int MENU_STOP = Menu.FIRST;
	public static final int MENU_BACKGROUND = Menu.FIRST + 1;
	public static final int MENU_REWARDS = Menu.FIRST + 2;
	// シェイクとみなす加速度(重力の2倍)
	public static final float _ShakeAccel = SensorManager.GRAVITY_EARTH * 2.0f;

	MySurfaceView sv;
	Handler handler;
	SensorManager sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Volume keys then adjust STREAM_MUSIC, the stream MySound plays on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		handler = new Handler();
		sv = new MySurfaceView(this, handler);
		setContentView(sv);

		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sv.Resume();
		// A device without an accelerometer simply gets no shake input.
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (acc != null) {
			sm.registerListener(this, acc, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause() {
		// Unregistering before pausing the view keeps shakes from reaching a paused view.
		sm.unregisterListener(this);
		sv.Pause();
		super.onPause();
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Example: at rest (0,0,9.8) gives 9.8, under the 19.6 threshold; (20,5,20) gives about
		// 28.7, a shake. Every reading above the threshold calls shock() again.
		if (Math.sqrt(x * x + y * y + z * z) > _ShakeAccel) {
			sv.shock();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_STOP, Menu.NONE, R.string.menu_stop);
		menu.add(Menu.NONE, MENU_BACKGROUND, Menu.NONE, R.string.menu_background);
		menu.add(Menu.NONE, MENU_REWARDS, Menu.NONE, R.string.menu_rewards);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_STOP:
			sv.Stopping();
			return true;
		case MENU_BACKGROUND:
			sv.changeBackGround();
			return true;
		case MENU_REWARDS:
			startActivity(new Intent(this, RalrinorRewardsActivity.class));
			return true;
		}
		// Items not handled above fall back to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
