package com.belbenex.common.web.taglib.html;

/**
 * Custom tag for input type=hidden
 *
 */
public class HiddenTag extends BaseFieldTag
{
    /**
     * Construct a new instance of me.
     */
    public HiddenTag()
    {
        super();
        // Makes the destination output take the multi-element path in prepareInputDestinations.
        this.type = "hidden";
    }
}
