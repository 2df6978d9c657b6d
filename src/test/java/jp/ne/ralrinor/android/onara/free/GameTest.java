/*
 * Robolectric tests of the game screen. start() builds OnaraActivity with an accelerometer and
 * sizes its surface to 480x800, which sets the frame loop running with animals spawned. Tests that
 * check exact states end the loop and advance frames themselves with moves(), and passTime() moves
 * each animal's statusChangeTime back instead of sleeping, so a timed status change happens on the
 * next frame. Sleeping tests watch the live loop move or freeze an animal's x.
 */
package jp.ne.ralrinor.android.onara.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreenSurfaceView.class)
public class GameTest {
	ActivityController<OnaraActivity> controller;
	OnaraActivity activity;
	FakeSurfaceHolder holder;
	AnimalController game;
	Sensor acc;

	/** Starts OnaraActivity on a phone with an accelerometer and gives its surface a size; the 20 ms loop then runs. */
	void start() {
		// Only create() runs here so the accelerometer can be added before resume() registers the
		// listener; onResume skips registration when no sensor is found.
		controller = Robolectric.buildActivity(OnaraActivity.class).create();
		activity = controller.get();
		acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(activity.sm).addSensor(acc);
		controller.start().resume();
		holder = (FakeSurfaceHolder) activity.sv.getHolder();
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		game = activity.sv.AnimalCtrl;
	}

	/** Ends the loop so that a test drives the frames itself. */
	void stopLoop() {
		// With the loop thread gone, state changes only through explicit moves() and touch calls,
		// so assertions see no frames in between.
		activity.sv.surfaceDestroyed(holder);
	}

	@After
	public void end() {
		// holder is null when start() never ran or failed early, leaving no loop to end.
		if (holder != null) {
			stopLoop();
		}
	}

	void tap(float x, float y) {
		activity.sv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Puts every live animal on its own spot, animal i at (60 + 120 i, 300). */
	void spread() {
		// 120 px apart on one row, the animals don't overlap, so a tap on a spot hits only that
		// animal; headset() follows each body move.
		for (int i = 0; i < game.Animals.length; i++) {
			game.Animals[i].bodyX = 60 + 120 * i;
			game.Animals[i].bodyY = 300;
			game.Animals[i].headset();
		}
	}

	ShadowSoundPool sounds() {
		return shadowOf(game.Sounds.sp);
	}

	void passTime(long ms) {
		for (AnimalObject a : game.Animals) {
			// Moving the status start back by ms makes the next moves() count that much time as
			// spent in the current status.
			a.statusChangeTime -= ms;
		}
	}

	@Test
	public void startSpawnsFourAllowedAnimalsAndTheLoopMovesThem() throws Exception {
		Context con = RuntimeEnvironment.getApplication();
		// Turning off free type 0 and turning on type 2 leaves type 2 as the only allowed one, so
		// every animal must be of it and type 0's images stay unloaded.
		GlobalsRewards.rewardsPutChar(con, 0, 2);
		GlobalsRewards.rewardsPutChar(con, 2, 1);
		start();

		float[] x = new float[4];
		for (int i = 0; i < 4; i++) {
			assertTrue(game.Animals[i].isAlive);
			assertEquals(2, game.Animals[i].type);
			assertNotNull(game.bAnimal[2][0]);
			x[i] = game.Animals[i].bodyX;
		}
		// Four animals spawn at start, leaving the slot after them dead.
		assertFalse(game.Animals[4].isAlive);
		assertNull(game.bAnimal[0]);
		assertNotNull(ReflectionHelpers.<BackGround>getField(activity.sv, "bg").bBg);

		// The live loop runs during the sleep, so every animal must have walked.
		Thread.sleep(300);
		for (int i = 0; i < 4; i++) {
			assertTrue(game.Animals[i].bodyX != x[i]);
		}
	}

	@Test
	public void noAllowedAnimalLeavesTheSlotsDead() {
		Context con = RuntimeEnvironment.getApplication();
		GlobalsRewards.rewardsPutChar(con, 0, 2);
		// With the free type off and nothing unlocked the allowed list is empty, so no slot comes
		// alive.
		start();
		assertArrayEquals(new int[0], GlobalsRewards.makeNowOkObject(con));
		for (AnimalObject a : game.Animals) {
			assertFalse(a.isAlive);
		}
	}

	@Test
	public void tapOnAnAnimalFartsTheOthersReactAndAPointIsStored() {
		start();
		stopLoop();
		spread();

		// (180,300) is animal 1's spot from spread(): 60 + 120 × 1 = 180.
		tap(180, 300);
		assertEquals(2, game.Animals[1].getStatus());
		assertEquals(3, game.Animals[0].getStatus());
		assertEquals(3, game.Animals[3].getStatus());
		assertTrue(game.OnaPar.flag[0]);
		assertTrue(sounds().wasResourcePlayed(R.raw.onara));
		assertEquals(1, GlobalsRewards.rewardsGetStorePoint(activity));

		// until every animal is back to normal, taps are ignored
		tap(60, 300);
		assertEquals(1, GlobalsRewards.rewardsGetStorePoint(activity));
		// Each 5 s shift plus one frame moves animal 1 a step through status 4 and its sounds back
		// to 0, which reopens taps, so the tap on animal 0 then stores the second point.
		passTime(5000);
		game.moves();
		assertEquals(4, game.Animals[1].getStatus());
		assertTrue(sounds().wasResourcePlayed(R.raw.ehehe));
		passTime(5000);
		game.moves();
		assertTrue(sounds().wasResourcePlayed(R.raw.warai));
		passTime(5000);
		game.moves();
		assertEquals(0, game.Animals[1].getStatus());
		tap(60, 300);
		assertEquals(2, GlobalsRewards.rewardsGetStorePoint(activity));
	}

	@Test
	public void tapOnTheGroundPlantsFoodUntilEverySlotIsTaken() {
		start();
		stopLoop();
		spread();

		for (int i = 0; i < KusaParticle._KusaMax; i++) {
			sounds().clearPlayed();
			// y=700 is below every animal at y=300, so each tap plants food in slot i, and the
			// sound must match the kind drawn: born for 1, born2 for 2, born3 for 3.
			tap(40 + 80 * i, 700);
			int kind = game.KusaPar.kind[i];
			assertTrue(kind >= 1 && kind <= 3);
			int[] born = { R.raw.born, R.raw.born2, R.raw.born3 };
			assertTrue(sounds().wasResourcePlayed(born[kind - 1]));
		}
		sounds().clearPlayed();
		// All five slots are full, so make() finds none: nothing is placed at x=440 and no birth
		// sound plays.
		tap(440, 600);
		for (int i = 0; i < KusaParticle._KusaMax; i++) {
			assertTrue(game.KusaPar.X[i] != 440);
		}
		assertFalse(sounds().wasResourcePlayed(R.raw.born) || sounds().wasResourcePlayed(R.raw.born2)
				|| sounds().wasResourcePlayed(R.raw.born3));
	}

	@Test
	public void anAnimalWalksToFoodEatsGrowsAndAPoisonedOneGivesTheBigFart() {
		start();
		stopLoop();
		spread();
		for (int i = 1; i < 4; i++) {
			// Animals 1 to 3 go down to y=700, over 300 px from the food, leaving the pig at
			// (60,300) the only one in reach.
			game.Animals[i].bodyY = 700;
			game.Animals[i].headset();
		}
		AnimalObject pig = game.Animals[0];
		float size = pig.nowsize;

		// Food lands in slot 0 centred at (120,360), 380 minus the half-size 480/24 = 20; the pig
		// is hypot(60,60) ≈ 85 px away, inside reach 480/3 = 160.
		tap(120, 380);
		// Kind 3 is the poison mushroom; backdating its time by 1000 ms makes it full size at
		// once.
		game.KusaPar.kind[0] = 3;
		game.KusaPar.time[0] -= 1000;
		// Up to 500 frames for the pig to walk over and eat; status 1 marks eating.
		for (int i = 0; i < 500 && pig.getStatus() != 1; i++) {
			game.moves();
		}
		assertEquals(1, pig.getStatus());
		assertTrue(sounds().wasResourcePlayed(R.raw.eat));
		assertEquals(0, game.KusaPar.kind[0]);
		assertTrue(pig.isDokuKinoko);

		// 3 s later one frame ends eating and adds 0.1 to the pig's size.
		passTime(3000);
		game.moves();
		assertEquals(0, pig.getStatus());
		assertEquals(size + 0.1f, pig.nowsize, 0.001f);

		// Tapping the poisoned pig gives the big fart instead of the plain one and uses up the
		// poison.
		tap(pig.bodyX, pig.bodyY);
		assertEquals(8, pig.getStatus());
		assertEquals(9, game.Animals[1].getStatus());
		assertTrue(sounds().wasResourcePlayed(R.raw.onara_big));
		assertFalse(pig.isDokuKinoko);

		// Shifts of 4, 7 and 2 s carry both animals through statuses 10 and 11 back to 0, 13 s in
		// all.
		passTime(4000);
		game.moves();
		assertEquals(10, pig.getStatus());
		assertEquals(10, game.Animals[1].getStatus());
		passTime(7000);
		game.moves();
		assertEquals(11, pig.getStatus());
		passTime(2000);
		game.moves();
		assertEquals(0, pig.getStatus());
		assertEquals(0, game.Animals[1].getStatus());

		// with no food list at hand it still walks
		float x = pig.bodyX;
		// move(null) must skip the food search and still walk.
		pig.move(null);
		assertEquals(0, pig.getStatus());
		assertTrue(pig.bodyX != x);
	}

	@Test
	public void growthStopsAtTheTypesMaximum() {
		start();
		stopLoop();
		AnimalObject a = game.Animals[0];
		// At 0.05 below the cap, one 0.1 growth would overshoot; the assertion checks it stops at
		// the cap.
		a.nowsize = Globals.AnimalMaxSize[a.type] - 0.05f;
		a.setStatus(1);
		passTime(3000);
		game.moves();
		assertEquals(Globals.AnimalMaxSize[a.type], a.nowsize, 0.0001f);
	}

	@Test
	public void aShakeSendsEveryAnimalFlyingAndTheyWalkBackIn() {
		start();
		stopLoop();
		ShadowSensorManager sm = shadowOf(activity.sm);

		// Magnitude 9.8 is under 2 × 9.81 ≈ 19.6, so nothing happens; (20,5,20) has magnitude √825
		// ≈ 28.7 and sends the four animals to status 6.
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.8f }).build());
		assertEquals(0, game.Animals[0].getStatus());

		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 20, 5, 20 }).build());
		for (int i = 0; i < 4; i++) {
			assertEquals(6, game.Animals[i].getStatus());
		}
		assertTrue(sounds().wasResourcePlayed(R.raw.kyaaa));

		// 2 s later status 6 gives way to 7, and up to 1000 frames let animal 0 walk back to 0.
		passTime(2000);
		game.moves();
		assertEquals(7, game.Animals[0].getStatus());
		for (int i = 0; i < 1000 && game.Animals[0].getStatus() == 7; i++) {
			game.moves();
		}
		assertEquals(0, game.Animals[0].getStatus());
	}

	@Test
	public void theMenuStopsAndRestartsTheMotionAndATapRestartsItToo() throws Exception {
		start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());

		activity.onOptionsItemSelected(menu.findItem(OnaraActivity.MENU_STOP));
		// The first sleep lets a frame already under way finish before x is sampled; x must then
		// hold for 200 ms.
		Thread.sleep(50);
		float x = game.Animals[0].bodyX;
		Thread.sleep(200);
		assertEquals(x, game.Animals[0].bodyX, 0f);

		// The same item restarts the motion, so it toggles.
		activity.onOptionsItemSelected(menu.findItem(OnaraActivity.MENU_STOP));
		Thread.sleep(200);
		assertTrue(game.Animals[0].bodyX != x);

		activity.onOptionsItemSelected(menu.findItem(OnaraActivity.MENU_STOP));
		// While stopped, a tap only restarts the motion: MoveStop turns false and no food is
		// planted at (1,1).
		tap(1, 1);
		assertFalse(activity.sv.MoveStop);
		assertEquals(-1, game.KusaPar.isKusaAlive(1, 1));
	}

	@Test
	public void theMenuChangesTheBackgroundSkippingOnesNotOn() {
		Context con = RuntimeEnvironment.getApplication();
		// Background 2 on and 1 still locked make the menu cycle 0, 2, 0.
		GlobalsRewards.rewardsPutBg(con, 2, 1);
		start();
		BackGround bg = ReflectionHelpers.getField(activity.sv, "bg");
		assertEquals(0, bg.now);

		shadowOf(activity).clickMenuItem(OnaraActivity.MENU_BACKGROUND);
		assertEquals(2, bg.now);
		shadowOf(activity).clickMenuItem(OnaraActivity.MENU_BACKGROUND);
		assertEquals(0, bg.now);

		// turned off on the rewards screen: coming back moves off it
		GlobalsRewards.rewardsPutBg(con, 0, 2);
		// A new surface change reloads the background and must move off background 0.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		assertEquals(2, bg.now);
	}

	@Test
	public void theMenuOpensTheRewardsScreen() {
		start();
		shadowOf(activity).clickMenuItem(OnaraActivity.MENU_REWARDS);
		assertEquals(RalrinorRewardsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pauseReleasesTheSoundsAndStopsTheLoopResumeRebuildsThem() throws Exception {
		start();
		MySound before = game.Sounds;
		// Pausing must drop game.Sounds, unregister the sensor listener and stop the loop; the 50
		// ms sleep lets a running frame end before x is sampled.
		controller.pause();
		assertNull(game.Sounds);
		assertFalse(shadowOf(activity.sm).hasListener(activity));
		Thread.sleep(50);
		float x = game.Animals[0].bodyX;
		Thread.sleep(200);
		assertEquals(x, game.Animals[0].bodyX, 0f);

		// Resume must build a new MySound, register the listener again and restart the loop.
		controller.resume();
		assertNotNull(game.Sounds);
		assertTrue(shadowOf(activity.sm).hasListener(activity));
		assertNotSame(before, game.Sounds);
		Thread.sleep(200);
		assertTrue(game.Animals[0].bodyX != x);
	}
}
