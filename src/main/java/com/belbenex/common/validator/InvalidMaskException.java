package com.belbenex.common.validator;

/**
 * Raised by MaskValidator when the mask is not a valid Perl5 pattern.
 */
public class InvalidMaskException extends AttributeMaskException
{

/**
 * Creates a new InvalidMaskException instance.
 * @todo document
 */
	public InvalidMaskException(String msg) {
		super(msg);
	}//end InvalidMaskException(String msg)

}//end class InvalidMaskException
