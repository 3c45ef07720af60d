package com.belbenex.common.validator;

import com.belbenex.foundation.GroupAttribute;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * We extend <code>com.belbenex.foundation.GroupAttribute</code> to collect the
 * group attribute names known to the validator in the static
 * <code>VGROUP_ATTRIBUTES</code> field.
 * 
 * @see com.belbenex.foundation.GroupAttribute
 */
final class VGroupAttribute extends GroupAttribute
{
/**
 * Creates a new VGroupAttribute instance.
 * @todo document
 */
	protected VGroupAttribute(String name, Class c) {
		// The false flag passed to the superclass is fixed for every attribute made here.
		super(name, false, c);
	}//end VGroupAttribute(String name, Class c)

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
	/**
	 * Each constant must be declared before the static block, since the block reads fields by
	 * reflection in textual initialisation order.
	 */
	public final static VGroupAttribute ID = new VGroupAttribute("ID", (VGroupAttribute.integerClass == null ? (VGroupAttribute.integerClass = VGroupAttribute.classForName("java.lang.Integer")) : VGroupAttribute.integerClass));

	static Class uriClass;
	public final static VGroupAttribute URI = new VGroupAttribute("URI", (VGroupAttribute.uriClass == null ? (VGroupAttribute.uriClass = VGroupAttribute.classForName("com.belbenex.foundation.URI")) : VGroupAttribute.uriClass));

	static Class stringClass;
	public final static VGroupAttribute NAME = new VGroupAttribute("NAME", (VGroupAttribute.stringClass == null ? (VGroupAttribute.stringClass = VGroupAttribute.classForName("java.lang.String")) : VGroupAttribute.stringClass));

	public static GroupAttribute[] VGROUP_ATTRIBUTES;
	static Class vgroupAttributeClass;	
	static Class groupAttributeClass;

	static {
		ArrayList list = new ArrayList();
		try {
			// The class is looked up by name rather than referenced, so renaming it breaks
			// initialisation.
			Class vgroupClass = (VGroupAttribute.vgroupAttributeClass == null ? (VGroupAttribute.vgroupAttributeClass = VGroupAttribute.classForName("com.belbenex.common.validator.VGroupAttribute")) : VGroupAttribute.vgroupAttributeClass);
			Class groupClass = (VGroupAttribute.groupAttributeClass == null ? (VGroupAttribute.groupAttributeClass = VGroupAttribute.classForName("com.belbenex.foundation.GroupAttribute")) : VGroupAttribute.groupAttributeClass);
			Field[] fields = vgroupClass.getFields();
			for (int i=0; i<fields.length; i++) {
				// Only public fields typed exactly GroupAttribute or VGroupAttribute are
				// collected; subtypes are skipped.
				if (groupClass.equals(fields[i].getType()) || vgroupClass.equals(fields[i].getType())) {
					// Reading with a null instance works because these are static fields.
					Object o = fields[i].get(null);
					if (o instanceof GroupAttribute) {
						list.add(o);
					}//end if
				}//end if
			}//end for
		} catch (Exception e) {
			// Any reflective failure aborts class loading, which in turn stops Validator from
			// loading.
			throw new RuntimeException("VGroupAttribute not initialized correctly.");
		}//end try/catch
		if (list.size() > 0) {
			VGroupAttribute.VGROUP_ATTRIBUTES = (GroupAttribute[]) list.toArray(new GroupAttribute[0]);
		} else {
			// An empty result still yields an array, never null, so callers can loop safely.
			VGroupAttribute.VGROUP_ATTRIBUTES = new GroupAttribute[0];
		}//end if/else
	}//end static

}//end class VGroupAttribute
