/*
 * Holds a group's numeric ID, its name and a map of attribute values keyed by GroupAttribute.
 * Attributes are set, read and removed directly through that raw HashMap, so the values are
 * untyped.
 */
package com.belbenex.mdk.impl;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.URI;

import java.util.HashMap;

public class MDKGroup implements Group
{
    private int ID;
    private String name;
    private HashMap attrs = new HashMap();
    
    public MDKGroup(int ID, String name)
    {
        this.ID = ID;
        this.name = name;
    }
    
    public int getID() { return ID; }
    public String getName() { return name; }
    
    /**
     * Returns null both when the attribute is absent and when it was stored with a null value.
     * hasAttribute tells the two cases apart.
     */
    public Object getAttributeValue(GroupAttribute attr)
    {
        return attrs.get(attr);
    }
    
    public boolean hasAttribute(GroupAttribute attr)
    {
        return attrs.containsKey(attr);
    }
    
    /**
     * Adding an attribute that is already present replaces its earlier value.
     */
    public void addAttribute(GroupAttribute attr, Object value)
    {
        attrs.put(attr, value);
    }
    
    public void removeAttribute(GroupAttribute attr)
    {
        attrs.remove(attr);
    }
    
    public GroupAttribute[] getAllAttributes()
    {
        throw new UnsupportedOperationException();
    }

    public URI getURI()
    {
        throw new UnsupportedOperationException();
    }

}
