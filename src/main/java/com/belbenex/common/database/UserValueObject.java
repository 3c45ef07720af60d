/*
 * Holds a user's numeric id, login, first and last name, email and LDAP DN as a minimal User. The
 * id is fixed at construction. The other five fields are set through setters and read back
 * unchanged, so each getter returns null until its setter has run. The remaining User methods read
 * no field: some return false or 0, and the rest throw UnsupportedOperationException with a
 * message naming the runtime class, so a subclass reports its own name. Callers can rely only on
 * the stored fields.
 */
package com.belbenex.common.database;

import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAccountStatusAttribute;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserAuthTypeAttribute;
import com.belbenex.foundation.UserPasswordTypeAttribute;
import com.belbenex.foundation.UserPresenceAttribute;

import java.util.TimeZone;

public class UserValueObject implements User {
  private static final String ID =
      "$Id: UserValueObject.java,v 1.1.1.0, 2005-10-07 21:02:25Z, $";
  /**
   * User id
   */
  private int id;
  /**
   * Last name
   */
  private String lastname;
  /**
   * Email
   */
  private String email;
  /**
   * First name
   */
  private String firstname;
  /**
   * User login (name)
   */
  private String login;  
  /**
   * Ldap DN for SSO
   */
  private String ldapDN;
  
  /**
   * id is assigned only here and has no setter, so a user's id cannot change after construction.
   */
  public UserValueObject(int id)
  {
    this.id = id;
  }
  public int getID() {
    return id;
  }
  /**
   * This throws even though getID works, so approval data cannot be read from this object.
   */
  public int getApprovingUserID() {
    throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
  }
  /**
   * The value is stored without a null check, and getAuthLogin returns exactly what was passed.
   */
  public void setAuthLogin(String userLogin) {
    this.login = userLogin;
  }
  public String getAuthLogin() {
    return login;
  }
  public void setFirstname(String userFirstname) {
    this.firstname = userFirstname;
  }
  public String getFirstName() {
    return firstname;
  }
  public void setLastname(String userLastname) {
    this.lastname = userLastname;
  }
  public String getLastName() {
    return lastname;
  }
  public void setEmail(String userEmail) {
    this.email = userEmail;
  }
  public String getEmail() {
    return email;
  }
  /**
   * The getter ends in "Dn" and the setter in "DN", but both use the ldapDN field, so search for
   * both spellings when renaming.
   */
  public String getLdapDn()
  {
    return ldapDN;
  }
  public void setLdapDN(String ldapDN)
  {
    this.ldapDN = ldapDN;
  }
public UserPresenceAttribute getCurrentPresenceState() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getCurrentPresenceMessage() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public DynamicIntSet getPresenceSubscribers() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getAuthDomain() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getServerHostname() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getClientHostname() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
/**
 * getUserName throws, so a caller needing a name must combine getFirstName and getLastName or use
 * getAuthLogin.
 */
public String getUserName() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public Object getExtendedAttributeValue(UserAttribute attr) {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
/**
 * Returning false here matches getExtendedAttributeValue throwing: a caller that checks
 * hasExtendedAttribute first never reaches the throw.
 */
public boolean hasExtendedAttribute(UserAttribute attr) {
  return false;
}
public Object addExtendedAttribute(UserAttribute attr, Object value) {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public Object getAttributeValue(UserAttribute attr) {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
/**
 * As with extended attributes, this false keeps a caller that checks first away from the throwing
 * getAttributeValue.
 */
public boolean hasAttribute(UserAttribute attr) {
  return false;
}
/**
 * Attempt count, password expiration, auth time and creation time all come back as 0 whatever
 * fields are set.
 */
public int getAuthAttempts() {
  return 0;
}
public long getAuthPasswordExpiration() {
  return 0;
}
public UserPasswordTypeAttribute getAuthPasswordType() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getAuthPasswordHash() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public UserAuthTypeAttribute getAuthType() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public long getAuthTime() {
  return 0;
}
public boolean isAutomaton() {
  return false;
}
public boolean isAdmin() {
  return false;
}
public long getCreationTime() {
  return 0;
}
public UserAccountStatusAttribute getAccountStatus() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
/**
 * isActive, isPending, isDisabled and isDenied all return false while getAccountStatus throws, so
 * status checks through these flags find no state set.
 */
public boolean isActive() {
  return false;
}
public boolean isPending() {
  return false;
}
public boolean isDisabled() {
  return false;
}
public boolean isDenied() {
  return false;
}
public String getApprovingUserName() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public boolean isInvisible() {
  return false;
}
public boolean isExternal() {
  return false;
}
public int getForegroundColor() {
  return 0;
}
public int getBackgroundColor() {
  return 0;
}
public String getDepartment() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getLocation() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getCompany() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getTelephone() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getOnlinePresenceMessage() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getOfflinePresenceMessage() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public String getAwayPresenceMessage() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public TimeZone getTimeZone() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
/**
 * These four boolean checks throw, unlike isAdmin or isAutomaton, which return false, so calling
 * code cannot treat every boolean flag the same way.
 */
public boolean isSystemProtoUser() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public boolean isSystemAdminUser() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public boolean isSystemUser() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
public boolean isSupportAdmin() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
/**
 * This throws while hasAttribute returns false, so code that iterates over all attributes cannot
 * be used with this class.
 */
public UserAttribute[] getAllAttributes() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}
/**
 * getURI throws, so this user cannot be used where a URI is built from it, such as comparing by
 * external form.
 */
public URI getURI() {
  throw new UnsupportedOperationException("Not implemented in " + getClass().getName());
}  
}
