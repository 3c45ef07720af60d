package com.belbenex.common.remoteclient;

import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.User;

import java.io.IOException;

/**
 * Blocking access to the preferences servlet.
 */
public interface SynchPreferencesServlet
{
    /**
     * Stores a user's preferences data for one client type.
     */
    public void postPreferences(
        RequestToken token,
        User user,
        ClientType clientType,
        byte[] prefsData) throws IOException;
}
