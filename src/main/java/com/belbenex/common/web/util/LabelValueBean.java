package com.belbenex.common.web.util;

/**
 * A label and value pair for select lists, served by the Struts bean of the same name.
 */
public class LabelValueBean extends org.apache.struts.util.LabelValueBean
{
    /**
     * Construct a new instance with the given label and value.
     * @param label label shown to the user
     * @param value value submitted for the label
     */
    public LabelValueBean( String label, String value )
    {
        // Label and value are kept and read through the Struts class.
        super( label, value );
    }
}
