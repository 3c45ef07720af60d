/*
 * Stand-in for the product's servers that ApplicationMain starts (user, group, messaging
 * servers and the like), which are not part of this project. Like them it is named by the
 * <class> element of application-config.xml, gets its name, init params and RSM settings from
 * that file, and once started registers itself under its name with the Remote Server Manager,
 * where consumers look it up by name. It serves nothing else and runs until it is shut down.
 */
package com.belbenex.stubs.app;

import com.belbenex.common.application.AbstractApplication;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.remoteservice.ServerReferenceImpl;

import java.net.URL;

public class StandInApplication extends AbstractApplication {

    private Logger logger = LogFactory.getInstance("app", StandInApplication.class);

    private Server server;

    private boolean running;

    protected Logger getLogger() {
        return logger;
    }

    /**
     * Registers the server reference with the RSM named in the configuration; waits until the
     * RSM can be reached, as the product's servers do.
     */
    protected void init() {
        try {
            URL rsmLocation = new URL("http", getRSMHost(), getRSMPort(), "/" + getRSMName());
            // The stand-in runs on the RSM's machine.
            URL location = new URL("http", getRSMHost(), getRSMPort(), "/localhost/" + getAppName());
            server = new Server(location, rsmLocation, this);
            running = server.startServer();
        }
        catch (Exception e) {
            throw new RuntimeException("Could not start " + getAppName() + ": " + e.getMessage(), e);
        }
        addShutdownHook(new Runnable() {
            public void run() {
                destroy();
            }
        });
        logger.info(getAppName() + " registered with the RSM: " + running);
    }

    /**
     * Runs until destroy is called.
     */
    public void run() {
        synchronized (this) {
            while (running) {
                try {
                    wait();
                }
                catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    protected void destroy() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            notifyAll();
        }
        try {
            server.shutdownServer();
        }
        catch (Exception e) {
            logger.warn("Could not withdraw " + getAppName() + " from the RSM.", e);
        }
    }

    /**
     * The application's remote reference, as registered with the RSM.
     */
    public static class Server extends ServerReferenceImpl {

        private final AbstractApplication application;

        public Server(URL location, URL rsmLocation, AbstractApplication application) throws Exception {
            super(location, rsmLocation);
            this.application = application;
        }

        /**
         * The configuration the application was started from.
         */
        public String[] getConfigs() {
            URL conf = application.getRootConfURL();
            return new String[] { String.valueOf(conf) };
        }
    }
}
