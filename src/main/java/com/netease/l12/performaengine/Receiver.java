/*
 * Runs the blocking socket read loop on a pool thread and logs when it returns.
 */
package com.netease.l12.performaengine;

import android.util.Log;

class Receiver implements Runnable
{

	@Override
	public void run()
	{
			Performaengine.RevcieVivo();
		Log.d("PerfSdkListen", "Receiver runnable finish!");
	}


}
