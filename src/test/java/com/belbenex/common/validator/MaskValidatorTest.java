/*
 * Builds validators the way an Attribute does, from a regex mask or from a validator class name,
 * and checks what getValidatorObject answers. It covers whole-value matching, refusal of a
 * malformed mask and the auth-type validator.
 */
package com.belbenex.common.validator;

import static org.junit.Assert.*;

import com.belbenex.foundation.UserAuthTypeAttribute;

import org.junit.Test;

public class MaskValidatorTest {

	/**
	 * Either argument may be null; the tests pass a mask with no class, or a class with no mask.
	 */
	private static Validatable validator(String mask, String className) throws Exception {
		Attribute a = new Attribute();
		a.setMask(mask);
		a.setValidator(className);
		return a.getValidatorObject();
	}

	@Test
	public void maskValidatorMatchesWholeValue() throws Exception {
		Validatable v = validator("[a-z]+", null);
		assertTrue(v.isValid("abc"));
		// The trailing digit fails the match, so the mask must cover the whole value, not just a
		// part of it.
		assertFalse(v.isValid("abc1"));
	}

	@Test(expected = InvalidMaskException.class)
	public void malformedMaskIsRefused() throws Exception {
		validator("[a-z", null);
	}

	@Test
	public void userAuthTypeValidatorAcceptsKnownAuthTypes() throws Exception {
		Validatable v = validator(null, UserAuthTypeValidator.class.getName());
		assertTrue(v.isValid("auth_nt"));
		assertTrue(v.isValid(UserAuthTypeAttribute.AUTH_MA_X));
		assertFalse(v.isValid("AUTH_NONE"));
		assertFalse(v.isValid(Integer.valueOf(1)));
	}
}
