package com.belbenex.stubs.backend;

import com.belbenex.common.server.PresenceServer;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserPresenceAttribute;

/**
 * Stand-in for the product's presence server (SynchronousPresenceService over RMI): a user's
 * change of presence state is handed to the messaging hub, which tells the user's subscribers
 * (RPLPRESCH).
 */
public class PresenceService extends StandInService implements PresenceServer {

	private static final long serialVersionUID = 1L;

	/** Told of each change of presence. */
	public interface Listener {
		void presenceChanged(int uid, String state, String message);
	}

	private transient Listener listener;

	public PresenceService(int rsmPort, Directory directory) throws Exception {
		super("SynchronousPresenceService", rsmPort, directory);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void changeState(RequestToken token, User[] users, UserPresenceAttribute newState) throws Exception {
		changeStateMessage(token, users, newState, "");
	}

	public void changeStateMessage(RequestToken token, User[] users, UserPresenceAttribute newState, String message) throws Exception {
		Directory.Entry caller = directory.check(token);
		for (int i = 0; i < users.length; i++) {
			if (users[i].getID() != caller.uid && !caller.admin) {
				throw new PLException(caller.name + " may not change the state of uid " + users[i].getID(), PLService.FORBIDDEN);
			}
		}
		for (int i = 0; i < users.length; i++) {
			if (listener != null) {
				listener.presenceChanged(users[i].getID(), newState.getName(), message == null ? "" : message);
			}
		}
	}

	public void subscribe(RequestToken p0, User p1, User[] p2) throws Exception {
		throw refused("subscribe");
	}

	public void unsubscribe(RequestToken p0, User p1, User[] p2) throws Exception {
		throw refused("unsubscribe");
	}

	public User[] requestPresenceInfo(RequestToken p0, User[] p1) throws Exception {
		throw refused("requestPresenceInfo");
	}

}
