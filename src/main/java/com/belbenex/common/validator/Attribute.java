package com.belbenex.common.validator;

/**
 * @todo document
 */
public class Attribute
{
	private Class maskClass = null;
	private Class validatableClass = null;

	private String name = null;
	private String mask = null;
	private String validator = null;

	public final static String MASK_VALIDATOR_CLASS = "com.belbenex.common.validator.MaskValidator";
	public final static String VALIDATABLE_CLASS = "com.belbenex.common.validator.Validatable";

/**
 * Creates a new Attribute instance.
 */
	public Attribute() {
		// Both class lookups happen once per instance; a failure is only printed, leaving
		// validatableClass null.
		try {
			maskClass = Class.forName(MASK_VALIDATOR_CLASS);
			validatableClass = Class.forName(VALIDATABLE_CLASS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}//end Attribute()

/**
 * @todo document
 */
	public void setName(String name) {
		this.name = name;
	}//end setName(String name)

/**
 * @todo document
 */
	public String getName() {
		return name;
	}//end getName()

/**
 * @todo document
 */
	public void setMask(String mask) {
		this.mask = mask;
	}//end setMask(String mask)

/**
 * @todo document
 */
	public String getMask() {
		return mask;
	}//end getMask()

/**
 * @todo document
 */
	public void setValidator(String validator) {
		this.validator = validator;
	}//end setValidator(String validator)

/**
 * @todo document
 */
	public String getValidator() {
		return validator;
	}//end getValidator()

/**
 * @todo document
 */
	public Validatable getValidatorObject() throws AttributeMaskException, AttributeClassException {
		// Determine which kind of validator to create.
		// If mask is not null, this is a mask validator
		// Otherwise validator names the class of some other validator
		if (null != mask) {
			// A non-null mask takes priority; the validator name is then ignored entirely.
			return (Validatable) new MaskValidator(mask);
		}//end if
		Class clazz = null;
		try {
			// A null validator name with no mask makes Class.forName throw, which is not a
			// ClassNotFoundException.
			clazz = Class.forName(validator);
		} catch (ClassNotFoundException e) {
			throw new AttributeClassException(validator + " : " + e.toString());
		}//end try/catch
		// The interface check runs before instantiation, so a class outside the Validatable
		// hierarchy is never constructed.
		if (false == isInHierarchy(clazz, validatableClass)) {
			throw new AttributeClassException(validator + " does not implement " + validatableClass.getName());
		}//end if
		try {
			// newInstance needs an accessible no-argument constructor; otherwise the reflective
			// error is wrapped in AttributeClassException.
			return (Validatable) clazz.newInstance();
		} catch (InstantiationException e) {
			throw new AttributeClassException(validator + " " + e.toString());
		} catch (IllegalAccessException e) {
			throw new AttributeClassException(validator + " " + e.toString());
		}//end try/catch
	}//end getValidatorObject()

/**
 * @todo document
 */
	protected static boolean isInHierarchy(Class sourceClass, Class targetClass) {
		//NB get interfaces of superclass also ad infinitum
		Class[] interfaces = sourceClass.getInterfaces();
		// Interfaces are searched depth first through their own superinterfaces before the
		// superclass chain is walked.
		for(int i=0; i<interfaces.length; i++) {
			if (targetClass.equals(interfaces[i])) {
				return true;
			} else if ( interfaces[i].getInterfaces().length > 0) {
				if (isInHierarchy(interfaces[i], targetClass)) {
					return true;
				}//end if
			}//end if/else
		}//end for
		// Reaching Object yields a null superclass, which ends the recursion with false.
		Class superClass = sourceClass.getSuperclass();
		if (null == superClass) {
			return false;
		} else if (targetClass.equals(superClass)) {
			return true;
		} else {
			return isInHierarchy(superClass, targetClass);
		}//end if/else/else
	}//end isInHierarchy(Class sourceClass, Class targetClass)

}//end class Attribute
