/*
 * Connects to the local performance socket, and only on success queues a fixed marker message on
 * fromServer and starts the sender and receiver tasks.
 */
package com.netease.l12.performaengine;

import android.util.Log;

class Connecter implements Runnable
{

	@Override
	public void run()
	{
		if (Performaengine.Connect())
		{

			Log.d("PerfSdkListen","vivo Connect!");
			try
			{
				Performaengine.fromServer.put("{\"-1\":\"-1\"}");
				Performaengine.StartRunnable(new Sender());
				Performaengine.StartRunnable(new Receiver());
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
