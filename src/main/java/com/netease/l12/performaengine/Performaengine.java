/*
 * Client for a local socket named perfsdkmon, with two blocking queues that keep callers apart
 * from the socket I/O. InitVivo runs one connect task on the cached thread pool. Once connected, a
 * sender task drains toServer into the socket, and a receiver task pushes each socket read into
 * fromServer. Callers enqueue through SendThread or BindCPU and read replies with FromServerTake,
 * so InitVivo must run first for anything queued to reach the socket. Destroy closes the streams
 * and then the socket.
 */
package com.netease.l12.performaengine;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class Performaengine {


	protected static LocalSocket socket = new LocalSocket();
	protected static OutputStream outputStream;
	protected static InputStream inputStream;
	protected static LinkedBlockingQueue<String> toServer = new LinkedBlockingQueue<String>();
	protected static LinkedBlockingQueue<String> fromServer = new LinkedBlockingQueue<String>();


	protected static ExecutorService service = Executors.newCachedThreadPool();

	protected static boolean isInit;


	public static void StartRunnable(Runnable runnable)
	{
		service.submit(runnable);
	}

	public static String ToServerTake()
	{
		try
		{
			return toServer.take();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// Reached only when the take is interrupted; callers then receive an empty string instead
		// of a message.
		return "";
	}

	public static boolean ToServerIsEmpty()
	{
		return toServer.isEmpty();
	}

	public static boolean FromServerIsEmpty()
	{
		return fromServer.isEmpty();
	}

	public static String FromServerTake()
	{
		try
		{
			return fromServer.take();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 显示所有线程ID
	 */
	public static void ShowAllThreadID()
	{
		ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
		ThreadGroup topGroup = currentGroup;
		while (null != currentGroup)
		{
			topGroup = currentGroup;
			currentGroup = topGroup.getParent();
		}

		// activeCount is only an estimate, so the array is sized at double that count and then
		// trimmed to the number of threads enumerate actually filled.
		int estimatedSize = topGroup.activeCount() * 2;
		Thread[] slackList = new Thread[estimatedSize];
		int actualSize = topGroup.enumerate(slackList);
		Thread[] list = new Thread[actualSize];

		System.arraycopy(slackList, 0, list, 0, actualSize);

		Log.d("PerfSdkListen","Threads size is " + list.length);

		for (Thread thread : list)
		{
			Log.d("PerfSdkListen", "Thread name : " + thread.getName() + " Thread id :" + thread.getId());
		}
	}

	public static void InitVivo()
	{
		// The guard makes repeated calls start the connect task only once.
		if (isInit)
		{
			return;
		}
		isInit = true;
		StartRunnable(new Connecter());
	}

	public static void BindCPU()
	{
		try
		{
			long curThreadID = android.os.Process.myTid();
			String numStr = String.valueOf(curThreadID);
			JSONObject json = new JSONObject();
			// Key "14" carries the calling thread's kernel thread id as a string; the message is
			// queued for the sender, not written to the socket directly.
			json.put("14", numStr);
			Log.d("PerfSdkListen", "bindCPU thread id " + numStr);
			SendThread(json.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


	}

	public static boolean Connect()
	{


		try
		{
			socket.connect(new LocalSocketAddress("perfsdkmon"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// On failure the shared socket is set to null, so Connecter starts no sender or
			// receiver, and Destroy skips closing it.
			socket = null;
			return false;
		}
		return true;
	}

	public static void SendThread(String message)
	{
		try
		{
			toServer.put(message);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

    public static void SendVivo(String message)
    {
    	try
			{
				// The output stream is fetched again on every send, and the string is written in
				// the platform default charset.
				outputStream = socket.getOutputStream();

				if(outputStream != null){
					outputStream.write(message.getBytes());
					Log.d("PerfSdkListen", "SendVivo " + message);
					outputStream.flush();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
    }

	public static void RevcieVivo()
	{
		try
		{
			inputStream = socket.getInputStream();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			byte[] b = new byte[502];
			int n;
			Log.d("PerfSdkListen", "RevcieVivo ");
			// Each successful read of up to 502 bytes is decoded and queued as one string, and the
			// reset leaves the buffer holding only that read; the loop ends when read returns -1
			// at end of stream.
			while ((n = inputStream.read(b)) != -1)
			{
				Log.d("PerfSdkListen", "Performaengine socket read n= " +n);

				byteArrayOutputStream.write(b, 0, n);
				String jsonStr = new String(byteArrayOutputStream.toByteArray());
				byteArrayOutputStream.reset();
				Log.d("PerfSdkListen", "Performaengine socket read n string= " + jsonStr);
				try
				{
					fromServer.put(jsonStr);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

    public static void Destroy()
	{
		Log.d("PerfSdkListen", "Destroy !");

    	try
			{

				  // The streams are closed before the socket; any exception stops the remaining
				  // closes and is only printed.
				  if (inputStream!=null)
				  {
	                inputStream.close();
				  }

				  if(outputStream!=null)
				  {
	                outputStream.close();
				  }

			  if(socket!=null)
			  {
				  socket.close();
			  }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
    }
}
