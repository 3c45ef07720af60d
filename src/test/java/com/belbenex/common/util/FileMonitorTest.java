/*
 * Checks that FileMonitor, polling a temporary file every 20 ms, calls its listener only once the
 * file is written. A 100 ms quiet period must leave the queue empty, and writing the file must
 * deliver the same File within five seconds.
 */
package com.belbenex.common.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FileMonitorTest {

    /** As EthicalWallEnforcer watches its rules file: an unchanged file is not reported, a changed one is. */
    @Test
    public void reportsChangedFile() throws Exception {
        File file = File.createTempFile("rules", ".xml");
        file.deleteOnExit();
        // The listener only drops the file into a blocking queue, so poll can wait for the call
        // without busy looping.
        final BlockingQueue changed = new ArrayBlockingQueue(4);
        FileMonitor monitor = new FileMonitor(file.getPath(), new FileChangeListener() {
            public void fileChanged(File f) {
                changed.add(f);
            }
        }, 20);
        monitor.startMonitoring();
        try {
            Thread.sleep(100);
            assertEquals(0, changed.size());
            FileWriter w = new FileWriter(file);
            w.write("<rules/>");
            w.close();
            assertEquals(file, changed.poll(5, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally ends the monitoring even when an assertion fails.
            monitor.stopMonitoring();
        }
    }
}
