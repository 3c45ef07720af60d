package com.belbenex.common.validator;

import com.belbenex.common.xml.AbstractDigestBinder;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.UserAttribute;

import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.apache.commons.collections.FastHashMap;

/**
 * A class providing a validation to attributes
 */
public class Validator extends AbstractDigestBinder
{
	public final static String MAPPING_KEY = "com.belbenex.common.validator.Validator";

	public static HashMap GROUP_ATTRIBUTES = null;
	public static HashMap MESSAGE_ATTRIBUTES = null;
	public static HashMap USER_ATTRIBUTES = null;
	private FastHashMap groupAttributes;
	private FastHashMap userAttributes;
	private FastHashMap messageAttributes;
	private static volatile Validator singleton;
	private static Object singletonLock = new Object();
	private ServletContext servletContext;

	static {
		// Names are stored upper-cased so later lookups ignore case, for example "name" and "NAME"
		// share one key.
		GROUP_ATTRIBUTES = new HashMap();
		for (int i=0; i<VGroupAttribute.VGROUP_ATTRIBUTES.length; i++) {
			GROUP_ATTRIBUTES.put(VGroupAttribute.VGROUP_ATTRIBUTES[i].getName().toUpperCase(), VGroupAttribute.VGROUP_ATTRIBUTES[i]);
		}//end for	
		MESSAGE_ATTRIBUTES = new HashMap();
		for (int i=0; i<VMessageAttribute.VMESSAGE_ATTRIBUTES.length; i++) {
			MESSAGE_ATTRIBUTES.put(VMessageAttribute.VMESSAGE_ATTRIBUTES[i].getName().toUpperCase(), VMessageAttribute.VMESSAGE_ATTRIBUTES[i]);
		}//end for	
		USER_ATTRIBUTES = new HashMap();
		for (int i=0; i<VUserAttribute.VUSER_ATTRIBUTES.length; i++) {
			USER_ATTRIBUTES.put(VUserAttribute.VUSER_ATTRIBUTES[i].getName().toUpperCase(), VUserAttribute.VUSER_ATTRIBUTES[i]);
		}//end for
	}//end static

/**
 * @todo document
 */
	protected void init() {
		if (null != groupAttributes) {
			groupAttributes = null; // marked for GC ...
		}//end if
		// Called on each load; replacing the maps drops every validator added before.
		groupAttributes = new FastHashMap();
		if (null != userAttributes ) {
			userAttributes = null; // marked for GC ...
		}//end if
		userAttributes = new FastHashMap();
		if (null != messageAttributes) {
			messageAttributes = null; // marked for GC ...
		}//end if
		messageAttributes = new FastHashMap();
	}//end init()

/*
 * @todo document
 * Lazily creates the shared instance.
 */
	public static Validator getInstance() {
		if (null == singleton) {
			// NB if statements for a better performance
			// access to monitor only if needed
			synchronized(singletonLock) {
				if (null == singleton) {
					singleton = new Validator();
				}//end if
			}//end synchronized
		}//end if
		return singleton;
	}//end getInstance()
	
	/**
	 * @todo document
	 */
	protected void addRules() {
		digester.addObjectCreate("validator-config/group-attributes/attribute", "com.belbenex.common.validator.Attribute");
		digester.addSetProperties("validator-config/group-attributes/attribute");
		// Each attribute element is built as an Attribute, its XML attributes are set as
		// properties, and it is then passed to addGroupAttribute.
		digester.addSetNext("validator-config/group-attributes/attribute", "addGroupAttribute", "com.belbenex.common.validator.Attribute");
		digester.addObjectCreate("validator-config/user-attributes/attribute", "com.belbenex.common.validator.Attribute");
		digester.addSetProperties("validator-config/user-attributes/attribute");		
		digester.addSetNext("validator-config/user-attributes/attribute", "addUserAttribute", "com.belbenex.common.validator.Attribute");
		digester.addObjectCreate("validator-config/message-attributes/attribute", "com.belbenex.common.validator.Attribute");
		digester.addSetProperties("validator-config/message-attributes/attribute");		
		digester.addSetNext("validator-config/message-attributes/attribute", "addMessageAttribute", "com.belbenex.common.validator.Attribute");
	}//end addRules()

	/**
	 * @todo document
	 */
	protected void beforeParse() {
		// Slow mode is used while parsing, because fast mode clones the map on every put.
		groupAttributes.setFast(false);
		userAttributes.setFast(false);
		messageAttributes.setFast(false);
	}//end beforeParse()

	/**
	 * @todo document
	 */
	protected void afterParse() {
		// After parsing, reads run unsynchronised in fast mode; writes clone the map.
		groupAttributes.setFast(true);
		userAttributes.setFast(true);
		messageAttributes.setFast(true);
	}//end afterParse()

/**
 * @todo document
 */
	public void addGroupAttribute(Attribute groupAttribute) throws AttributeNameException, AttributeMaskException, AttributeClassException {
		// Only names defined in VGroupAttribute are accepted; a null name throws
		// NullPointerException.
		if (null == GROUP_ATTRIBUTES.get(groupAttribute.getName().toUpperCase())) {
			throw new AttributeNameException(groupAttribute.getName() + " is not a valid GroupAttribute.");
		}//end if
		// A repeated name replaces the earlier validator, and the validator is built while the XML
		// is parsed.
		groupAttributes.put(groupAttribute.getName().toUpperCase(), groupAttribute.getValidatorObject());
	}//end addGroupAttribute(Attribute groupAttribute)

/**
 * @todo document
 */
	public void addMessageAttribute(Attribute messageAttribute) throws AttributeNameException, AttributeMaskException, AttributeClassException {
		if (null == MESSAGE_ATTRIBUTES.get(messageAttribute.getName().toUpperCase())) {
			throw new AttributeNameException(messageAttribute.getName() + " is not a valid MessageAttribute.");
		}//end if
		messageAttributes.put(messageAttribute.getName().toUpperCase(), messageAttribute.getValidatorObject());
	}//end addMessageAttribute(Attribute messageAttribute)

/**
 * @todo document
 */
	public void addUserAttribute(Attribute userAttribute) throws AttributeNameException, AttributeMaskException, AttributeClassException {
		if (null == USER_ATTRIBUTES.get(userAttribute.getName().toUpperCase())) {
			throw new AttributeNameException(userAttribute.getName() + " is not a valid UserAttribute.");
		}//end if
		userAttributes.put(userAttribute.getName().toUpperCase(), userAttribute.getValidatorObject());
	}//end addUserAttribute(Attribute userAttribute)

/**
 * @todo document
 */
	public boolean isValidAttributeValue(GroupAttribute attribute, Object value) {
		// Unknown or null attributes pass, so validation is opt-in through configuration.
		if (null == attribute) {
			return true; // nothing to check, no validator got by null att.
		}//end if
		Validatable validator = (Validatable) groupAttributes.get(attribute.getName().toUpperCase());
		if (null == validator) {
			return true; // no validator to apply
		}//end if
		return validator.isValid(value);
	}//end isValidAttributeValue(GroupAttribute attribute, Object value)

/**
 * @todo document
 */
	public boolean isValidGroupAttributeValue(String attribute, Object value) {
		if (null == attribute) {
			return true; // nothing to check, no validator got by null att.
		}//end if
		Validatable validator = (Validatable) groupAttributes.get(attribute.toUpperCase());
		if (null == validator) {
			return true; // no validator to apply
		}//end if
		return validator.isValid(value);
	}//end isValidGroupAttributeValue(String attribute, Object value)

/**
 * @todo document
 */
	public boolean isValidAttributeValue(MessageAttribute attribute, Object value) {
		if (null == attribute) {
			return true; // nothing to check, no validator got by null att.
		}//end if
		Validatable validator = (Validatable) messageAttributes.get(attribute.getName().toUpperCase());
		if (null == validator) {
			return true; // no validator to apply
		}//end if
		return validator.isValid(value);		
	}//end isValidAttributeValue(MessageAttribute attribute, Object value)

/**
 * @todo document
 */
	public boolean isValidMessageAttributeValue(String attribute, Object value) {
		if (null == attribute) {
			return true; // nothing to check, no validator got by null att.
		}//end if
		Validatable validator = (Validatable) messageAttributes.get(attribute.toUpperCase());
		if (null == validator) {
			return true; // no validator to apply
		}//end if
		return validator.isValid(value);
	}//end isValidMessageAttributeValue(String attribute, Object value)

/**
 * @todo document
 */
	public boolean isValidAttributeValue(UserAttribute attribute, Object value) {
		if (null == attribute) {
			return true; // nothing to check, no validator got by null att.
		}//end if
		Validatable validator = (Validatable) userAttributes.get(attribute.getName().toUpperCase());
		if (null == validator) {
			return true; // no validator to apply
		}//end if
		return validator.isValid(value);
	}//end isValidAttributeValue(UserAttribute attribute, Object value)

/**
 * @todo document
 */
	public boolean isValidUserAttributeValue(String attribute, Object value) {
		if (null == attribute) {
			return true; // nothing to check, no validator got by null att.
		}//end if
		Validatable validator = (Validatable) userAttributes.get(attribute.toUpperCase());
		if (null == validator) {
			return true; // no validator to apply
		}//end if
		return validator.isValid(value);
	}//end isValidUserAttributeValue(String attribute, Object value)

/**
 * @todo document
 */
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}//end setServletContext(ServletContext servletContext)

/**
 * @todo document
 */
	protected void log(String message) {
		// Output goes to the servlet log once a context is set, and to stdout otherwise.
		if (null != servletContext) {
			servletContext.log("Validator - " + message);
		} else {
			System.out.println("Validator - " + message);
		}//end if/else
	}//end log(String message)

/**
 * @todo document
 */
	public static void main(String[] args) {
		if (args.length != 1 ) {
			System.out.println("Invalid Usage: Validator <config-file-path>");
			System.exit(1);
		}//end if
		try {
			// The argument must be a URL, such as file:/path, not a plain path.
			URL path = new URL(args[0]);
			Validator val = new Validator();
			val.loadConfiguration(path);
		} catch(Exception e) { e.printStackTrace(); }//end try/catch
	}//end main(String[] args)

}//end class Validator
