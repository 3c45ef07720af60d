package com.belbenex.common.util;

import java.io.File;

/**
 * Told by a FileMonitor when the file it watches has changed.
 */
public interface FileChangeListener {

    /**
     * Runs on the monitor's timer thread; a slow listener delays the next poll.
     */
    public void fileChanged(File file);
}
