package com.belbenex.common.web.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SiteNavigationTest {

    @Test
    public void buildsNestedItemsFromNavigationFile() throws Exception {
        SiteNavigation nav = new SiteNavigation();
        nav.loadConfiguration(getClass().getResource("navigation.xml"));

        // only the top level items are in the navigation list, every item is found by id
        assertEquals(2, nav.getNavigationList().size());
        assertEquals(4, nav.getAllItems().size());

        Item home = (Item) nav.getNavigationList().get(0);
        Item channels = nav.getItem("channels");
        assertEquals("home", home.getId());
        assertEquals(1, home.getItems().size());
        assertSame(channels, home.getItems().get(0));
        assertSame(nav.getItem("create"), channels.getItems().get(0));

        assertEquals("Channels", channels.getTitle());
        assertEquals("/do/channels", channels.getHref());
        assertEquals("Channel list", channels.getDescription());
        assertEquals("channel, list", channels.getKeywords());
    }
}
