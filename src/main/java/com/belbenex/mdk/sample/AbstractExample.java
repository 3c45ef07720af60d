package com.belbenex.mdk.sample;

import com.belbenex.mdk.MDK;
import com.belbenex.mdk.MDKConfig;
import com.belbenex.mdk.MDKFactory;
import com.belbenex.mdk.exception.MDKConfigException;
import com.belbenex.mdk.exception.MessagingServerAccessException;
import com.belbenex.mdk.exception.RemoteServerAccessException;

/**
 * Base class for a command-line MDK example consumer.
 * To use, simply subclass.
 */

public abstract class AbstractExample {

	/**
	 * Set by init; stays null if init never ran.
	 */
	protected MDK mdk;
	protected MDKConfig config;

	/**
	 * Initializes the mdk with the supplied connection parameters.
	 * @param uname
	 *            use name to log into the server
	 * @param pwd
	 *            password for the specified user named to log in to the server
	 * @param host
	 *            Web address for logging into the server.
	 */
	public void init(String uname, String pwd, String host) {
		try {
			config = new MDKConfig();
			config.setConfigProperty("username", uname);
			config.setConfigProperty("userpassword", pwd);
			config.setConfigProperty("allhosts", host);
			config.validateConfig();
			mdk = MDKFactory.createMDK();
			mdk.configure(config);
		}
		catch (Exception e) {
			System.out.println("\nError initializing: "+e.getMessage());
			// Exits with status 0 even though initialization failed.
			System.exit(0);
		}
	}

	/**
	 * Attempts to connect to the Mindalign server using the mdk.  Any exception thrown will result
	 * in program termination.
	 */
	public void connect() {
		System.out.println("Connecting to MindAlign....");
		try {
			mdk.connect();
		} 
		catch (MessagingServerAccessException me) {
			System.out.println("MDK unable to connect to messaging server: "+me.getMessage());
			me.printStackTrace();
			System.exit(1);
		} catch (RemoteServerAccessException re) {
			System.out.println("MDK unable to access remote services: "+re.getMessage());
			re.printStackTrace();
			System.exit(1);
		} catch (MDKConfigException ce) {
			System.out.println("MDK connection was configured incorrectly: "+ce.getMessage());
			// The stack trace is left out here because a configuration error says nothing useful
			// about the call path.
			System.exit(1);
		}
		catch (Exception any) {
			System.out.println("MDK unknown error: "+any.getMessage());
			any.printStackTrace();
			System.exit(1);
		}
		System.out.println("Connection successfull.");
	}

	/**
	 * Defines the specific processing activities to occur between connection and teardown.
	 */
	public abstract void run();

	/**
	 * Performs teardown operations.
	 */
	public void end() {
		System.out.println("Disconnecting MDK.");
		// Errors on disconnect are ignored so teardown always finishes.
		try { if (mdk != null) mdk.disconnect(); } catch (Exception ig) {}
	}
	
}
