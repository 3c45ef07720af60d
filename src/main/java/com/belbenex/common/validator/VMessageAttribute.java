/*
 * Defines the message attribute names the validator knows, each paired with the class its value is
 * expected to have, and at class load collects them by reflection into VMESSAGE_ATTRIBUTES. Each
 * constant resolves its value class through classForName once and caches it in a static Class
 * field. The static block must stay below the constants, because static initializers run in
 * textual order and a field read earlier would still be null.
 */
package com.belbenex.common.validator;

import com.belbenex.foundation.MessageAttribute;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * We extend <code>com.belbenex.foundation.MessageAttribute</code> to collect the
 * message attribute names known to the validator in the static
 * <code>VMESSAGE_ATTRIBUTES</code> field.
 * 
 * @see com.belbenex.foundation.MessageAttribute
 */
final class VMessageAttribute extends MessageAttribute
{
/**
 * Creates a new VMessageAttribute instance.
 * @todo document
 */
	protected VMessageAttribute(String name, Class c) {
		super(name, false, c);
	}//end VMessageAttribute(String name, Class c) 

/**
 * @todo document
 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Static field initializers cannot throw checked exceptions, so a missing class is
			// rethrown as an Error and fails class initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}//end try/catch
	}//end classForName(String className)

	static Class integerClass;
	/**
	 * The cache field is null on this first read, so the class is looked up and stored in the same
	 * expression.
	 */
	public final static VMessageAttribute ID = new VMessageAttribute("ID", (VMessageAttribute.integerClass == null ? (VMessageAttribute.integerClass = VMessageAttribute.classForName("java.lang.Integer")) : VMessageAttribute.integerClass));

	static Class uriClass;
	public final static VMessageAttribute URI = new VMessageAttribute("URI", (VMessageAttribute.uriClass == null ? (VMessageAttribute.uriClass = VMessageAttribute.classForName("com.belbenex.foundation.URI")) : VMessageAttribute.uriClass));

	static Class userClass;
	public final static VMessageAttribute SOURCE = new VMessageAttribute("SOURCE", (VMessageAttribute.userClass == null ? (VMessageAttribute.userClass = VMessageAttribute.classForName("com.belbenex.foundation.User")) : VMessageAttribute.userClass));

	static Class destinationClass;
	public final static VMessageAttribute TARGET = new VMessageAttribute("TARGET", (VMessageAttribute.destinationClass == null ? (VMessageAttribute.destinationClass = VMessageAttribute.classForName("com.belbenex.foundation.Destination")) : VMessageAttribute.destinationClass));

	static Class stringClass;
	public final static VMessageAttribute CONTENT = new VMessageAttribute("CONTENT", (VMessageAttribute.stringClass == null ? (VMessageAttribute.stringClass = VMessageAttribute.classForName("java.lang.String")) : VMessageAttribute.stringClass));	

	public static MessageAttribute[] VMESSAGE_ATTRIBUTES;
	static Class vmessageAttributeClass;	
	static Class messageAttributeClass;

	static {
		ArrayList list = new ArrayList();	
		try {
			Class vmessageClass = (VMessageAttribute.vmessageAttributeClass == null ? (VMessageAttribute.vmessageAttributeClass = VMessageAttribute.classForName("com.belbenex.common.validator.VMessageAttribute")) : VMessageAttribute.vmessageAttributeClass);
			Class messageClass = (VMessageAttribute.messageAttributeClass == null ? (VMessageAttribute.messageAttributeClass = VMessageAttribute.classForName("com.belbenex.foundation.MessageAttribute")) : VMessageAttribute.messageAttributeClass);
			Field[] fields = vmessageClass.getFields();
			for (int i=0; i<fields.length; i++) {
				// Only public fields whose declared type is exactly this class or MessageAttribute
				// qualify; the package-private Class caches never do.
				if (messageClass.equals(fields[i].getType()) || vmessageClass.equals(fields[i].getType())) {
					Object o = fields[i].get(null);
					// This also drops a field whose value is still null.
					if (o instanceof MessageAttribute) {
						list.add(o);
					}//end if	
				}//end if
			}//end for
		} catch (Exception e) {
			// Any reflection failure aborts loading this class, and the original exception is not
			// kept.
			throw new RuntimeException("VMessageAttribute not initialized correctly.");
		}//end try/catch
		// With the constants above this holds ID, URI, SOURCE, TARGET and CONTENT, in whatever
		// order getFields returns them.
		if (list.size() > 0) {
			VMESSAGE_ATTRIBUTES = (MessageAttribute[]) list.toArray(new MessageAttribute[0]);
		} else {
			VMESSAGE_ATTRIBUTES = new MessageAttribute[0];
		}//end if/else
	}//end static
	
}//end class VMessageAttribute
