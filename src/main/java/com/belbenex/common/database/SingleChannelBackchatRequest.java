package com.belbenex.common.database;

/**
 * Subclass of BackchatRequest that is used to requested backchat
 * for a single channel.
 * 
 * @see com.belbenex.common.database.BackchatRequest 
 */
public class SingleChannelBackchatRequest extends BackchatRequest {
	private int groupID;
	private int messageCount;
	
	/**
	 * Constructor
	 * 
	 * @param userName  the display name of the user who is making the backchat request
	 */
	public SingleChannelBackchatRequest(String userName) {
		super(userName);
	}

	/**
	 * @see com.belbenex.common.database.BackchatRequest#getGroupCount()
	 */
	public int getGroupCount() {
		// A group ID of 0 counts as no group, so the count is 0 or 1.
		return (groupID==0) ? 0 : 1;
	}

	/**
	 * Returns the ID of the group for which backchat is requested
	 * in a string format suitable for use by the database procedure
	 * that fetches backchat
	 * 
	 * @see com.belbenex.common.database.BackchatRequest#getGroupList()
	 */
	public String getGroupList() {
		// A single ID gives a one-element list, for example 42 becomes "42"; an unset ID gives
		// "0".
		return String.valueOf(groupID);
	}

	/**
	 * Returns the count of messages that are requested in
	 * a string format suitable for use by the database procedure
	 * that fetches backchat
	 * 
	 * @see com.belbenex.common.database.BackchatRequest#getCountList()
	 */
	public String getCountList() {
		// A count left unset gives "0".
		return String.valueOf(messageCount);
	}

	/**
	 * Returns the ID of the channel for which backchat is requested
	 */
	public int getGroupID() {
		return groupID;
	}

	/**
	 * Sets the ID of the channel for which backchat is requested
	 */
	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	/**
	 * Returns the count of messages that are requested
	 */
	public int getMessageCount() {
		return messageCount;
	}

	/**
	 * Sets the count of messages that are requested
	 */
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

}
