/*
 * Carries one group's data as plain mutable state: an int id, a name, eight boolean flags, a
 * category id and name, description and subject text, and two int arrays of member and manager
 * ids. Every field is public and also has a getter and setter, so callers may use either form and
 * both see the same value. The sixteen-argument constructor fills everything at once, the empty
 * one leaves Java defaults, and nothing is validated or copied on the way in or out.
 */
package com.belbenex.foundation;

public class GroupValueObject
{
	public int groupid;
	public String name;
	public boolean isAdhoc;
	public boolean isDisabled;
	public boolean isSecret;
	public boolean isExternal;
	public boolean isAuditorium;
	public boolean isLogged;
	public boolean isRestricted;
	public boolean isInvite;
	public int categoryID;
	public String categoryName;
	public String description;
	public String subject;
	/**
	 * Stored by reference, as is managerIDs: the constructor, setter and getter all pass the same
	 * array along, so a caller that edits its array after handing it in, or edits the one
	 * returned, changes this object; null is accepted.
	 */
	public int[] membersIDs;
	public int[] managerIDs;

	/**
	 * The eight boolean parameters sit in a row in the same order as the fields, so swapping two
	 * arguments at a call site still compiles and silently sets the wrong flag.
	 */
	public GroupValueObject(
		int groupid, String name,
		boolean isAdhoc,
		boolean isDisabled,
		boolean isSecret,
		boolean isExternal,
		boolean isAuditorium,
		boolean isLogged,
		boolean isRestricted,
		boolean isInvite,
		int categoryID,
		String categoryName,
		String description,
		String subject,
		int[] membersIDs,
		int[] managerIDs)
	{
		this.groupid = groupid;
		this.name = name;
		this.isAdhoc=isAdhoc;
		this.isDisabled=isDisabled;
		this.isSecret=isSecret;
		this.isExternal=isExternal;
		this.isAuditorium=isAuditorium;
		this.isLogged=isLogged;
		this.isRestricted=isRestricted;
		this.isInvite=isInvite;	   		   
		this.categoryID=categoryID;
		this.categoryName=categoryName;
		this.description=description;
		this.subject=subject;
		this.membersIDs=membersIDs;
		this.managerIDs=managerIDs;
	}

	/**
	 * Leaves groupid and categoryID at 0, every flag false and the strings and arrays null, so for
	 * example getMembersIDs returns null until a value is set.
	 */
	public GroupValueObject()
	{
	}

	public int getGroupid()
	{
		return groupid;
	}

	public void setGroupid(int groupid)
	{
		this.groupid = groupid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isAdhoc()
	{
		return isAdhoc;
	}

	public void setAdhoc(boolean isAdhoc)
	{
		this.isAdhoc = isAdhoc;
	}

	public boolean isDisabled()
	{
		return isDisabled;
	}

	public void setDisabled(boolean isDisabled)
	{
		this.isDisabled = isDisabled;
	}

	public boolean isSecret()
	{
		return isSecret;
	}

	public void setSecret(boolean isSecret)
	{
		this.isSecret = isSecret;
	}

	public boolean isExternal()
	{
		return isExternal;
	}

	public void setExternal(boolean isExternal)
	{
		this.isExternal = isExternal;
	}

	public boolean isAuditorium()
	{
		return isAuditorium;
	}

	public void setAuditorium(boolean isAuditorium)
	{
		this.isAuditorium = isAuditorium;
	}

	public boolean isLogged()
	{
		return isLogged;
	}

	public void setLogged(boolean isLogged)
	{
		this.isLogged = isLogged;
	}

	public boolean isRestricted()
	{
		return isRestricted;
	}

	public void setRestricted(boolean isRestricted)
	{
		this.isRestricted = isRestricted;
	}

	public boolean isInvite()
	{
		return isInvite;
	}

	public void setInvite(boolean isInvite)
	{
		this.isInvite = isInvite;
	}

	public int getCategoryID()
	{
		return categoryID;
	}

	public void setCategoryID(int categoryID)
	{
		this.categoryID = categoryID;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public int[] getMembersIDs()
	{
		return membersIDs;
	}

	public void setMembersIDs(int[] membersIDs)
	{
		this.membersIDs = membersIDs;
	}

	public int[] getManagerIDs()
	{
		return managerIDs;
	}

	public void setManagerIDs(int[] managerIDs)
	{
		this.managerIDs = managerIDs;
	}
}
