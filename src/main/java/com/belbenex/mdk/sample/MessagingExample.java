package com.belbenex.mdk.sample;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;
import com.belbenex.mdk.exception.MDKException;

import java.util.Date;

/**
 * This example demonstrates the messaging APIs in the MDK. Specifically, it
 * shows how to
 * <ul>
 * <li>create a group</li>
 * <li>send a message to a group</li>
 * <li>query a group for messages</li>
 * </ul>
 * 
 */
public class MessagingExample extends AbstractExample {
	/**
	 * Set by setupGroup. The later steps require it to be non-null.
	 */
	private Group g;

	/**
	 * The order matters: the group must exist and be joined before sending, and messages must be
	 * sent before they can be queried.
	 */
	public void run() {
		setupGroup();
		sendMessagesToGroup();
		queryGroupMessages();
	}

	private void setupGroup() {
		try {
			String gname = "MsgExmpleGroup";

			System.out.println("Setting up group named " + gname);

			// Create a group:

			// 1. look to see if the group already exists
			g = mdk.lookupGroup(gname, null);
			if (g == null) {
				// 2. if it doesn't already exist, create a new group with the
				// name MsgExmpleGroup, a subject, a description and the
				// message logging property turned on.
				GroupAttribute[] atts = { GroupAttribute.SUBJECT,
						GroupAttribute.DESCRIPTION, GroupAttribute.LOG_MESSAGES };
				Object[] vals = { "Messaging bot", "Generic description",
						Boolean.TRUE };
				g = mdk.createGroup(gname, atts, vals);
			}

			// 3. join the group so that this application can send
			// messages on the group.
			mdk.joinGroup(gname);
		} catch (MDKException ex) {
			System.out.println("MDK error setting up group: " + ex.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Once a group has been created and an application has joined to a group
	 * that application can send messages to the group. This sends 25 short
	 * messages, one every half second.
	 */
	private void sendMessagesToGroup() {
		System.out.println("Sending 25 messages to group...");
		
		try {
			for (int i = 0; i < 25; i++) {
				// 1. Sending a message is as simple as calling sendMessage
				// specifying the recipient group and the content of the
				// message.
				mdk.sendMessage(g, "Here is message " + i, false);
				// 25 sends with a 500 ms pause each take about 12.5 seconds. The catch below also
				// covers InterruptedException from the sleep.
				Thread.sleep(500);
			}
		} catch (MDKException ex) {
			System.out.println("MDK error sending messages: " + ex.getMessage());
			System.exit(1);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * This method demonstrates how to query for old messages on a group.
	 * 
	 * <pre>
	 * Message[] lookupMessagesAfter(Group[] groups, long time, int count,
	 * 		  String[] mustMatches, boolean caseSensitive)
	 * </pre>
	 * 
	 * The above call takes in an array of groups, a time, count, an array of
	 * strings that are matched on, and a boolean for case sensitivity. Here we
	 * query for the first 10 messages after time 0 and for the 10 messages
	 * before the current time, and print them.
	 */
	private void queryGroupMessages() {
		System.out.println("Querying group for messages...");
		try {

			// Look up messages in time window
			Date d = new Date();
			// A time of 0 returns the oldest logged messages. null matchwords means no filter.
			Message[] after = mdk.lookupMessagesAfter(new Group[] { g }, 0, 10,
					null, false);
			for (int i = 0; i < after.length; i++) {
				User sender = after[i].getSource();
				String content = after[i].getContent();
				long time = after[i].getTimeStamp();
				// One Date instance is reused for every message.
				d.setTime(time);
				System.out.println(d.toString() + " " + sender.getUserName()
						+ " " + content);
			}

			Message[] before = mdk.lookupMessagesBefore(new Group[] { g }, System
					.currentTimeMillis(), 10, null, false);
			for (int i = 0; i < before.length; i++) {
				User sender = before[i].getSource();
				String content = before[i].getContent();
				long time = before[i].getTimeStamp();
				d.setTime(time);
				System.out.println(d.toString() + " " + sender.getUserName()
						+ " " + content);
			}

		} catch (MDKException ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		MessagingExample example = new MessagingExample();
		// Exactly three arguments are required; any other count prints usage and exits with status
		// 0.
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
