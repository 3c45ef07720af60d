/*
 * Checked exception that carries two int user identifiers and the contested nick name; getMessage
 * builds its text from all three fields on each call rather than passing a message to the
 * superclass.
 */
package com.belbenex.common.server.messaging.irc.model;

public class NickCollisionException extends Exception
{
	private int existingUser;
	private int collidingUser;
	private String nickName;
	
	public NickCollisionException(int existing, int colliding, String name)
	{
		existingUser = existing;
		collidingUser = colliding;
		nickName = name;
	}
	
	public int getExistingUser()
	{
		return existingUser;
	}
	
	public int getCollidingUser()
	{
		return collidingUser;
	}
	
	public String getNickName()
	{
		return nickName;
	}
	
	public String getMessage()
	{
		return "Nick collision for existingUser = " + existingUser +  " collidingUser = " + collidingUser + " nickName = " + nickName;
	}
}
