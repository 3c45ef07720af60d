/*
 * Declares string-valued, readable user attributes as UserAttribute constants, then collects the
 * public UserAttribute-typed fields visible on this class into USER_ATTRIBUTES. Each constant
 * resolves its type through the shared stringClass cache, which classForName fills on first use.
 * The static block comes after all constants, so they are already built when it reads them.
 */
package com.belbenex.foundation;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UBSUserAttribute extends UserAttribute {

	/**
	 * The constants below are plain UserAttribute instances and are not built through these
	 * constructors.
	 */
	protected UBSUserAttribute(String descriptor) {
		super(descriptor);
	}

	protected UBSUserAttribute(String descriptor, boolean readable, Class type) {
		super(descriptor, readable, type);
	}

	/**
	 * The conditional fills stringClass for the first constant; every later constant finds it set
	 * and reuses the same Class object.
	 */
	public static final UserAttribute GPN = new UserAttribute("GPN", 
			 												 true,  
			 												 UBSUserAttribute.stringClass == null ?
			 													 (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													 UBSUserAttribute.stringClass);

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so the lookup can run
     * inside static field initializers, which cannot throw checked exceptions.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

	public static final UserAttribute GUID = new UserAttribute("GUID", 
			 												   true,  
			 												   UBSUserAttribute.stringClass == null ?
			 													   (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													   UBSUserAttribute.stringClass);

	public static final UserAttribute EPERSONSTATUS = new UserAttribute("EPERSONSTATUS", 
			 													        true,  
			 													        UBSUserAttribute.stringClass == null ?
			 													        		(UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													        		UBSUserAttribute.stringClass);

	public static final UserAttribute ARTUID = new UserAttribute("ARTUID", 
			 												     true,  
			 												     UBSUserAttribute.stringClass == null ?
			 														 (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 														 UBSUserAttribute.stringClass);

	public static final UserAttribute RANK = new UserAttribute("RANK", 
			 												   true,  
			 												   UBSUserAttribute.stringClass == null ?
			 													   (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													   UBSUserAttribute.stringClass);

	public static final UserAttribute CITY = new UserAttribute("CITY", 
			 												   true,  
			 												   UBSUserAttribute.stringClass == null ?
			 													   (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													   UBSUserAttribute.stringClass);

	public static final UserAttribute COUNTRY = new UserAttribute("COUNTRY", 
			 												      true,  
			 												      UBSUserAttribute.stringClass == null ?
			 													      (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													      UBSUserAttribute.stringClass);

	public static final UserAttribute FUNCTION = new UserAttribute("FUNCTION", 
			 												       true,  
			 												       UBSUserAttribute.stringClass == null ?
			 													       (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													       UBSUserAttribute.stringClass);

	public static final UserAttribute BUILDING = new UserAttribute("BUILDING", 
			 												       true,  
			 												       UBSUserAttribute.stringClass == null ?
			 													       (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													       UBSUserAttribute.stringClass);

	public static final UserAttribute TITLE = new UserAttribute("TITLE", 
			 												    true,  
			 												    UBSUserAttribute.stringClass == null ?
			 													    (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													    UBSUserAttribute.stringClass);

	public static final UserAttribute BUSINESSAREA = new UserAttribute("BUSINESSAREA", 
			 												           true,  
			 												           UBSUserAttribute.stringClass == null ?
			 													           (UBSUserAttribute.stringClass = classForName("java.lang.String")) :
			 													           UBSUserAttribute.stringClass);

	
	/**
	 * Entry order follows Class.getFields, which the platform leaves unspecified, so callers
	 * should not rely on positions.
	 */
	public static final UserAttribute[] USER_ATTRIBUTES;
	
    /**
     * Having no initializer keeps the value the earlier constants assigned; an explicit null here
     * would run after them and clear it.
     */
    static Class stringClass;
    static Class userAttributeClass;
	static
	{
		ArrayList attrs = new ArrayList();
		try 
		{
	        // The scan runs over the public fields of this subclass, inherited ones included, so the
	        // UserAttribute constants and the ones declared here are all collected.
	        Class cls = userAttributeClass == null ?
					    	(userAttributeClass = classForName("com.belbenex.foundation.UserAttribute")) :
					    		userAttributeClass;
			Field fields[] = UBSUserAttribute.class.getFields();
			for(int i = 0; i < fields.length; i++)
			{
				// The match is on exact declared type, so array fields such as USER_ATTRIBUTES and
				// fields typed as a UserAttribute subclass are skipped.
				if(cls.equals(fields[i].getType()))
				{
					// A null receiver reads a static field's value.
					attrs.add(fields[i].get(null));
				}
			}
		}

		catch(Exception e)
		{
			// Throwing from the static block fails class initialization, and the original
			// exception's message is dropped.
			throw new RuntimeException("UserAttributes not initialized correctly.");
		}
		
		USER_ATTRIBUTES = (UserAttribute[]) attrs.toArray(new UserAttribute[0]);
	}
}
