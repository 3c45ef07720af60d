/*
 * Stand-in for the product's user server (absent): the users of stubs/users.properties
 * (<username>=<password>,<uid>,<first>,<last>[,admin]) and the request tokens handed out at login,
 * shared by the web tier's stand-in services.
 */
package com.belbenex.stubs.web;

import com.belbenex.common.foundation.RequestTokenImpl;
import com.belbenex.common.service.ServiceContext;
import com.belbenex.common.service.ServiceException;
import com.belbenex.foundation.AuthenticationException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.User;
import com.belbenex.stubs.backend.Directory;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class StandInDirectory {

    /** The domain named in tokens and user addresses. */
    public static final String DOMAIN = "localhost";

    private static final Map directories = new HashMap();

    private final Properties passwords = new Properties();
    private final Map usersByLogin = new HashMap();
    private final Map usersById = new HashMap();
    private final Map tokens = new HashMap();
    private final SecureRandom random = new SecureRandom();

    /**
     * The directory read from the file named by the service's init-param "users" (one per file,
     * so all services configured with the same file share users and tokens).
     */
    public static synchronized StandInDirectory forService(ServiceContext context)
        throws ServiceException {
        String file = context.getInitParameter("users");
        StandInDirectory directory = (StandInDirectory) directories.get(file);
        if (null == directory) {
            try {
                directory = new StandInDirectory(file);
            } catch (IOException e) {
                throw new ServiceException(context.getName(), "users file " + file + ": " + e);
            }
            directories.put(file, directory);
        }
        return directory;
    }

    StandInDirectory(String file) throws IOException {
        // the same user data as the MDK's stand-in back end, read by its directory
        for (Iterator i = new Directory(file).all().iterator(); i.hasNext();) {
            Directory.Entry e = (Directory.Entry) i.next();
            StandInUser user = new StandInUser(e.uid, e.name, e.first, e.last, e.admin, DOMAIN);
            passwords.setProperty(e.name, e.password);
            usersByLogin.put(e.name, user);
            usersById.put(Integer.valueOf(user.getID()), user);
        }
    }

    /** Checks the password and hands out a new token for the user. */
    public synchronized RequestToken login(String login, String password) throws AuthenticationException {
        User user = (User) usersByLogin.get(login);
        if (null == user || null == password || !password.equals(passwords.getProperty(login))) {
            throw new AuthenticationException("Invalid user credentials", PLService.INVALID_USER_CREDENTIALS);
        }
        String value = new BigInteger(128, random).toString(16);
        tokens.put(value, user);
        return new RequestTokenImpl(DOMAIN, user.getID(), value);
    }

    /** The token for an encoded value, as a client sends it back (its user may be unknown). */
    public synchronized RequestToken token(String encoded) {
        User user = (User) tokens.get(encoded);
        return new RequestTokenImpl(DOMAIN, null == user ? 0 : user.getID(), encoded);
    }

    /** The user a token was handed out to. */
    public synchronized User userFor(RequestToken token) throws AuthenticationException {
        User user = null == token ? null : (User) tokens.get(new String(token.getEncodedData()));
        if (null == user) {
            throw new AuthenticationException("Invalid request token", PLService.INVALID_REQUEST_TOKEN);
        }
        return user;
    }

    public synchronized User userById(int id) {
        return (User) usersById.get(Integer.valueOf(id));
    }

    public synchronized Collection users() {
        return new ArrayList(usersByLogin.values());
    }

    public synchronized User userByLogin(String login) {
        return (User) usersByLogin.get(login);
    }
}
