package com.velvara.remkey;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest
{
	@Test
	public void StartFillsAddressesAndAsksSelectedPcForVolume() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();

		try (PcSocket pc = PcSocket.Start())
		{
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity activity = controller.get();

			assertEquals("func:volume_get:false:false:false", pc.Receive());
			assertEquals("127.0.0.1", ((EditText) activity.findViewById(R.id.edAdr1)).getText().toString());
			assertEquals(app.getString(R.string.str_edAdr2Def), ((EditText) activity.findViewById(R.id.edAdr2)).getText().toString());
			controller.destroy();
		}
	}

	@Test
	public void StartWithWifiOffSwitchesItOnWithToast() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The shadow WifiManager keeps this state, so the activity finds Wi-Fi off when it starts.
		wifi.setWifiEnabled(false);

		try (PcSocket pc = PcSocket.Start())
		{
			long start = SystemClock.uptimeMillis();
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			// The main thread doesn't wait for Wi-Fi; the volume request goes out 8 s later.
			assertTrue(SystemClock.uptimeMillis() - start < 8192);
			// Advances the paused main looper's clock by 8192 ms, past the 8 s delay, so the
			// delayed request runs without a real wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8192));
			assertEquals("func:volume_get:false:false:false", pc.Receive());
			assertTrue(wifi.isWifiEnabled());
			// The toast comes from a thread of its own.
			for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++)
				Thread.sleep(20);
			assertEquals(app.getString(R.string.str_WifiPowerOn), ShadowToast.getTextOfLatestToast());
			controller.destroy();
		}
	}
}
