package com.belbenex.common.web.navigation;

import com.belbenex.common.xml.AbstractDigestBinder;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.collections.FastArrayList;
import org.apache.commons.collections.FastHashMap;

public class SiteNavigation extends AbstractDigestBinder {

    public static final String MAPPING_KEY = "com.belbenex.common.web.navigation.SiteNavigation";

    // Hashtable with all <item> elements, keyed by value of the "id" attribute.
    // This allows easy and quick retrieval of any <item> element from it's Id.
    private FastHashMap allItems;

    // The SiteNavigation class can be bound to and unmarshalled from an
    // XML document containing a Navigation configuration with nested
    // <item> elements defining the structure of the navigation. List of the top
    // level items.
    private FastArrayList navigationList;

    private ServletContext servletContext;

    protected void init() {

        if (null != allItems) {
            allItems = null;
        }
        allItems = new FastHashMap();

        if (null != navigationList) {
            navigationList = null;
        }
        navigationList = new FastArrayList();
    }

    protected void addRules() {

        // Configure SiteNavigation parsing rules
        // XmlDigester needs the path (as seen from the Document root!) to the
        // XML elements,
        // thus the digester pattern slashes preceded by an asterisk (*/item)
        // for interation
        // This causes the digester to ignore nesting and is much more
        // comfortable.

        digester.addObjectCreate("*/item", "com.belbenex.common.web.navigation.Item", "className");
        digester.addSetProperties("*/item");
        // when the "end" of an item is reached, add it to the appropriate
        // collection
        digester
                .addSetNext("*/item", "addItem", "com.belbenex.common.web.navigation.Item");

        // add all the properties of item using the set*() methods of
        // the individual properties
        digester.addCallMethod("*/item/title", "setTitle", 0);
        digester.addCallMethod("*/item/name", "setName", 0);

        // the attributes of a nested <document> element are set on the Item
        digester.addSetProperties("*/item/document");

        // Item meta data
        digester.addCallMethod("*/item/metadata/desc", "setDescription", 0);
        digester.addCallMethod("*/item/metadata/summary", "setSummary", 0);
        digester.addCallMethod("*/item/metadata/keywords", "setKeywords", 0);
    }

    protected void beforeParse() {

        allItems.setFast(false);
        navigationList.setFast(false);
    }

    /**
     * Switches the collections back to fast mode once parsing is done.
     */
    protected void afterParse() {

        allItems.setFast(true);
        navigationList.setFast(true);
    }

    /**
     * Adds the item and, recursively, all of its child items to the map of all items.
     */
    private void addItemToAll(Item item) {

        allItems.put(item.getId(), item);
        // add the children to the items map, recursivly
        List items = item.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item x = (Item) items.get(i);
            addItemToAll(x);
        }
    }

    /**
     *
     * Invoked from the Digester with an Item while parsing the config file. Adds the item to the top level list and
     * registers it and its children in the map of all items.
     */
    public void addItem(Item item) {

        // Top level will be situated in the jsp as main parameters
        navigationList.add(item);
        addItemToAll(item);
    }

    /**
     * Returns all <Item> items which have no parent item.
     */
    public List getNavigationList() {

        return navigationList;
    }

    /**
     * Returns a Hashtable with all <item> elements, keyed by value of the "id" attribute. This allows easy and quick
     * retrieval of any <item> element from it's Id.
     */
    public HashMap getAllItems() {

        return allItems;
    }

    /**
     * Returns the Item with the given <code>id</code> value. If no item was found, <CODE>null</CODE> is returned.
     */
    public Item getItem(String id) {

        return (Item) allItems.get(id);

    }

    public void setServletContext(ServletContext servletContext) {

        this.servletContext = servletContext;
    }

    protected void log(String message) {

        if (servletContext != null) {
            servletContext.log("SiteNavigation - " + message);
        } else {
            System.out.println("SiteNavigation - " + message);
        }
    }

    public static void main(String args[]) {

        if (args.length != 1) {
            System.out.println("Invalid Usage: SiteNavigation <config-file-path>");
            System.exit(1);
        }

        try {

            URL path = new URL(args[0]);
            SiteNavigation nav = new SiteNavigation();
            nav.loadConfiguration(path);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
