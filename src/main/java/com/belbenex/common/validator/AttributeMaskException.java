package com.belbenex.common.validator;

/**
 * Base for mask problems; InvalidMaskException refines it for patterns that fail to compile.
 */
public class AttributeMaskException extends Exception
{

/**
 * Creates a new AttributeMaskException instance.
 * @todo document
 */
	public AttributeMaskException(String msg) {
		super(msg);
	}//end AttributeMaskException(String msg)

}//end class AttributeMaskException
