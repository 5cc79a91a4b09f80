package com.velvara.remkey;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test's own PC: a UDP socket on a loopback address that reads the app's commands and sends
 * replies to MainActivity.SERVER_PORT.
 */
public class PcSocket implements AutoCloseable
{
	public final DatagramSocket socket;

	public PcSocket(String address, int port) throws Exception
	{
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
		// The 5 s timeout bounds every Receive, so a missing message fails the test with a
		// SocketTimeoutException instead of hanging it.
		socket.setSoTimeout(5000);
	}

	/**
	 * Points the app at a new PC on 127.0.0.1: saves it as address 1 and sets the client port to it,
	 * the server port to a free one.
	 */
	public static PcSocket Start() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putString("edAdr1", "127.0.0.1").commit();
		// Port 0 lets the system pick a free port, and the app is then told to send to it.
		PcSocket pc = new PcSocket("127.0.0.1", 0);
		MainActivity.CLIENT_PORT = pc.socket.getLocalPort();
		// Binds a throwaway socket only to learn a free port number, then closes it so that the
		// app's server can bind that port.
		try (DatagramSocket free = new DatagramSocket(0))
		{
			MainActivity.SERVER_PORT = free.getLocalPort();
		}
		return pc;
	}

	public String Receive() throws Exception
	{
		// A datagram longer than 256 bytes is cut to 256 here.
		DatagramPacket dp = new DatagramPacket(new byte[256], 256);
		socket.receive(dp);
		return new String(dp.getData(), 0, dp.getLength());
	}

	public List<String> Receive(int count) throws Exception
	{
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			list.add(Receive());
		return list;
	}

	/** Fails when a datagram arrives within a short wait. */
	public void ExpectNothing() throws Exception
	{
		// The finally restores the 5 s timeout even when a datagram arrives and the AssertionError
		// is thrown.
		socket.setSoTimeout(300);
		try
		{
			// Receive either returns, which fails the test, or times out, which is the pass.
			throw new AssertionError("unexpected datagram: " + Receive());
		}
		catch (java.net.SocketTimeoutException e) {}
		finally
		{
			socket.setSoTimeout(5000);
		}
	}

	/** Sends a reply to the app's server. */
	public void Send(String msg) throws Exception
	{
		byte[] b = msg.getBytes();
		socket.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), MainActivity.SERVER_PORT));
	}

	/** Sends a reply to the app's server and runs the main looper until the app has taken it. */
	public void Reply(String msg, Runnable until) throws Exception
	{
		Send(msg);
		// The reply is given time to arrive before the looper runs.
		Thread.sleep(200);
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline)
		{
			// Runs the messages queued on the main looper, then retries the check every 20 ms for
			// up to 5 s; the last run after the loop lets the final AssertionError reach the test.
			shadowOf(Looper.getMainLooper()).idle();
			try { until.run(); return; } catch (AssertionError e) { Thread.sleep(20); }
		}
		until.run();
	}

	@Override
	public void close()
	{
		socket.close();
	}
}
