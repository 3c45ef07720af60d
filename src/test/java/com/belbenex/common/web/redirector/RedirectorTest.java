/*
 * Loads the shipped redirector configuration into the Redirector from getInstance and checks a
 * path rewrite and the renaming of query parameters.
 */
package com.belbenex.common.web.redirector;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class RedirectorTest {

    @Test
    public void rewritesShippedRedirectionWithItsParameterRenames() throws Exception {
        Redirector redirector = Redirector.getInstance();
        redirector.loadConfiguration(new File("src/main/webapp/WEB-INF/redirector-config.xml").toURI().toURL());

        assertEquals("/do/login", redirector.transformPath("/app/login.cgi"));
        // The query is answered with a leading "?". "user" becomes "login" and "pass" becomes
        // "password", "url" passes through unchanged, and an empty value stays empty.
        assertEquals("?login=bob&password=pw&url=/home",
                redirector.transformQuery("/app/login.cgi", "user=bob&pass=pw&url=/home"));
        assertEquals("?login=bob&password=", redirector.transformQuery("/app/login.cgi", "user=bob&pass="));
    }
}
