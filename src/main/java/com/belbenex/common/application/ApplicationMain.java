/*
 * Starts the configured application. It locates the configuration file from the first command-line
 * argument or the class path, then parses it with ApplicationDigester and checks the license. It
 * may also boot a remote server manager before running the application on its own thread and
 * waiting for it. The constructor drives these steps in order, and configureApplication must come
 * first because every later step reads the application it stores. Failures propagate to main,
 * which prints them and exits with status 1.
 */
package com.belbenex.common.application;

import com.belbenex.common.remoteservice.RemoteServerManagerImpl;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Starts the application described by the application configuration.
 */
public class ApplicationMain {

    /**
     * Application configuration file name in class path.
     */
    private static final String APPLICATION_CONFIG_NAME = "application-config.xml";

    private ApplicationDigester digester;

    private AbstractApplication application;

    URL confURL = null;
    /**
     * Constructor for <code>ApplicationMain</code>.
     *
     * @param args command line args.
     */
    public ApplicationMain(String[] args) throws Exception {
        super();

        // Start with out Banner Message
        System.out.println("Application started at "
                + SimpleDateFormat.getDateTimeInstance().format(new Date()));

        // Only args[0] is read, and a path given there takes priority over the class-path lookup.
        if(args.length > 0) {
            File f = new File(args[0]);
            confURL = f.toURL();
        } else {
            confURL = ClassLoader.getSystemResource(APPLICATION_CONFIG_NAME);
            if(confURL == null) {
                // If the system class loader misses the file, a class-relative lookup with a
                // leading slash is tried; if both miss, confURL stays null and is passed on
                // unchanged.
                confURL = getClass().getResource('/' + APPLICATION_CONFIG_NAME);
            }
        }

        configureApplication(confURL);
        if (application.checkLicense()) {
            beforeStartApplication();
            startApplication();
        }
        else {
            // An invalid license throws an Error, not an Exception, but main's Throwable catch
            // still reports it.
            throw new Error("Invalid license for application "
                    + application.getAppName());
        }
    }

    private void configureApplication(URL confURL) throws Exception {
        digester = new ApplicationDigester();
        digester.loadConfiguration(confURL);
        application = digester.getApplication();
        application.setRootDigester(digester);
        application.setRootConfURL(confURL);
    }

    private void beforeStartApplication() throws Exception {
        if (application.shouldAutoBootRSM()) {
            URL x = new URL("http",application.getRSMHost(),application.getRSMPort(),"/" + application.getRSMName());
            bootRemoteServiceManager(x);
        }
    }

    private void bootRemoteServiceManager(URL url) throws Exception {
        try {
            RemoteServerManagerImpl impl = new RemoteServerManagerImpl(url);
            impl.startServer();
        } catch (Exception re) {
            // Only the cause's message is kept; its stack trace is dropped.
            throw new Exception("Failed to bootstrap remote manager: " + re.getMessage());
        }
    }

    private void startApplication() throws Exception {
        application = digester.getApplication();
        ApplicationThreadGroup threadGroup = new ApplicationThreadGroup(application.getAppName());
        threadGroup.setDaemon(true);
        Thread appThread = new Thread(application, application.getAppName() + "MainThread");
        appThread.setDaemon(false);
        // init runs on the calling thread before start, so run sees an initialized application.
        application.init();
        appThread.start();
        // This blocks the constructor, and therefore main, until the application's run method
        // returns.
        appThread.join();
    }

    /**
     * Main method for the Application.
     *
     * @param args Command line args.
     */
    public static final void main(String[] args) {
        try {
            //Starting the Log Factory here triggers the
            //static initialization of the LogFactory class
            Class.forName("com.belbenex.common.log.LogFactory");

            // Bootstrap the application
            new ApplicationMain(args);
        }
        catch (Throwable t) {
            System.out.println("Error in startup:  " + t.getMessage());
            t.printStackTrace();
            System.exit(1);
        }
    }

}
