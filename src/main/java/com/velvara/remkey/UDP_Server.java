/*
 * Listens for UDP datagrams in a background task and hands each one, as text, to the activity on
 * the handler's thread. Set port and handler_server.activity before StartServer; Stop ends the
 * loop by clearing the flag and closing the socket.
 */
package com.velvara.remkey;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UDP_Server {
	private DatagramSocket ds;
	public int port;

	private boolean active;
	private AsyncTask<Void, Void, Void> async_server;

	public HandlerEx handler_server;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this object must be
	 * built on a thread that has one.
	 */
	public UDP_Server() {
		ds = null;
		active = false;

		handler_server = new HandlerEx();
	}

	@SuppressLint("NewApi")
	public void StartServer() {
		active = true;

		async_server = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Datagrams longer than 128 bytes are cut to 128.
				byte[] msgBuffer = new byte[128];

				DatagramPacket dp = new DatagramPacket(msgBuffer, msgBuffer.length);

				while (active) {
					try {
						ds = new DatagramSocket(port);

						while (!ds.isClosed()) {
							try {
								ds.receive(dp);

								// Each runnable keeps its own message, as a later one may overwrite msgStr
								// before it runs.
								final String msg = handler_server.msgStr = new String(dp.getData(), 0, dp.getLength());

								handler_server.post(new Runnable() {
									@Override
									public void run() {
										handler_server.activity.onServerReceive(msg);
									}
								});
							} catch (IOException e) {}
						}
					} catch (SocketException e) {}
					finally {
						if (ds != null)
							ds.close();
					}
				}

				return null;
			}
		};

		if (Build.VERSION.SDK_INT >= 11)
			async_server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			async_server.execute();
	}

	public void Stop() {
		// The flag is cleared before the socket is closed, so the outer loop exits instead of
		// binding a new socket.
		active = false;

		if (ds != null)
			ds.close();
	}

	public class HandlerEx extends Handler {
		public String msgStr;
		public MainActivity activity;
	}
}
