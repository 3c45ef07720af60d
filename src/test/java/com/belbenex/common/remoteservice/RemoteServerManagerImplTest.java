package com.belbenex.common.remoteservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbenex.common.application.AbstractApplication;
import com.belbenex.common.application.ApplicationDigester;
import com.belbenex.stubs.app.StandInApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

/**
 * Runs with -Djava.rmi.server.ignoreStubClasses=true (surefire argLine in pom.xml).
 */
public class RemoteServerManagerImplTest {

    /** RMI servers of this test listen on the loopback address only. */
    private static class LoopbackSocketFactory extends RMISocketFactory {
        /**
         * Client sockets connect as the default factory would.
         */
        public Socket createSocket(String host, int port) throws IOException {
            return new Socket(host, port);
        }

        public ServerSocket createServerSocket(int port) throws IOException {
            // Binds to the loopback address only, with a backlog of 50.
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
    }

    @Test
    public void handsRegisteredProviderToConsumerAskingByName() throws Exception {
        URL conf = new java.io.File("stubs/application-config.xml").toURL();
        ApplicationDigester digester = new ApplicationDigester();
        digester.loadConfiguration(conf);
        AbstractApplication app = digester.getApplication();
        // Sets the root configuration URL that the registered reference is expected to report as
        // its first config.
        app.setRootConfURL(conf);
        // Binding to port 0 and closing the socket gives a port number that the RSM then uses.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = free.getLocalPort();
        free.close();
        app.setRSMPort(String.valueOf(port));

        // The RSM installs an RMISecurityManager, which reads this policy.
        System.setProperty("java.security.policy", getClass().getResource("test.policy").getFile());
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // RMISocketFactory.setSocketFactory throws if a factory is already set, so it is installed
        // only once per JVM.
        if (RMISocketFactory.getSocketFactory() == null) {
            RMISocketFactory.setSocketFactory(new LoopbackSocketFactory());
        }

        // as ApplicationMain boots it for <bootrsm>true</bootrsm>
        URL rsmURL = new URL("http", app.getRSMHost(), app.getRSMPort(), "/" + app.getRSMName());
        RemoteServerManagerImpl rsm = new RemoteServerManagerImpl(rsmURL);
        assertTrue(rsm.startServer());

        StandInApplication.Server provider =
                new StandInApplication.Server(new URL("http", "localhost", port, "/localhost/StandIn"), rsmURL, app);
        ServerAccessPointImpl consumer = new ServerAccessPointImpl(rsmURL);
        try {
            assertTrue(provider.startServer());
            consumer.init();
            consumer.start();
            ServerReference ref = consumer.getServerByName(null, "StandIn");
            assertEquals("StandIn", ref.getServerName());
            assertEquals(conf.toString(), ref.getConfigs()[0]);
        } finally {
            // Shuts down in reverse order of start. unexportObject with force true unexports the
            // manager even if calls are still in progress.
            consumer.stop();
            provider.shutdownServer();
            rsm.shutdownServer();
            UnicastRemoteObject.unexportObject(rsm, true);
        }
    }
}
