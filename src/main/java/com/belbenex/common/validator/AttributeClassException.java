package com.belbenex.common.validator;

/**
 * Thrown when a validator class cannot be found, is not Validatable, or cannot be instantiated.
 */
public class AttributeClassException extends Exception
{

/**
 * Creates a new AttributeClassException instance.
 * @todo document
 */
	public AttributeClassException(String msg) {
		super(msg);
	}//end AttributeClassException(String msg)

}//end class AttributeClassException
