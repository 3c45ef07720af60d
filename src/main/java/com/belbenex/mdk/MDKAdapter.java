/*
 * Gives every MDK.MDKListener callback an empty body. A listener can extend this class and
 * override only the events it handles, and all other events are ignored.
 */
package com.belbenex.mdk;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserPresenceAttribute;

public class MDKAdapter implements MDK.MDKListener {

	public void onGroupMessage(User from, Group to, Message msg) { }

	public void onPrivateMessage(User from, Message msg) { }

	public void onFilePostMessage(FilePostMessage msg) { }

	public void onPresence(User user, UserPresenceAttribute presence, String msg) { }

	public void onUserJoin(User user, Group group) { }

	public void onUserLeft(User user, Group group) { }

	/**
	 * Asynchronous errors are dropped unless overridden.
	 */
	public void onError(int code, String msg) { }

	public void onGroupChanged(Group group, GroupAttribute property, boolean value) { }

	public void onTopicChanged(Group group, String topic) { }

	public void onUserNameChanged(User user, String oldName, String newName) { }

	public void onGroupAdminAdded(Group group, User user) { }

	public void onGroupAdminRemoved(Group group, User user) { }
	
	public void onUserCreated(User user) { }

	public void onUserDeleted(User user) { }

	public void onUserKicked(User user, Group group) { }

	public void onInvite(Group group) { }

	/**
	 * The MDK contract says this may fire several times during one failure, so an override should
	 * handle repeat calls.
	 */
	public void onDisconnect() { }

	public void onReconnect() { }
}
