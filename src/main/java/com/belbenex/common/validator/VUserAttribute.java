package com.belbenex.common.validator;

import com.belbenex.foundation.UserAttribute;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * We extend <code>com.belbenex.foundation.UserAttribute</code> to collect the
 * user attribute names known to the validator in the static
 * <code>VUSER_ATTRIBUTES</code> field.
 * 
 * @see com.belbenex.foundation.UserAttribute
 */
final class VUserAttribute extends UserAttribute
{
/**
 * Creates a new VUserAttribute instance.
 * @todo document
 */
	protected VUserAttribute(String name, Class c) {
		// The false flag passed to the superclass is fixed for every attribute made here.
		super(name, false, c);
	}//end VUserAttribute(String name, Class c)

/**
 * @todo document
 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an Error so static initialisers can use this without checked
			// exceptions.
			throw new NoClassDefFoundError(e.getMessage());		
		}//end try/catch
	}//end classForName(String className)

	
	static Class integerClass;
	public final static VUserAttribute ID = new VUserAttribute("ID", (VUserAttribute.integerClass == null ? (VUserAttribute.integerClass = VUserAttribute.classForName("java.lang.Integer")) : VUserAttribute.integerClass));

	static Class uriClass;
	public final static VUserAttribute URI = new VUserAttribute("URI", (VUserAttribute.uriClass == null ? (VUserAttribute.uriClass = VUserAttribute.classForName("com.belbenex.foundation.URI")) : VUserAttribute.uriClass));  
	
	static Class stringClass;
	/**
	 * New constants must stay above the static block so they are already set when it reads them.
	 */
	public final static VUserAttribute USERNAME = new VUserAttribute("USERNAME", (VUserAttribute.stringClass == null ? (VUserAttribute.stringClass = VUserAttribute.classForName("java.lang.String")) : VUserAttribute.stringClass));	

	public static UserAttribute[] VUSER_ATTRIBUTES;	
	static Class vuserAttributeClass;	
	static Class userAttributeClass;
	
	static {
		ArrayList list = new ArrayList();	
		try {
			// The class is looked up by name rather than referenced, so renaming it breaks
			// initialisation.
			Class vuserClass = (VUserAttribute.vuserAttributeClass == null ? (VUserAttribute.vuserAttributeClass = VUserAttribute.classForName("com.belbenex.common.validator.VUserAttribute")) : VUserAttribute.vuserAttributeClass);
			Class userClass = (VUserAttribute.userAttributeClass == null ? (VUserAttribute.userAttributeClass = VUserAttribute.classForName("com.belbenex.foundation.UserAttribute")) : VUserAttribute.userAttributeClass);
			Field[] fields = vuserClass.getFields();
			for (int i=0; i<fields.length; i++) {
				// Only public fields typed exactly UserAttribute or VUserAttribute are collected.
				if (userClass.equals(fields[i].getType()) || vuserClass.equals(fields[i].getType())) {
					Object o = fields[i].get(null);
					if (o instanceof UserAttribute) {
						list.add(o);
					}//end if
				}//end if
			}//end for
		} catch (Exception e) {
			// Any reflective failure aborts class loading, and the original cause is discarded.
			throw new RuntimeException("VUserAttribute not initialized correctly.");
		}//end try/catch
		if (list.size() > 0) {
			VUSER_ATTRIBUTES = (UserAttribute[]) list.toArray(new UserAttribute[0]);
		} else {
			// An empty result still yields an array, never null.
			VUSER_ATTRIBUTES = new UserAttribute[0];
		}//end if/else
	}//end static
	
}//end class VUserAttribute
