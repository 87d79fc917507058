/*
 * Each task takes a ticket from a class-wide counter when constructed. When run, it waits on the
 * class lock until serving reaches its ticket, so the SDK calls follow construction order even on
 * a pool with several threads.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.LogUtil;

// Starts recording the camera's video into the file at path, or stops it. The tasks run in the
// order they were made, so a stop queued before a start is done first.
public class RecordTask implements Runnable {
    /**
     * Both counters are shared by all cameras, so recordings on different cameras are serialized
     * too.
     */
    private static int nextTicket;
    private static int serving;

    private final CameraInfo camera;
    private final boolean start;
    private final String path;
    private final Handler handler;
    /**
     * Every task that is constructed must also be run, because each later ticket waits for it.
     */
    private final int ticket;

    public RecordTask(CameraInfo camera, boolean start, String path, Handler handler) {
        this.camera = camera;
        this.start = start;
        this.path = path;
        this.handler = handler;
        synchronized (RecordTask.class) {
            ticket = nextTicket++;
        }
    }

    @Override
    public void run() {
        synchronized (RecordTask.class) {
            while (serving != ticket) {
                try {
                    RecordTask.class.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        try {
            int result = start ? FosSdkJNI.StartRecord(camera.getHandle(), path) : FosSdkJNI.StopRecord(camera.getHandle());
            LogUtil.info("RecordTask", (start ? "start " + path : "stop") + " = " + result);
        } finally {
            // This is in finally so that a throwing SDK call still lets the next ticket go.
            // notifyAll wakes every waiter because only the one holding the next ticket may
            // proceed.
            synchronized (RecordTask.class) {
                serving++;
                RecordTask.class.notifyAll();
            }
        }
    }
}
