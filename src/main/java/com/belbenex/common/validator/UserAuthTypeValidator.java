package com.belbenex.common.validator;

import com.belbenex.foundation.AbstractAttribute;
import com.belbenex.foundation.UserAuthTypeAttribute;

public class UserAuthTypeValidator implements Validatable
{

/**
 * Creates a new UserAuthTypeValidator instance.
 * @todo document
 */
	public UserAuthTypeValidator() {
		super();
	}//end UserAuthTypeValidator()

/**
 * @todo document
 */
	public boolean isValid(Object o) {
		boolean result = false;
		// The list is copied on every call, so entries added later are seen without caching.
		UserAuthTypeAttribute[] attributes = (UserAuthTypeAttribute[]) UserAuthTypeAttribute.attributesList.toArray(new UserAuthTypeAttribute[0]);
		if (o instanceof String) {
			for (int i=0; i<attributes.length; i++) {
				// Strings match by name ignoring case; any other type besides AbstractAttribute is
				// always invalid.
				if (attributes[i].getName().equalsIgnoreCase((String)o)) {
					result = true;
					break;
				}//end if
			}//end for
		} else if (o instanceof AbstractAttribute) {
			for (int i=0; i<attributes.length; i++) {
				// Attribute objects are compared with equals against each registered entry.
				if (attributes[i].equals(o)) {
					result = true;
					break;
				}//end if
			}//end for
		}//end if/else/if
		return result;
	}//end isValid(Object o)

}//end class UserAuthTypeValidator
