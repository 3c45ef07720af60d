/*
 * Wraps a numeric user ID, a user name and a map of attribute values as a User, for code that
 * needs only those. The name is decoded once in the constructor and kept. Attributes are set, read
 * and removed through one shared map with no further checks. Apart from isSystemUser, which works
 * from the ID alone, every other User method throws UnsupportedOperationException, so callers must
 * stay with the ID, name and attribute methods.
 */
package com.belbenex.mdk.impl;

import com.belbenex.common.util.UrlEncodeDecode;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserPasswordTypeAttribute;
import com.belbenex.foundation.UserPresenceAttribute;

import java.util.HashMap;
import java.util.TimeZone;

public class MDKUser implements User {

	/**
	 * Set at construction and the only input to isSystemUser.
	 */
	private int ID;
	private String userName;
	
	/**
	 * Raw HashMap keyed by UserAttribute that holds only what addAttribute put in, so a new user
	 * starts with no attributes; key matching follows the equals and hashCode of UserAttribute.
	 */
	private HashMap attrs = new HashMap();
	
	public MDKUser(int id, String name) {
		ID = id;
		// The name passed in goes through UrlEncodeDecode.decode first, so getUserName returns the
		// decoded form, not the argument itself.
		userName = UrlEncodeDecode.decode(name);
	}
	
	public int getID() {
		return ID;
	}

	public String getUserName() {
		return userName;
	}

	public Object getAttributeValue(UserAttribute attr) {
		// Returns null both for an attribute never added and for one added with a null value;
		// hasAttribute tells the two apart.
		return attrs.get(attr);
	}

	public boolean hasAttribute(UserAttribute attr) {
		return attrs.containsKey(attr);
	}

	public void addAttribute(UserAttribute attr, Object value) {
		// Adding the same attribute again replaces the earlier value; a null value is still stored
		// as a key that hasAttribute reports as present.
		attrs.put(attr, value);
	}
	
	public void removeAttribute(UserAttribute attr) {
		// Removing an attribute that is not present does nothing.
		attrs.remove(attr);
	}
	
	// ---------- UNSUPPORTED METHODS ----------------------   

	
	public int getApprovingUserID() {
		// This and each method below except isSystemUser throw UnsupportedOperationException; the
		// extended-attribute methods do not fall back to the attrs map either.
		throw new UnsupportedOperationException();
	}

	public UserPresenceAttribute getCurrentPresenceState() {
		throw new UnsupportedOperationException();
	}

	public String getCurrentPresenceMessage() {
		throw new UnsupportedOperationException();
	}

	public DynamicIntSet getPresenceSubscribers() {
		throw new UnsupportedOperationException();
	}

	public String getAuthDomain() {
		throw new UnsupportedOperationException();
	}

	public String getServerHostname() {
		throw new UnsupportedOperationException();
	}

	public String getClientHostname() {
		throw new UnsupportedOperationException();
	}

	public Object getExtendedAttributeValue(UserAttribute attr) {
		throw new UnsupportedOperationException();
	}

	public boolean hasExtendedAttribute(UserAttribute attr) {
		throw new UnsupportedOperationException();
	}

	public Object addExtendedAttribute(UserAttribute attr, Object value) {
		throw new UnsupportedOperationException();
	}

	public String getAuthLogin() {
		throw new UnsupportedOperationException();
	}

	public int getAuthAttempts() {
		throw new UnsupportedOperationException();
	}

	public long getAuthPasswordExpiration() {
		throw new UnsupportedOperationException();
	}

	public UserPasswordTypeAttribute getAuthPasswordType() {
		throw new UnsupportedOperationException();
	}

	public String getAuthPasswordHash() {
		throw new UnsupportedOperationException();
	}

	public UserAuthTypeAttribute getAuthType() {
		throw new UnsupportedOperationException();
	}

	public long getAuthTime() {
		throw new UnsupportedOperationException();
	}

	public boolean isAutomaton() {
		throw new UnsupportedOperationException();
	}

	public boolean isAdmin() {
		throw new UnsupportedOperationException();
	}

	public long getCreationTime() {
		throw new UnsupportedOperationException();
	}

	public UserAccountStatusAttribute getAccountStatus() {
		throw new UnsupportedOperationException();
	}

	public boolean isActive() {
		throw new UnsupportedOperationException();
	}

	public boolean isPending() {
		throw new UnsupportedOperationException();
	}

	public boolean isDisabled() {
		throw new UnsupportedOperationException();
	}

	public boolean isDenied() {
		throw new UnsupportedOperationException();
	}

	public String getApprovingUserName() {
		throw new UnsupportedOperationException();
	}

	public boolean isInvisible() {
		throw new UnsupportedOperationException();
	}

	public boolean isExternal() {
		throw new UnsupportedOperationException();
	}

	public String getFirstName() {
		throw new UnsupportedOperationException();
	}

	public String getLastName() {
		throw new UnsupportedOperationException();
	}

	public int getForegroundColor() {
		throw new UnsupportedOperationException();
	}

	public int getBackgroundColor() {
		throw new UnsupportedOperationException();
	}

	public String getDepartment() {
		throw new UnsupportedOperationException();
	}

	public String getEmail() {
		throw new UnsupportedOperationException();
	}

	public String getLocation() {
		throw new UnsupportedOperationException();
	}

	public String getCompany() {
		throw new UnsupportedOperationException();
	}

	public String getTelephone() {
		throw new UnsupportedOperationException();
	}

	public String getOnlinePresenceMessage() {
		throw new UnsupportedOperationException();
	}

	public String getOfflinePresenceMessage() {
		throw new UnsupportedOperationException();
	}

	public String getAwayPresenceMessage() {
		throw new UnsupportedOperationException();
	}

	public TimeZone getTimeZone() {
		throw new UnsupportedOperationException();
	}

	public boolean isSystemProtoUser() {
		throw new UnsupportedOperationException();
	}

	public boolean isSystemAdminUser() {
		throw new UnsupportedOperationException();
	}

	public boolean isSystemUser() {
		// Decided from the ID alone: IDs of 15 or less, including zero and negatives, count as
		// system users, so ID 15 gives true and ID 16 gives false, even though isSystemAdminUser
		// and isSystemProtoUser throw.
		return ID <= 15;
	}

	public String getLdapDn() {
		throw new UnsupportedOperationException();
	}

	public boolean isSupportAdmin() {
		throw new UnsupportedOperationException();
	}

	public UserAttribute[] getAllAttributes() {
		throw new UnsupportedOperationException();
	}

	public URI getURI() {
		throw new UnsupportedOperationException();
	}

	
	
}
