package com.belbenex.common.web.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * One <code>&lt;item&gt;</code> element of the site navigation, with its nested items. The
 * attributes of the element and of its nested <code>&lt;document&gt;</code> element are set
 * through the setters of the same name.
 */
public class Item {

    private String id;

    private String title;

    private String name;

    private String description;

    private String summary;

    private String keywords;

    // the document the item leads to, from <document href="..."/>
    private String href;

    // child <item> elements, in document order
    private List items = new ArrayList();

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public String getSummary() {

        return summary;
    }

    public void setSummary(String summary) {

        this.summary = summary;
    }

    public String getKeywords() {

        return keywords;
    }

    public void setKeywords(String keywords) {

        this.keywords = keywords;
    }

    /**
     * Null until setHref is called.
     */
    public String getHref() {

        return href;
    }

    public void setHref(String href) {

        this.href = href;
    }

    /**
     * Returns the child items of this item.
     */
    public List getItems() {

        // Returns the list itself, so changes made by the caller change this item.
        return items;
    }

    /**
     * Invoked from the Digester with each nested item when its element ends.
     */
    public void addItem(Item item) {

        // Children are added in the order their elements end, which for siblings is document
        // order.
        items.add(item);
    }
}
