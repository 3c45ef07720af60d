/*
 * Checks how ApplicationMain starts from a configuration file. With no licence file, or one whose
 * signature does not verify, the constructor throws an Error whose message names the configured
 * application. A configuration with no application class fails earlier, with a ParserException.
 * The last test loads the shipped configuration through ApplicationDigester directly, bypassing
 * the licence check, and reads back every value the application receives.
 */
package com.belbenex.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbenex.common.xml.ParserException;

import java.io.File;

import org.junit.Test;

public class ApplicationMainTest {

    /**
     * Resolved against the working directory, so the tests expect to run from the project root.
     */
    private static final String CONFIG = "stubs/application-config.xml";

    private static final String TEST_CONFIGS = "src/test/resources/com/belbenex/common/application/";

    /**
     * Returns the message of the Error the constructor throws for the given configuration path.
     */
    private static String refusal(String config) throws Exception {
        try {
            new ApplicationMain(new String[] { config });
        } catch (Error e) {
            return e.getMessage();
        }
        // fail sits outside the try, so its AssertionError, itself an Error, is not caught and
        // returned as a refusal message.
        fail("the application started without a valid licence");
        // Never reached, because fail always throws.
        return null;
    }

    /** The shipped configuration names license.xml, which does not exist. */
    @Test
    public void refusesToStartWithoutLicence() throws Exception {
        assertEquals("Invalid license for application StandIn", refusal(CONFIG));
    }

    @Test
    public void refusesLicenceWhoseSignatureDoesNotVerify() throws Exception {
        assertEquals("Invalid license for application StandIn", refusal(TEST_CONFIGS + "bogus-license-config.xml"));
    }

    @Test
    public void configurationWithoutClassIsAStartupError() throws Exception {
        try {
            new ApplicationMain(new String[] { TEST_CONFIGS + "no-class-config.xml" });
            fail("started without an application class");
        } catch (ParserException e) {
            // The message is also passed as the assertion text, so a failure shows what the parser
            // actually reported.
            assertTrue(e.getMessage(), e.getMessage().indexOf("setAppName") != -1);
        }
    }

    /** What the application would be given behind the licence check. */
    @Test
    public void configurationReachesTheApplication() throws Exception {
        ApplicationDigester digester = new ApplicationDigester();
        digester.loadConfiguration(new File(CONFIG).toURL());
        AbstractApplication app = digester.getApplication();

        assertEquals("com.belbenex.stubs.app.StandInApplication", app.getClass().getName());
        assertEquals("StandIn", app.getAppName());
        assertEquals("8 H", app.getAppInitParam(AbstractApplication.SECURITY_TOKEN_LIFETIME));
        // The "8 H" parameter turns into 8 × 60 × 60 × 1000 = 28,800,000 milliseconds.
        assertEquals(8 * 60 * 60 * 1000L, app.getTokenLifeTimeMillis());
        assertTrue(app.shouldAutoBootRSM());
        assertEquals("localhost", app.getRSMHost());
        assertEquals("localhost/RemoteServerManager", app.getRSMName());
        assertEquals(1099, app.getRSMPort());
    }
}
