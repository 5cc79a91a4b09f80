/*
 * Checks the round trip of a button caption. The menu item opens ButtonNames, whose fields start
 * with the default captions from the string resources. A caption changed and saved there then
 * shows on MainActivity's btVideo once MainActivity comes back through restart and resume.
 * PcSocket.Start gives the UDP sends made by MainActivity a loopback receiver.
 */
package com.velvara.remkey;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonNamesTest
{
	@Test
	public void MenuOpensCaptionsAndSavedCaptionShowsOnResume() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();

		try (PcSocket pc = PcSocket.Start())
		{
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf(main.get()).clickMenuItem(R.id.action_button_names);
			Intent intent = shadowOf(main.get()).getNextStartedActivity();
			// MainActivity is only paused and stopped, not destroyed, so the later restart and
			// resume show that the new caption is picked up without a fresh onCreate.
			main.pause().stop();

			ActivityController<ButtonNames> names = Robolectric.buildActivity(ButtonNames.class, intent).setup();
			EditText edVideo = (EditText) names.get().findViewById(R.id.edVideo);
			assertEquals(app.getString(R.string.str_btVideo), edVideo.getText().toString());
			assertEquals(app.getString(R.string.str_btSleep), ((EditText) names.get().findViewById(R.id.edSleep)).getText().toString());
			edVideo.setText("Film");
			names.get().findViewById(R.id.btSaveButtonNames).performClick();
			names.pause().stop().destroy();

			main.restart().resume();
			assertEquals("Film", ((TextView) main.get().findViewById(R.id.btVideo)).getText().toString());
			main.pause().stop().destroy();
		}
	}
}
