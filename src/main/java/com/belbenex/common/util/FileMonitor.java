package com.belbenex.common.util;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls one file every period milliseconds and tells the listener, on the poller's own daemon
 * thread, each time the file's modification time or length has changed since the last look. The
 * file as it is when the monitor is made counts as unchanged.
 */
public class FileMonitor {

    private final File file;

    private final FileChangeListener listener;

    private final long period;

    private long lastModified;

    private long length;

    private Timer timer;

    public FileMonitor(String path, FileChangeListener listener, long period) {
        this.file = new File(path);
        this.listener = listener;
        this.period = period;
        // A missing file reads as 0 for both, so its later creation counts as a change.
        lastModified = file.lastModified();
        length = file.length();
    }

    public synchronized void startMonitoring() {
        if (timer != null)
            return;
        // Daemon, so the monitor does not keep the JVM alive.
        timer = new Timer("FileMonitor " + file.getName(), true);
        timer.schedule(new TimerTask() {
            public void run() {
                check();
            }
        }, period, period);
    }

    public synchronized void stopMonitoring() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot be reused, so the next start makes a new one.
            timer = null;
        }
    }

    private void check() {
        long modified = file.lastModified();
        long len = file.length();
        // Length is compared too, so a write that keeps the modification time is still seen.
        if ((modified != lastModified) || (len != length)) {
            lastModified = modified;
            length = len;
            // An exception thrown here ends the Timer thread and all further polling.
            listener.fileChanged(file);
        }
    }
}
