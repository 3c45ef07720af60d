package com.belbenex.mdk.sample;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;
import com.belbenex.mdk.MDKAdapter;

/**
 * This example demonstrates how to receive messages on a group. Note, that you
 * only receive messages for a group you have joined.
 * 
 * 
 */
public class ReceivingMessagesExample extends AbstractExample {

	/**
	 * Guards shouldrun. run waits on it and the listener thread notifies it.
	 */
	private Object runlock = new Object();

	/**
	 * Read and written only while holding runlock, which makes the change visible to the waiting
	 * thread.
	 */
	private boolean shouldrun = true;

	/**
	 * The listener is added in init, before connect and the join, so no group message is missed.
	 */
	public void init(String uname, String pwd, String host) {
		super.init(uname, pwd, host);
		// Add a MDK listener to the MDK for group messages. The MDKAdapter
		// class is a concrete implementation of MDKListener. As is, it does
		// nothing, but serves as a convenience class for creating listeners
		// because normally only a subset of callbacks is actually intended to
		// be overridden in the subclass.
		mdk.addMDKListener(new MDKAdapter() {
			public void onGroupMessage(User user, Group group, Message msg) {
				handleMessage(user, group, msg);
			}
		});
	}

	public void run() {
		try {
			// We first join a group. Once the application is a member of the
			// group it will start receiving messages. These messages are
			// printed out by the listener registered in init
			mdk.joinGroup("TempGroup");

			System.out
					.println("Waiting for messages on group TempGroup.  When I receive the word STOP, I'll quit...\n");

			synchronized (runlock) {
				// The loop re-checks the flag to guard against spurious wakeups, and a notify that
				// arrived before the wait is not lost.
				while (shouldrun) {
					runlock.wait();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the MDK's callback thread. Catching every exception keeps a bad message from
	 * escaping into the MDK.
	 */
	private void handleMessage(User user, Group group, Message msg) {
		try {
			String content = msg.getContent();

			// 1.  Prints out the username, group name, and content.
			System.out.println("Message received by user " + user.getUserName()
					+ " on group " + group.getName());
			System.out.println("Content:  " + content);

			// 2.  If the message is STOP, quit the application
			if (content.equals("STOP")) {
				synchronized (runlock) {
					shouldrun = false;
					runlock.notifyAll();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		ReceivingMessagesExample example = new ReceivingMessagesExample();
		if (args == null || args.length != 3) {
			System.out
					.println("\nRequired parameters: <username> <password> <host>\n");
			System.exit(0);
		}
		example.init(args[0], args[1], args[2]);
		example.connect();

		example.run();
		example.end();
	}
}
