/*
 * Loads the shipped navigation file and checks that getItem finds items at any depth by id. It
 * answers the same object held in the parent's item list, and null for an unknown id.
 */
package com.belbenex.common.web.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

public class SiteNavigationTest {

    @Test
    public void shippedNavigationFindsNestedItemsById() throws Exception {
        SiteNavigation nav = new SiteNavigation();
        nav.loadConfiguration(new File("src/main/webapp/WEB-INF/navigation.xml").toURI().toURL());

        // Only the two top-level entries are counted; nested items are not in this list.
        assertEquals(2, nav.getNavigationList().size());
        Item home = nav.getItem("home");
        assertEquals("home", home.getId());
        assertSame(nav.getItem("destinations"), home.getItems().get(0));
        assertNull(nav.getItem("nowhere"));
    }
}
