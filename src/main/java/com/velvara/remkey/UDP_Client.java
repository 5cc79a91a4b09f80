package com.velvara.remkey;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Each SendBytes call opens its own socket in the background, sends one datagram and closes it.
 * Socket and send errors are silently dropped.
 */
public class UDP_Client
{
	private AsyncTask<Void, Void, Void> async_client;
	DatagramSocket ds = null;
			
	@SuppressLint("NewApi")
	public void SendBytes(final InetAddress addr, final int port, final byte[] message)
	{
		async_client = new AsyncTask<Void, Void, Void>() 
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// The task keeps its own socket, so a send that overlaps another doesn't use or
				// close the other's.
				DatagramSocket own = null;
				try
				{
					own = ds = new DatagramSocket();
									
					try
					{
						DatagramPacket dp = new DatagramPacket(message, message.length, addr, port);
						own.send(dp);
					}
					// A null address (a failed lookup) throws a runtime exception, dropped as well.
					catch (Exception e) {}
				}
				catch (SocketException e) {}
				finally
				{
					if (own != null)
						own.close();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
			}

		};

		// executeOnExecutor exists from API 11; the pool lets sends run in parallel instead of in
		// the default serial queue.
		if (Build.VERSION.SDK_INT >= 11)
			async_client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			async_client.execute();
	}
	
	/**
	 * Closes only the socket created most recently.
	 */
	public void Stop()
	{
		if (ds != null)
			ds.close();
	}
}
