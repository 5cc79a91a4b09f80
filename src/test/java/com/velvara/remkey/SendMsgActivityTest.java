/*
 * Checks that the send-message menu item opens SendMsgActivity with the selected PC's address in
 * the "ip" extra. It also checks that each tap of btSendMsg sends the field's current text to that
 * PC as msg:<text>.
 */
package com.velvara.remkey;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendMsgActivityTest
{
	@Test
	public void MenuOpensSendMsgForSelectedPcAndTextsArrive() throws Exception
	{
		try (PcSocket pc = PcSocket.Start())
		{
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf(main.get()).clickMenuItem(R.id.action_send_msg);
			Intent intent = shadowOf(main.get()).getNextStartedActivity();
			assertEquals("127.0.0.1", intent.getStringExtra("ip"));

			SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class, intent).setup().get();
			EditText ed = (EditText) send.findViewById(R.id.edSendMsg);
			// Read only after SendMsgActivity is built, but it was sent during MainActivity's
			// setup and has been waiting in the socket since.
			assertEquals("func:volume_get:false:false:false", pc.Receive());
			ed.setText("hello PC");
			send.findViewById(R.id.btSendMsg).performClick();
			assertEquals("msg:hello PC", pc.Receive());
			ed.setText("second");
			send.findViewById(R.id.btSendMsg).performClick();
			assertEquals("msg:second", pc.Receive());
			main.destroy();
		}
	}
}
