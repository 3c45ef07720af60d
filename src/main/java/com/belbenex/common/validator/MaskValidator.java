package com.belbenex.common.validator;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 *
 * Mask definitions are based on Regular Expressions
 */
public class MaskValidator implements Validatable
{
	private Perl5Matcher matcher = null;
	private Pattern pattern = null;

/**
 * Creates a new MaskValidator instance.
 * @todo document
 */
	public MaskValidator(String mask) throws InvalidMaskException {
		try {
			Perl5Compiler compiler = new org.apache.oro.text.regex.Perl5Compiler();
			// READ_ONLY_MASK lets the compiled pattern be shared by several matchers.
			pattern = compiler.compile(mask, org.apache.oro.text.regex.Perl5Compiler.READ_ONLY_MASK);
			matcher = new Perl5Matcher();
		} catch (MalformedPatternException e) {
			// The bad mask is included in the message to make configuration errors traceable.
			throw new InvalidMaskException(mask + " : " + e.toString());
		}//end try/catch
	}//end MaskValidator(String mask)

/**
 * @todo document
 */
	public synchronized boolean isValid(Object o) {
		// Perl5Matcher keeps per-match state, so the method is synchronized; matches requires the
		// whole string to match, and a null value throws.
		return matcher.matches(o.toString(), pattern);
	}//end isValid(Object o)

}//end class MaskValidator
