package jp.ne.ralrinor.android.onara.free;

import android.graphics.PixelFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game in its host, Robolectric playing the phone: run by the README's start command alone.
 * It gives the surface a phone's size, lets the game run about a second and prints what it then holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreenSurfaceView.class)
public class OnaraLauncher {
	@Test
	public void start() throws Exception {
		OnaraActivity activity = Robolectric.buildActivity(OnaraActivity.class).create().start().resume().get();
		FakeSurfaceHolder holder = (FakeSurfaceHolder) activity.sv.getHolder();
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		Thread.sleep(1000);

		AnimalController game = activity.sv.AnimalCtrl;
		System.out.println("OnaraActivity running on a 480x800 surface");
		for (int i = 0; i < game.Animals.length; i++) {
			AnimalObject a = game.Animals[i];
			if (a.isAlive) {
				System.out.printf("animal %d: type %s, status %d, at (%.0f, %.0f)%n", i,
						GlobalsRewards._RWD_ANIMAL_MSGen[a.type], a.getStatus(), a.bodyX, a.bodyY);
			}
		}
		System.out.println("background: " + GlobalsRewards._RWD_BG_MSGen[ReflectionHelpers.<BackGround>getField(activity.sv, "bg").now]);
		System.out.println("stored points: " + GlobalsRewards.rewardsGetStorePoint(activity));
		activity.sv.surfaceDestroyed(holder);
	}
}
