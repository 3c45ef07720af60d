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

/**
 * 
 * Attributes that are specific with respect to the User
 * 
 *
 */
public final class UserAccountStatusAttribute extends AbstractAttribute {

	// whether user's account is active - can log in
	public static final UserAccountStatusAttribute ACTIVE                 	= new UserAccountStatusAttribute("ACTIVE");

	// user's account is pending admin approval
	public static final UserAccountStatusAttribute PENDING                 	= new UserAccountStatusAttribute("PENDING");

	// user's account is disabled - can not log in unless admin enables
	public static final UserAccountStatusAttribute DISABLED                 = new UserAccountStatusAttribute("DISABLED");

	// user's account is denied - can not log in - should not show up in search result or cause full name to be displayed
	public static final UserAccountStatusAttribute DENIED                 	= new UserAccountStatusAttribute("DENIED");
	
	

	/**
	 * Every instance takes the next ordinal, so the constants get ACTIVE=0, PENDING=1, DISABLED=2,
	 * DENIED=3. Adding a constant anywhere but the end shifts the ordinals written by
	 * writeExternal.
	 */
	protected UserAccountStatusAttribute(String name) {
		super(name, false, int.class);
	}

	/**
	 * Needed for Externalizable reads. It also consumes an ordinal, so a freshly read instance
	 * starts with ordinal 4 or higher until readExternal overwrites it.
	 */
	public UserAccountStatusAttribute() {
		super();
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Version 2 is the compact form written below. Any other version falls back to the
		// parent's layout.
		int streamversion = in.readInt();
		switch(streamversion) {
		case 2: 
			ordinal = in.readInt();
			break;
		default:
			super.readExternalVersion(in, streamversion);
			break;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// Only the four canonical ordinals use the compact form. Anything else is written in the
		// parent's format, so readResolve leaves it as a distinct instance.
		if (ordinal >= 0 && ordinal < USER_ACCOUNT_STATUS_ATTRIBUTES.length) {
			out.writeInt(2);
			out.writeInt(ordinal);
		} else {
			super.writeExternal(out);
		}
	}


	/**
	 * Maps a read-in value back to the shared constant, which keeps identity comparison with
	 * ACTIVE and the others valid after deserialization.
	 */
	public Object readResolve() throws ObjectStreamException {
		if (ordinal >= 0 && ordinal < USER_ACCOUNT_STATUS_ATTRIBUTES.length) {
			// resolve to the canonical instance with the same ordinal
			return USER_ACCOUNT_STATUS_ATTRIBUTES[ordinal];
		}
		return this;
	}
	
	
	static final long serialVersionUID = 1000L;
	// left without initializer so the counter is not reset after the constants above are built
	private static int nextOrdinal;

	static private class AttributeComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			UserAccountStatusAttribute a1 = (UserAccountStatusAttribute)o1;
			UserAccountStatusAttribute a2 = (UserAccountStatusAttribute)o2;
			// Subtraction cannot overflow here, because ordinals are small non-negative counters.
			return a1.ordinal - a2.ordinal;
		}
	}
	
	/**
	 * Sorted by ordinal, so element i has ordinal i. readResolve relies on that.
	 */
	private static final UserAccountStatusAttribute[] USER_ACCOUNT_STATUS_ATTRIBUTES;
	public static final List attributesList;

	static {
		ArrayList attrs = new ArrayList();
		try {
			Class cls = UserAccountStatusAttribute.userAccountStatusAttributeClass == null ?
					(UserAccountStatusAttribute.userAccountStatusAttributeClass = classForName("com.belbenex.foundation.UserAccountStatusAttribute")) :
					UserAccountStatusAttribute.userAccountStatusAttributeClass;
			Field fields[] = cls.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				// Matches only the four constants; the array and List fields have other types.
				if (cls.equals(fields[i].getType())) {
					attrs.add(fields[i].get(null));
				}
			}
		}
		catch (Exception e) {
			throw new RuntimeException(
					"UserAccountStatusAttribute not initialized correctly: " + e);
		}
		// getDeclaredFields gives no ordering guarantee, so the list is sorted before it is
		// indexed by ordinal.
		Collections.sort(attrs, new AttributeComparator());

		USER_ACCOUNT_STATUS_ATTRIBUTES = (UserAccountStatusAttribute[]) attrs
				.toArray(new UserAccountStatusAttribute[0]);
		// Read-only view over attrs; attrs is not touched again after this.
		attributesList = Collections.unmodifiableList(attrs);
	}
	static Class userAccountStatusAttributeClass;

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	/**
	 * Runs for every construction, through either constructor.
	 */
	private int ordinal = nextOrdinal++;
}
