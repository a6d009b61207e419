/*
 * Checks Performaengine when no server accepts a connection: InitVivo leaves the socket null with
 * nothing received, a second InitVivo submits no new task to the executor, and BindCPU still
 * queues its JSON request.
 */
package com.netease.l12.performaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerformaengineTest {
    @Test
    public void noServiceLeavesItUnconnectedAndBindCpuStillQueues() throws Exception {
        Performaengine.InitVivo();
        // Waits up to 5 s, 100 sleeps of 50 ms, for as long as a socket is set.
        for (int i = 0; i < 100 && Performaengine.socket != null; i++) Thread.sleep(50);
        assertNull(Performaengine.socket); // connect failed
        assertTrue(Performaengine.FromServerIsEmpty());
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Performaengine.service;
        long tasks = pool.getTaskCount();
        Performaengine.InitVivo();
        // An unchanged task count means the second InitVivo submitted nothing.
        assertEquals(tasks, pool.getTaskCount());
        Performaengine.BindCPU();
        // The queued request must carry this thread's id as a string.
        assertEquals("{\"14\":\"" + Process.myTid() + "\"}", Performaengine.toServer.poll(1, TimeUnit.SECONDS));
    }
}
