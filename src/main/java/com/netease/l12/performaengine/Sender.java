/*
 * Polls toServer every 300 ms and writes at most one queued message per pass to the socket, until
 * interrupted during the sleep.
 */
package com.netease.l12.performaengine;

class Sender implements Runnable
{

	@Override
	public void run()
	{
		while (true)
		{
			try
			{
				if(!Performaengine.ToServerIsEmpty())
				{
					String toServer = Performaengine.ToServerTake();
					Performaengine.SendVivo(toServer);
				}

				Thread.sleep(300);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
		}

	}


}
