package com.belbenex.mdk;

import com.belbenex.mdk.exception.MDKConfigException;
import com.belbenex.mdk.impl.MDKImpl;

/**
 * MDKFactory for the creation/instantiation of the MDK Interface.
 * 
 */
public class MDKFactory {

	/**
	 * Creates an instance of MDK
	 */
	public static final MDK createMDK() {
		// The returned instance is unconfigured; the caller must configure it before use.
		return new MDKImpl();
	}
	
	/**
	 * Creates and configures an instance of MDK with the typical properties; see the full constructor for more information.
	 * 
	 * @param username
	 * @param password
	 * @param server
	 * @param shouldIncrementNick
	 * @see com.belbenex.mdk.MDKConfig#MDKConfig(String, String, String, boolean)
	 * @see com.belbenex.mdk.exception.MDKConfigException
	 * @return an MDK instance that has been configured with the supplied parameters.
	 * @throws MDKConfigException if the configuration is incorrect.
	 */
	public static final MDK createMDK(String username, String password, String server, boolean shouldIncrementNick) throws MDKConfigException {
		MDK mdk = new MDKImpl();
		// Configuration is validated while building MDKConfig, so this throws before configure is
		// called if any server is unreachable or the command file is bad.
		mdk.configure(new MDKConfig(username, password, server, shouldIncrementNick));
		return mdk;
	}
}
