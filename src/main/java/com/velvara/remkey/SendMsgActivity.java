/*
 * Sends the text typed into edSendMsg as one UDP datagram with the prefix "msg:" to the address
 * that onCreate took from the "ip" extra. onClick passes btSendMsg clicks to SendMsg, which reads
 * the field at the moment of the click. Each click therefore sends the field's current text.
 */
package com.velvara.remkey;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.net.InetAddress;

/**
 * Screen for sending a typed text to the PC. The PC address arrives as the "ip" intent extra, and
 * the text goes out as "msg:<text>" on MainActivity.CLIENT_PORT.
 */
public class SendMsgActivity extends Activity
{
	private UDP_Client udp_client = new UDP_Client();
	private String ip;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_msg);

		// Read once here, so every later send in this activity goes to this address.
		ip = getIntent().getStringExtra("ip");
	}

	public String GetStringValueFromEdit(int edResID)
	{
		EditText ed = (EditText) findViewById(edResID);
		return ed.getText().toString();
	}

	public void SendMsg()
	{
		// As in MainActivity.ClientSend, a bad address or a send error is dropped.
		try
		{
			// The address is resolved again on each send, and getBytes() encodes the text with the
			// default charset.
			udp_client.SendBytes(InetAddress.getByName(ip), MainActivity.CLIENT_PORT, ("msg:" + GetStringValueFromEdit(R.id.edSendMsg)).getBytes());
		}
		catch (Exception e) {}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btSendMsg:
			SendMsg();
			break;
		}
	}
}
