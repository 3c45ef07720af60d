package com.belbenex.common.validator;

/**
 * Single check applied to an attribute value; implementations decide how to handle null.
 */
public interface Validatable {
	public boolean isValid(Object value);
}//end interface Validatable
