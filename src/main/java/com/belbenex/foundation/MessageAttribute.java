/*
 * Defines the typed message attributes as singleton constants, each numbered from a static counter
 * in creation order. The static block gathers by reflection every field declared with exactly this
 * class as its type, sorts them by that number and keeps them both as an array and as an
 * unmodifiable list, so a constant's number is also its index. Serialization leans on that index:
 * known constants are written as version 2 plus the number and swapped back for the shared
 * constant on read.
 */
package com.belbenex.foundation;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageAttribute extends AbstractAttribute
{
	//################################ FIELDS ################################
	private static int nextOrdinal = 0;
	/**
	 * Assigned on every construction, including the public no-argument one that Externalizable
	 * reading goes through; readExternal then overwrites it with the stored value.
	 */
	private int ordinal = nextOrdinal++; 
	static final long serialVersionUID = 1000L;

	public static final MessageAttribute ALERT_MESSAGE = new MessageAttribute("ALERT_MESSAGE", true, java.lang.Boolean.class);
	public static final MessageAttribute SEND_CODE = new MessageAttribute("SEND_CODE", false, java.lang.Integer.class);

	public static final Integer SUCCESS = new Integer(400);
	// error codes
	public static final Integer ERR_SOURCE_OFFLINE = new Integer(500);
	public static final Integer ERR_TARGET_OFFLINE = new Integer(501);
	public static final Integer ERR_NOT_ON_GROUP = new Integer(502);
	public static final Integer ERR_SOURCE_NOT_ACTIVE = new Integer(503);
	public static final Integer ERR_TARGET_NOT_ACTIVE = new Integer(504);
	public static final Integer ERR_NO_VOICE_ON_GROUP = new Integer(505);
	public static final Integer ERR_PRIVATE_NOT_PERMITTED = new Integer(506);
	public static final Integer ERR_SERVER_DISCONNECTED = new Integer(507);

	//attributes list
	private static final MessageAttribute[] MESSAGE_ATTRIBUTES;
	public static final List<MessageAttribute> attributesList;

	/**
	 * nextOrdinal is declared before the constants, so ALERT_MESSAGE gets 0 and SEND_CODE 1; the
	 * Integer code fields have another type and are skipped. A reflection failure becomes a
	 * RuntimeException thrown out of class initialization.
	 */
	static
	{
		List<MessageAttribute> attributes = new ArrayList<MessageAttribute>();

		try
		{
			Class clazz = MessageAttribute.class;
			Field[] constants = clazz.getDeclaredFields();

			for (int i = 0; i < constants.length; i++)
			{
				if (clazz.equals(constants[i].getType()))
				{
					attributes.add((MessageAttribute) (constants[i].get(null)));
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException("MessageAttribute not initialized correctly: " + e);
		}

		Collections.sort(attributes, new AttributeComparator());

		MESSAGE_ATTRIBUTES = attributes.toArray(new MessageAttribute[0]);
		attributesList = Collections.unmodifiableList(attributes);
	}

	//################################ CONSTRUCTOR METHODS ################################

	public MessageAttribute()
	{
	}

	protected MessageAttribute(String name, boolean edit_permission, Class value_class)
	{
		super(name, edit_permission, value_class);
	}

	//################################ OVERLOADED METHODS ################################

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readInt();
		switch (version)
		{
		case 2:
			ordinal = in.readInt();
			break;
		default:
			super.readExternalVersion(in, version);
			break;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// An ordinal outside the array, as on an instance made later through the public
		// constructor, falls back to the superclass format.
		if (ordinal >= 0 && ordinal < MESSAGE_ATTRIBUTES.length)
		{
			out.writeInt(2);
			out.writeInt(ordinal);
		} else
		{
			super.writeExternal(out);
		}
	}

	/**
	 * Example: SEND_CODE is written as 2 then 1, read back as ordinal 1 and resolved to
	 * MESSAGE_ATTRIBUTES[1], the same SEND_CODE instance, so == comparisons keep working after a
	 * round trip.
	 */
	public Object readResolve() throws ObjectStreamException
	{
		if (ordinal >= 0 && ordinal < MESSAGE_ATTRIBUTES.length)
		{
			return MESSAGE_ATTRIBUTES[ordinal];
		}
		return this;
	}

	//################################ PRIVATE CLASSES ################################

	private static class AttributeComparator implements Comparator
	{
		public int compare(Object a, Object b)
		{
			MessageAttribute ua = (MessageAttribute) a;
			MessageAttribute ub = (MessageAttribute) b;
			return ua.ordinal - ub.ordinal;
		}
	}
}
