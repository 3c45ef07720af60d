/*
 * Builds an MDKConfig that logs in as the given user against localhost, taking the RMI, login, hub
 * and web ports from the running BackEnd, with reconnecting switched off.
 */
package com.belbenex.mdk;

import com.belbenex.stubs.backend.BackEnd;

/** The MDK's settings for a stand-in back end that a test started on free ports. */
public class BackEndConfig {

    public static MDKConfig config(BackEnd backEnd, String user, String password) throws Exception {
        MDKConfig config = new MDKConfig();
        config.setConfigProperty(MDKConfig.USERNAME_KEY, user);
        config.setConfigProperty(MDKConfig.USERPASSWORD_KEY, password);
        config.setConfigProperty(MDKConfig.ALL_HOSTS_KEY, "localhost");
        // The ports are read from the BackEnd after it starts, so tests need no fixed port
        // numbers.
        config.setConfigProperty(MDKConfig.RSM_PORT_KEY, new Integer(backEnd.getRmiPort()));
        config.setConfigProperty(MDKConfig.LOGIN_PORT_KEY, new Integer(backEnd.getLoginPort()));
        config.setConfigProperty(MDKConfig.MESSAGING_PORT_KEY, new Integer(backEnd.getHubPort()));
        config.setConfigProperty(MDKConfig.WEBSERVER_PORT_KEY, new Integer(backEnd.getWebPort()));
        config.setConfigProperty(MDKConfig.SHOULD_RECONNECT_KEY, Boolean.FALSE);
        return config;
    }
}
