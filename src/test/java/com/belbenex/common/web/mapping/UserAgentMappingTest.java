/*
 * Loads the shipped factory-selector file and checks which factory key getMapping picks for a
 * factory set and a user-agent string. Agents that no pattern claims, and a different set name,
 * get the default key.
 */
package com.belbenex.common.web.mapping;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class UserAgentMappingTest {

    @Test
    public void shippedSelectorPicksFactoryPerUserAgent() throws Exception {
        UserAgentMapping mapping = new UserAgentMapping();
        mapping.loadConfiguration(new File("src/main/webapp/WEB-INF/factory-selector.xml").toURI().toURL());

        assertEquals("belbenex_ie", mapping.getMapping("belbenex", "Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)"));
        // the "not" pattern set keeps IE (also "Mozilla/4") out of the netscape factory
        assertEquals("belbenex_netscape", mapping.getMapping("belbenex", "Mozilla/4.08 [en] (WinNT; U ;Nav)"));
        // An agent string that matches neither pattern set falls back to the default factory.
        assertEquals("belbenex_default", mapping.getMapping("belbenex", "Mozilla/5.0 (X11; Linux) Gecko/20010326"));
        assertEquals("belbenex_default", mapping.getMapping("portal", "Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)"));
    }
}
