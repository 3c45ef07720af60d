/*
 * Command-line tool that logs in with a user name, password and host, creates one group with a
 * timestamped name and fixed attributes, then looks the group up again and prints its attributes.
 * main runs the AbstractExample steps in order: init, connect, run, end. Any creation or lookup
 * error prints a message and exits with status 1.
 */
package com.belbenex.mdk.sample;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.mdk.exception.GroupAlreadyExistsException;
import com.belbenex.mdk.exception.InvalidGroupAttributesException;
import com.belbenex.mdk.exception.MDKCompatibilityException;
import com.belbenex.mdk.exception.MDKConnectionException;
import com.belbenex.mdk.exception.MDKException;
import com.belbenex.mdk.exception.OperationNotPermittedException;

import java.util.Date;

/**
 * 
 * Minimal example for creating messaging groups using the MDK for command-line execution
 */


public class CreateGroupExample extends AbstractExample {

	@Override
	public void run() {
		
		// atts and vals are parallel arrays matched by index: the three flags get TRUE,
		// DESCRIPTION gets the creator line and SUBJECT gets the fixed text.
		GroupAttribute [] atts = new GroupAttribute [] {
			GroupAttribute.SECRET_GROUP,
			GroupAttribute.LOG_MESSAGES,
			GroupAttribute.EXTERNAL_GROUP,
			GroupAttribute.DESCRIPTION,
			GroupAttribute.SUBJECT
		};
		// mdk is set only by init, and vals below calls mdk.getMDKUser(), so run stops here if
		// init was never done.
		if (mdk == null) {
			System.out.println("Error:  mdk is null");
			return;
		}			
		
		Object [] vals = new Object [] {
			Boolean.TRUE,
			Boolean.TRUE,
			Boolean.TRUE,
			"Created by "+mdk.getMDKUser().getUserName()+" on "+(new Date()).toString(),
			"Used for Bot examples only." 
		};
		// The name uses tenths of a second: a clock reading of 1234567 ms gives Group_12345, so
		// two runs within the same tenth pick the same name and land in the
		// GroupAlreadyExistsException branch.
		String gname = "Group_"+(System.currentTimeMillis()/100);
		Group group = null;
		try {
			System.out.println("Creating group "+gname+" ...");
			group = mdk.createGroup(gname, atts, vals);
		}
		catch (OperationNotPermittedException oe) {
			System.out.println("Not permitted to create groups.");
			System.exit(1);
		}
		catch (InvalidGroupAttributesException ie) {
			System.out.println("Group attributes error: "+ie.getMessage());
			System.exit(1);
		}
		catch (GroupAlreadyExistsException ge) {
			System.out.println("Group "+gname+" already exists.  Try again.");
			System.exit(1);
		}
		catch (MDKConnectionException ce) {
			System.out.println("Connection error: "+ce.getMessage());
			System.exit(1);
		}
		catch (MDKCompatibilityException coe) {
			System.out.println("FATAL:  THIS VERSION OF THE MDK IS NOT COMPATIBLE WITH THE MINDALIGN SERVER ON "+config.getConfigProperty("rsmhost"));
			System.exit(1);
		}
		catch (Exception any) {
			System.out.println("MDK unknown error: "+any.getMessage());
			any.printStackTrace();
			System.exit(1);
		}
		if (group == null)
			return;
		
		try {
			System.out.println("Verifying group creation...");
			// Looks up only the new name and reads element 0, then prints each attribute that was
			// set at creation.
			Group [] check = mdk.lookupGroups(new String [] {gname}, null);
			Group g = check [0];
			System.out.println("Group description: "+g.getAttributeValue(GroupAttribute.DESCRIPTION));
			System.out.println("Group subject: "+g.getAttributeValue(GroupAttribute.SUBJECT));
			System.out.println("Group is secret? "+g.getAttributeValue(GroupAttribute.SECRET_GROUP));
			System.out.println("Group is logged? "+g.getAttributeValue(GroupAttribute.LOG_MESSAGES));
			System.out.println("Group is external? "+g.getAttributeValue(GroupAttribute.EXTERNAL_GROUP));
		}
		catch (MDKException me) {
			System.out.println("Creation error:  unable to locate group after creation.");
			System.exit(1);
		}
		
		
	}
	
	public static void main(String [] args) {
		
		CreateGroupExample example = new CreateGroupExample();
		// Exactly three arguments are needed; otherwise usage is printed and the program exits
		// with status 0.
		if ((args == null) || (args.length != 3)) {
			System.out.println("\nRequired parameters: <username> <password> <host>\n");
			System.exit(0);
		}
		example.init(args[0], args[1], args[2]);
		example.connect();
		example.run();
		example.end();
	}
	
}
