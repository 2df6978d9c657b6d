/*
 * Robolectric tests of the rewards screen and its Tapjoy calls, where
 * TapjoyConnect.failNextAnswers(n) makes that many following answers fail. Each test starts from a
 * Tapjoy balance spent down to 0, opens the screen, runs posted UI work through waitFor until the
 * expected text or dialog appears, and checks the shown points, stored statuses and dialogs.
 * Points stored in play are handed to Tapjoy when the screen opens, seen as the local counter
 * dropping to 0 and the shown total rising.
 */
package jp.ne.ralrinor.android.onara.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
	Context con = RuntimeEnvironment.getApplication();

	/** Tapjoy's balance outlives a test in memory: it is brought back to 0 through the SDK's own calls. */
	@Before
	public void emptyTheBalance() throws Exception {
		TapjoyConnect.requestTapjoyConnect(con, "", "");
		// Clears any failures a previous test left, so these cleanup calls get through.
		TapjoyConnect.failNextAnswers(0);
		// Reads the total through the callback, then spends exactly that much; each latch allows 5
		// s before the setup fails.
		final int[] total = new int[1];
		final CountDownLatch got = new CountDownLatch(1);
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
			public void getUpdatePoints(String currencyName, int pointTotal) {
				total[0] = pointTotal;
				got.countDown();
			}

			public void getUpdatePointsFailed(String error) {
			}
		});
		assertTrue(got.await(5, TimeUnit.SECONDS));
		final CountDownLatch spent = new CountDownLatch(1);
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(total[0], new TapjoySpendPointsNotifier() {
			public void getSpendPointsResponse(String currencyName, int pointTotal) {
				spent.countDown();
			}

			public void getSpendPointsResponseFailed(String error) {
			}
		});
		assertTrue(spent.await(5, TimeUnit.SECONDS));
	}

	ActivityController<RalrinorRewardsActivity> open() {
		// setup() runs create, start, resume and visible; window focus is then delivered as on a
		// device.
		ActivityController<RalrinorRewardsActivity> c = Robolectric.buildActivity(RalrinorRewardsActivity.class).setup();
		c.windowFocusChanged(true);
		return c;
	}

	/** Runs what Tapjoy's answers posted to the UI thread until the condition holds. */
	void waitFor(BooleanSupplier condition) throws Exception {
		// Up to 500 rounds of about 10 ms, roughly 5 s; each round first runs the tasks queued on
		// the main looper, where Tapjoy's answers arrive.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	void waitForPoints(final RalrinorRewardsActivity a, final String shown) throws Exception {
		waitFor(() -> shown.equals(a.txPoint.getText().toString()));
	}

	String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	void touch(RalrinorRewardsActivity.RewardsImgView tile) {
		// A lone ACTION_UP at (0,0) counts as a touch on the tile.
		tile.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	String caption(RalrinorRewardsActivity a, int row, int col) {
		// ll2 alternates tile rows and caption rows, two items a row: caption row 1 holds Pig and
		// Cow, row 3 Elephant, rows 5 and 7 the backgrounds.
		LinearLayout captions = (LinearLayout) a.ll2.getChildAt(row);
		return ((TextView) captions.getChildAt(col)).getText().toString();
	}

	int header(RalrinorRewardsActivity a) {
		// The resource ID the help image's drawable came from tells the English header from the
		// Japanese one.
		return shadowOf(((ImageView) a.findViewById(R.id.id_rwd_imv_help)).getDrawable()).getCreatedFromResId();
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void openingAwardsTheStoredPointsAndShowsTheGrid() throws Exception {
		// 7 stored points are handed over on opening: shown total 7, local counter 0.
		GlobalsRewards.rewardsPutStorePoint(con, 7);
		RalrinorRewardsActivity a = open().get();
		waitForPoints(a, "7");
		assertEquals(0, GlobalsRewards.rewardsGetStorePoint(con));

		// two rows of tiles and two of captions for the animals, the same for the backgrounds
		assertEquals(8, a.ll2.getChildCount());
		assertEquals("Pig", caption(a, 1, 0));
		// Paid items add their cost in brackets with the unit Bu; the free pig shows its name
		// alone.
		assertEquals("Cow(50 Bu)", caption(a, 1, 1));
		assertEquals("Night sky(100 Bu)", caption(a, 7, 0));
		assertEquals(R.drawable.rwd_header01e, header(a));
		// the point text is half the header's height in pixels, on a dense screen too
		int height = a.findViewById(R.id.id_rwd_imv_header).getLayoutParams().height;
		assertTrue(height > 0);
		// The text size is in pixels, so at hdpi's density 1.5 it still equals half the header
		// height with no density scaling.
		assertEquals(height / 2, a.txPoint.getTextSize(), 0.5f);
	}

	@Test
	@Config(qualifiers = "ja")
	public void aJapanesePhoneShowsTheJapaneseNamesAndHeaders() throws Exception {
		RalrinorRewardsActivity a = open().get();
		// Japanese captions come from the _MSG arrays, English ones from _MSGen.
		assertEquals("ブタ", caption(a, 1, 0));
		assertEquals("夜空(100 Bu)", caption(a, 7, 0));
		assertEquals(R.drawable.rwd_header01, header(a));
	}

	@Test
	public void withNoneStoredTheTotalIsFetchedAndComingBackFetchesItAgain() throws Exception {
		GlobalsRewards.rewardsPutStorePoint(con, 5);
		// The first open hands over 5.
		waitForPoints(open().get(), "5");

		ActivityController<RalrinorRewardsActivity> second = open();
		// A second open with none stored fetches the total, still 5.
		waitForPoints(second.get(), "5");

		GlobalsRewards.rewardsPutStorePoint(con, 4);
		// 4 more stored and handed over make 9.
		waitForPoints(open().get(), "9");

		// Pausing and resuming the second screen fetches again and shows 9 as well.
		second.pause().resume();
		waitForPoints(second.get(), "9");
	}

	@Test
	public void withoutANetworkAnErrorShowsAndNothingIsAsked() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the no-network message shows, Tapjoy is not asked, the points
		// stay --- and the 3 stored points are kept.
		shadowOf(cm).setActiveNetworkInfo(null);
		GlobalsRewards.rewardsPutStorePoint(con, 3);
		RalrinorRewardsActivity a = open().get();
		assertEquals(con.getString(R.string._MSG_NONET), latestMessage());
		// Sleeping then running the looper gives any queued answer time to show before checking
		// nothing changed.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("---", a.txPoint.getText().toString());
		assertEquals(3, GlobalsRewards.rewardsGetStorePoint(con));
	}

	@Test
	public void failuresAreRetriedAndTheThirdInARowShowsCantConnect() throws Exception {
		// Two failed answers are retried until success, and no failure dialog is left showing.
		TapjoyConnect.failNextAnswers(2);
		waitForPoints(open().get(), "0");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}

		GlobalsRewards.rewardsPutStorePoint(con, 3);
		// Three failures in a row show the can't-connect message and leave the stored 3 untouched.
		TapjoyConnect.failNextAnswers(3);
		RalrinorRewardsActivity a = open().get();
		final String cant = con.getString(R.string._MSG_CANT_CONNECT_TAPJOY);
		waitFor(() -> cant.equals(latestMessage()));
		assertEquals("---", a.txPoint.getText().toString());
		assertEquals(3, GlobalsRewards.rewardsGetStorePoint(con));
	}

	@Test
	public void aLockedTileIsUnlockedWithEnoughPoints() throws Exception {
		GlobalsRewards.rewardsPutStorePoint(con, 50);
		RalrinorRewardsActivity a = open().get();
		waitForPoints(a, "50");
		assertEquals(0, a.rivCh[1].Status);

		// A locked tile with enough points asks for confirmation; confirming spends 50, leaving 0,
		// and sets status 1, so type 1 joins type 0 in the allowed list.
		touch(a.rivCh[1]);
		assertEquals(con.getString(R.string._MSG_SPEND_CHECK), latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final String ok = con.getString(R.string._MSG_SPEND_OK);
		waitFor(() -> ok.equals(latestMessage()));
		assertEquals("0", a.txPoint.getText().toString());
		assertEquals(1, GlobalsRewards.rewardsGetChar(con, 1));
		assertEquals(1, a.rivCh[1].Status);
		assertEquals(0, GlobalsRewards.makeNowOkObject(con)[0]);
		assertEquals(1, GlobalsRewards.makeNowOkObject(con)[1]);
	}

	@Test
	public void tooFewPointsOrARefusedSpendLeaveTheTileLocked() throws Exception {
		RalrinorRewardsActivity a = open().get();
		waitForPoints(a, "0");
		// With 0 points, touching a 50-point background shows the not-enough-points message
		// instead of asking.
		touch(a.rivBg[1]);
		assertEquals(con.getString(R.string._MSG_NOPOINT), latestMessage());

		GlobalsRewards.rewardsPutStorePoint(con, 50);
		a = open().get();
		waitForPoints(a, "50");
		touch(a.rivBg[1]);
		// Set after the confirm dialog opens, the failure hits the spend itself; the refusal
		// message carries extra detail after its fixed text, and the tile stays locked.
		TapjoyConnect.failNextAnswers(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final String refused = con.getString(R.string._MSG_CANT_SPEND_POINT);
		waitFor(() -> latestMessage().startsWith(refused) && latestMessage().length() > refused.length());
		assertEquals(0, GlobalsRewards.rewardsGetBg(con, 1));
	}

	@Test
	public void anUnlockedTileTurnsOffAndOnAndTheGameFollows() throws Exception {
		RalrinorRewardsActivity a = open().get();
		// Touching an unlocked tile flips it between 1 and 2; with the free pig off, no type is
		// allowed.
		touch(a.rivCh[0]);
		assertEquals(2, GlobalsRewards.rewardsGetChar(con, 0));
		assertEquals(0, GlobalsRewards.makeNowOkObject(con).length);
		touch(a.rivCh[0]);
		assertEquals(1, GlobalsRewards.rewardsGetChar(con, 0));
		assertEquals(1, GlobalsRewards.makeNowOkObject(con).length);

		touch(a.rivBg[0]);
		assertEquals(2, GlobalsRewards.rewardsGetBg(con, 0));
	}

	@Test
	public void helpOpensOnceAndItsButtonClosesIt() throws Exception {
		ActivityController<RalrinorRewardsActivity> c = open();
		RalrinorRewardsActivity a = c.get();
		a.findViewById(R.id.id_rwd_imv_help).performClick();
		Dialog help = a.dialogH;
		assertNotNull(help);
		assertTrue(help.isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		// A second click while it shows reuses the dialog and shows nothing new.
		a.findViewById(R.id.id_rwd_imv_help).performClick();
		assertSame(help, a.dialogH);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// Its button closes it and clears dialogH, so the next click opens a fresh one.
		help.findViewById(R.id.Button01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!help.isShowing());
		assertNull(a.dialogH);

		a.findViewById(R.id.id_rwd_imv_offer).performClick();

		// a screen rebuilt while the help shows, as on rotation, opens it again
		a.findViewById(R.id.id_rwd_imv_help).performClick();
		help = a.dialogH;
		// recreate() rebuilds the activity as rotation would; the new instance opens its own help
		// dialog.
		c.recreate().windowFocusChanged(true);
		c.get().findViewById(R.id.id_rwd_imv_help).performClick();
		assertNotSame(help, c.get().dialogH);
		assertTrue(c.get().dialogH.isShowing());
	}
}
