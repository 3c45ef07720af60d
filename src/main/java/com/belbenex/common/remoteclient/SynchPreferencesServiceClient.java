/*
 * Uploads a user's preferences as a multipart HTTP POST through one wrapper instance, built in the
 * static initializer and shared by every client object. That wrapper holds a single HttpClient
 * backed by a multi-threaded connection manager, so concurrent posts share pooled connections. A
 * post succeeds only when the reply is 200 and carries an MAStatusCode header equal to "0";
 * anything else raises IOException.
 */
package com.belbenex.common.remoteclient;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.User;

import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class SynchPreferencesServiceClient
implements Serializable
{
    
    private static Logger logger = LogFactory.getInstance("http", SynchPreferencesServiceClient.class);
    
    /**
     * Assigned in the static block below. The logger is declared earlier in the text, so it is
     * already set when the wrapper is built.
     */
    private static final SynchPreferencesServlet instance;
    
    public SynchPreferencesServiceClient() {
    }

    public SynchPreferencesServlet getServletWrapper() {
        return instance;
    }

    static {
        instance = new PreferencesServletWrapper();
    }
    
    static class PreferencesServletWrapper
    implements SynchPreferencesServlet
    {
        HttpClient client;
        
        PreferencesServletWrapper() {
            client = new HttpClient(new MultiThreadedHttpConnectionManager());
        }

        public void postPreferences(
            RequestToken token,
            User user, 
            ClientType clientType, 
            byte[] prefsData) throws IOException {

            logger.debug("posting prefs for: " + user);
            // A fresh state per call, so cookies or credentials from one upload never reach the
            // next.
            HttpState state = new HttpState();
            PostMethod post = new PostMethod("http://localhost:80/website/prefs/upload");
            // The part's file name is built from the client type's toString, while the clientType
            // field below uses getType.
            PartSource p = new ByteArrayPartSource("preferences."+clientType, prefsData);
            Part[] parts = new Part[] {
                    new FilePart("prefs", p),
                    new StringPart("clientType", clientType.getType()),
                    new StringPart("userID", "" + user.getID()),
                    new StringPart("userName", user.getUserName()),
                    new StringPart("DMA_Token", new String(token.getEncodedData()))
                    };
            post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));

            logger.debug("calling servlet.");
            try {
                // A null host configuration lets the client take host and port from the method's
                // own URL.
                int i = client.executeMethod(null, post, state);
                logger.debug("servlet response code: " + i);
                if(i != 200) {
                    throw new IOException("Received error code from servlet: " + i);
                }
                // The header is only checked after a 200, so an error status is reported by code
                // even when the header is missing.
                Header status = post.getResponseHeader("MAStatusCode");
                if(status != null) {
                    logger.debug("found MAStatusCode header: " + status.toExternalForm());
                    if(!"0".equals(status.getValue())) {
                        throw new IOException("MAStatusCode = " + status.getValue());
                    }
                }else {
                    throw new IOException("MAStatusCode value not found");
                }
            } finally {
                // Runs on success and on every exception, returning the connection to the shared
                // pool.
                post.releaseConnection();
            }
        }   
    }

}
