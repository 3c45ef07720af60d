package com.belbenex.common.database;

/**
 * A request for backchat, the recent messages of one or more channels, made by one user. The
 * subclasses give the channels and message counts as strings for the database procedure that
 * fetches backchat.
 *
 * @see com.belbenex.common.database.SingleChannelBackchatRequest
 * @see com.belbenex.common.database.MultipleChannelBackchatRequest
 */
public abstract class BackchatRequest {
	/**
	 * Set only by the constructor and never changed; being private, subclasses read it through
	 * getUserName().
	 */
	private String userName;

	/**
	 * Constructor
	 *
	 * @param userName  the display name of the user who is making the backchat request
	 */
	public BackchatRequest(String userName) {
		// Stored as given, with no check for null or empty.
		this.userName = userName;
	}

	/**
	 * Returns the display name of the user who is making the backchat request
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Returns the number of groups for which backchat is requested
	 */
	public abstract int getGroupCount();

	/**
	 * Returns the IDs of the groups for which backchat is requested, comma separated
	 */
	public abstract String getGroupList();

	/**
	 * Returns the counts of messages requested for each group, comma separated, in the order of
	 * getGroupList()
	 */
	public abstract String getCountList();
}
