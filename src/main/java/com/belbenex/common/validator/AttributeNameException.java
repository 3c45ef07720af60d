package com.belbenex.common.validator;

/**
 * Thrown by Validator when a configured attribute name is not among the known names.
 */
public class AttributeNameException extends Exception
{

/**
 * Creates a new AttributeNameException instance.
 * @todo document
 */
	public AttributeNameException(String msg) {
		super(msg);
	}//end AttributeNameException(String msg)

}//end class AttributeNameException
