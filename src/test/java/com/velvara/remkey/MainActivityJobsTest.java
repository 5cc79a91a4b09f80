package com.velvara.remkey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest
{
	/**
	 * The request MainActivity sends to the selected PC at start, on a single tap of an address
	 * field and when an address field gains focus.
	 */
	private static final String VOLUME_GET = "func:volume_get:false:false:false";
	private Context app;
	private PcSocket pc;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void SetUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		pc = PcSocket.Start();
		// Stored before setup so that the activity reads it at start; the pc2 sockets in the
		// two-PC tests bind to this address.
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putString("edAdr2", "127.0.0.2").commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Takes in the start-up request; without this, a test's first Receive would get it in
		// place of its own message.
		assertEquals(VOLUME_GET, pc.Receive());
	}

	@After
	public void TearDown()
	{
		// Some tests destroy the activity themselves, and this check keeps it from being destroyed
		// a second time.
		if (!activity.isDestroyed())
			controller.destroy();
		pc.close();
	}

	private String Text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// ==================================================== Keys and launch buttons
	@Test
	public void KeyButtonsSendTheirKeys() throws Exception
	{
		activity.findViewById(R.id.btWin).performClick();
		assertEquals("key:windows_key:false:false:false", pc.Receive());
		activity.findViewById(R.id.btPlayPause).performClick();
		assertEquals("key:play_pause:false:false:false", pc.Receive());
		activity.findViewById(R.id.btAltF4).performClick();
		// Only the last of the three flags is true for btAltF4, while the plain keys above leave
		// all three false.
		assertEquals("key:F4:false:false:true", pc.Receive());
	}

	@Test
	public void LongPressSendsLaunchKeyAndTeamViewerOpensOnlyWithDefaultCaption() throws Exception
	{
		// performLongClick returns true only when a long-click listener handled the press.
		assertTrue(activity.findViewById(R.id.btVideo).performLongClick());
		assertEquals("key:vid_pl:false:false:false", pc.Receive());

		// Registers a launcher activity for this package with the shadow package manager so that a
		// launch intent for it resolves.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.teamviewer.teamviewer.market.mobile");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.teamviewer.teamviewer.market.mobile";
		info.activityInfo.name = "Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, info);

		assertTrue(activity.findViewById(R.id.btTeamV).performLongClick());
		assertEquals("key:team_v:false:false:false", pc.Receive());
		assertEquals("com.teamviewer.teamviewer.market.mobile", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		((TextView) activity.findViewById(R.id.btTeamV)).setText("PC2");
		assertTrue(activity.findViewById(R.id.btTeamV).performLongClick());
		assertEquals("key:team_v:false:false:false", pc.Receive());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	// ==================================================== Mouse buttons and touchpad
	private MotionEvent Event(int action, float x, float y)
	{
		// Down time and event time are the same instant, and the last argument is a meta state of
		// zero, meaning no modifier keys.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	@Test
	public void MouseButtonSendsDownThenUp() throws Exception
	{
		View bt = activity.findViewById(R.id.btMouseL);
		// Each touch edge gives a message of its own: down on ACTION_DOWN and up on ACTION_UP.
		bt.dispatchTouchEvent(Event(MotionEvent.ACTION_DOWN, 5, 5));
		assertEquals("key:left_button_down:false:false:false", pc.Receive());
		bt.dispatchTouchEvent(Event(MotionEvent.ACTION_UP, 5, 5));
		assertEquals("key:left_button_up:false:false:false", pc.Receive());
	}

	/** A point of scrollView1's own coordinates: dx right of btEnter's left edge, dy above btBksp's bottom edge. */
	private float[] PadPoint(int dx, int dy)
	{
		int[] sv = new int[2], enter = new int[2], bksp = new int[2];
		View vBksp = activity.findViewById(R.id.btBksp);
		activity.findViewById(R.id.scrollView1).getLocationOnScreen(sv);
		activity.findViewById(R.id.btEnter).getLocationOnScreen(enter);
		vBksp.getLocationOnScreen(bksp);
		// Example: with scrollView1 at screen y 100, btBksp at y 500 and 60 high, dy 10 gives 500
		// + 60 - 100 - 10 = 450 in the pad's own coordinates.
		return new float[] {enter[0] - sv[0] + dx, bksp[1] + vBksp.getHeight() - sv[1] - dy};
	}

	private void Touch(int action, float[] p)
	{
		activity.findViewById(R.id.scrollView1).dispatchTouchEvent(Event(action, p[0], p[1]));
	}

	@Test
	public void TouchpadDragSendsStepsAcrossWholePad() throws Exception
	{
		// The start lies beside btBksp, in the pad's bottom strip.
		float[] p = PadPoint(20, 10);
		// The first move, at the down point itself, already sends a message with a zero step; the
		// last field is 3 in both moves.
		Touch(MotionEvent.ACTION_DOWN, p);
		Touch(MotionEvent.ACTION_MOVE, p);
		assertEquals("mouse:0:0:3", pc.Receive());
		// Moving 4 right and 5 up gives 4:-5, the difference from the previous point, with y
		// growing downward as in view coordinates.
		Touch(MotionEvent.ACTION_MOVE, new float[] {p[0] + 4, p[1] - 5});
		assertEquals("mouse:4:-5:3", pc.Receive());
		Touch(MotionEvent.ACTION_UP, new float[] {p[0] + 4, p[1] - 5});
		// Lifting after a drag sends no click, unlike the tap in the next test.
		pc.ExpectNothing();
	}

	@Test
	public void TouchpadTapClicksLeftHoldClicksRightOutsideSendsNothing() throws Exception
	{
		float[] p = PadPoint(20, 80);
		Touch(MotionEvent.ACTION_DOWN, p);
		Touch(MotionEvent.ACTION_UP, p);
		// Compared as sets, so the order in which down and up arrive doesn't matter.
		assertEquals(new HashSet<String>(Arrays.asList("key:left_button_down:false:false:false", "key:left_button_up:false:false:false")), new HashSet<String>(pc.Receive(2)));

		Touch(MotionEvent.ACTION_DOWN, p);
		// After a 600 ms hold, the same spot gives a right click in place of the left one.
		Thread.sleep(600);
		Touch(MotionEvent.ACTION_UP, p);
		assertEquals(new HashSet<String>(Arrays.asList("key:right_button_down:false:false:false", "key:right_button_up:false:false:false")), new HashSet<String>(pc.Receive(2)));

		// A negative dy puts the point 10 below btBksp's bottom edge, outside the pad, where down,
		// move and up send nothing.
		float[] below = PadPoint(20, -10);
		Touch(MotionEvent.ACTION_DOWN, below);
		Touch(MotionEvent.ACTION_MOVE, below);
		Touch(MotionEvent.ACTION_UP, below);
		pc.ExpectNothing();
	}

	// ==================================================== Keyboard mode
	@Test
	public void KeyboardModeSendsTypedKeysAndVolumeKeysAlways() throws Exception
	{
		// Volume keys go to the PC even before keyboard mode is on, while a letter key does not.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("key:volume_up:false:false:false", pc.Receive());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		pc.ExpectNothing();

		// btKbd turns keyboard mode on. The lone ENTER up below shows that a key is sent on
		// ACTION_UP. Letters go out as lowercase names, ENTER in capitals.
		activity.findViewById(R.id.btKbd).performClick();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertEquals("key:a:false:false:false", pc.Receive());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("key:ENTER:false:false:false", pc.Receive());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("key:volume_down:false:false:false", pc.Receive());
	}

	// ==================================================== Volume
	@Test
	public void VolumeSeekBarAndReplies() throws Exception
	{
		final SeekBar sb = (SeekBar) activity.findViewById(R.id.sbVol);
		// The first datagram after setProgress is the set message, so it is the stop-tracking call
		// that sends it.
		sb.setProgress(30);
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
		assertEquals("func:volume_set_sb:30", pc.Receive());
		assertEquals("30", Text(R.id.txtVol));

		// "volume:1:045" means muted at 45: the bar moves to 45 and txtVol shows the level with a
		// leading asterisk.
		Runnable muted45 = () -> { assertEquals(45, sb.getProgress()); assertEquals("*45", Text(R.id.txtVol)); };
		pc.Reply("volume:1:045", muted45);
		// A reply whose level has a single digit leaves the bar and the text at 45, so it is not
		// taken as level 4.
		pc.Reply("volume:1:4", muted45);
		// "close" resets txtVol to its default text and the bar to 0.
		pc.Reply("close", () -> assertEquals(app.getString(R.string.str_txtVolDef), Text(R.id.txtVol)));
		assertEquals(0, sb.getProgress());
		// Two replies that arrive before the main looper runs are each handled.
		pc.Send("volume:0:030");
		pc.Reply("done", () -> { assertEquals("30", Text(R.id.txtVol)); assertEquals(app.getString(R.string.str_CmdDone), ShadowToast.getTextOfLatestToast()); });
	}

	// ==================================================== Two PCs
	@Test
	public void FocusSelectsAddressAndDoubleTapOpensField() throws Exception
	{
		// A single tap asks for the volume again; a second one within 400 ms opens the field.
		EditText ed1 = (EditText) activity.findViewById(R.id.edAdr1);
		ed1.performClick();
		assertEquals(VOLUME_GET, pc.Receive());
		// After one tap the field still takes no typing; the second tap switches its input type to
		// text.
		assertEquals(InputType.TYPE_NULL, ed1.getInputType());
		ed1.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, ed1.getInputType());

		// pc2 binds the same client port on the second address; a port is bound per address, so
		// both binds succeed.
		try (PcSocket pc2 = new PcSocket("127.0.0.2", MainActivity.CLIENT_PORT))
		{
			// Focusing edAdr2 selects the second PC: both the volume request and the later key go
			// only to pc2, and pc stays silent.
			activity.findViewById(R.id.edAdr2).requestFocus();
			assertEquals(VOLUME_GET, pc2.Receive());
			activity.findViewById(R.id.btEsc).performClick();
			assertEquals("key:esc_key:false:false:false", pc2.Receive());
			pc.ExpectNothing();
		}
	}

	@Test
	public void AddressThatDoesNotResolveDropsSendsWithoutCrash() throws Exception
	{
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on another thread, which no try around the click would catch, is recorded
		// here instead of being lost.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try
		{
			((EditText) activity.findViewById(R.id.edAdr2)).setText("192.168.1.300");
			activity.findViewById(R.id.edAdr2).requestFocus();
			activity.findViewById(R.id.btEsc).performClick();
			// Gives any such thread time to fail before the check.
			Thread.sleep(300);
			assertNull(crash[0]);
		}
		finally
		{
			// Restored so that later tests run with the usual handler.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	// ==================================================== Menu
	@Test
	public void SaveSettingsKeepsAddressesAndSelection() throws Exception
	{
		try (PcSocket pc2 = new PcSocket("127.0.0.2", MainActivity.CLIENT_PORT))
		{
			activity.findViewById(R.id.edAdr2).requestFocus();
			assertEquals(VOLUME_GET, pc2.Receive());
			((EditText) activity.findViewById(R.id.edAdr1)).setText("127.0.0.3");
			// The activity is saved, destroyed and rebuilt; this shows that the edited address and
			// the focused field outlive the activity.
			shadowOf(activity).clickMenuItem(R.id.action_save_settings);
			controller.destroy();

			controller = Robolectric.buildActivity(MainActivity.class).setup();
			activity = controller.get();
			// On the rebuilt activity the start request goes to pc2, because edAdr2 is focused
			// again.
			assertEquals(VOLUME_GET, pc2.Receive());
			assertEquals("127.0.0.3", Text(R.id.edAdr1));
			assertTrue(activity.findViewById(R.id.edAdr2).hasFocus());
		}
	}

	@Test
	public void AboutShowsVersionAndSecondAboutOpensWebAddress()
	{
		String www = app.getString(R.string.str_about_www);
		shadowOf(activity).clickMenuItem(R.id.action_about);
		// The first About shows the version and web address in a toast and starts nothing; the
		// second opens the address with ACTION_VIEW.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1.0"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(www));
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity).clickMenuItem(R.id.action_about);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(www), view.getData());
	}

	@Test
	public void ExitFinishesAndFreesServerPort() throws Exception
	{
		shadowOf(activity).clickMenuItem(R.id.action_exit);
		assertTrue(activity.isFinishing());
		// Robolectric's controller doesn't run onDestroy for a finishing activity by itself, so it
		// is destroyed here.
		controller.destroy();
		// A closed socket frees its port once the receiving thread has left receive.
		for (long deadline = System.currentTimeMillis() + 2000; ; Thread.sleep(20))
		{
			// Binding succeeds only once the app's server socket no longer holds SERVER_PORT. The
			// loop retries every 20 ms and rethrows the BindException after 2 s.
			try (DatagramSocket ds = new DatagramSocket(MainActivity.SERVER_PORT)) { return; }
			catch (java.net.BindException e) { if (System.currentTimeMillis() > deadline) throw e; }
		}
	}
}
