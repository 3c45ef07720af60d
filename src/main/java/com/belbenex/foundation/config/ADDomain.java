/*
 * Describes one Active Directory domain and opens JNDI LDAP connections to it. Each connect call
 * builds a fresh environment from host, port and the TLS flag, binds with simple authentication,
 * records the outcome in the initialized flag and maps naming failures to PLException codes. The
 * no-argument variants bind as the guest account, whose DN is built from the guest RDN, the guest
 * context and the base DN that setAddom derives, so setAddom and the guest setters must run before
 * those calls.
 */
package com.belbenex.foundation.config;

import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.util.CipherException;
import com.belbenex.foundation.util.FilePasswordEncryption;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class ADDomain implements Serializable
{
    /**
     * This is replaced on every connect attempt and kept afterwards; getEnv returns the
     * environment of the latest attempt, credentials included.
     */
    private Hashtable env;
    private String host;
    private String port;
    private String ntdom;
    private String addom;
    private String baseDN;

    private boolean useSpecificGuest;
    private String guestContext;
    private String guestRDN;
    private String guestPassword;
    private boolean useSrvLookups;
    private boolean useTLS;
    private boolean attributeProvider; // this domain may hold the attributes for the foundation

    public ADDomain() {
    } // constructor

    public DirContext getInitialContext() throws PLException {
        // Example: guest RDN cn=guest, context ou=Service and AD name corp.example give
        // cn=guest,ou=Service,dc=corp,dc=example; any part left unset appears as the text null in
        // the DN.
        String principal = guestRDN + "," + guestContext + "," + baseDN;
        String credentials = guestPassword;
        return getInitialContext(principal, credentials);
    } // getInitialContext()

    public DirContext getInitialContext(String principal, String credentials) throws PLException
    {
        env = new Hashtable();
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, credentials);
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

        if (useTLS) {
            env.put(Context.PROVIDER_URL, "ldaps://" + host + ":" + port);
            env.put(Context.SECURITY_PROTOCOL, "tls");
        } else {
            env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port);
        } // else
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // Referrals returned by the server are followed automatically, and LDAP protocol version 3
        // is requested.
        env.put(Context.REFERRAL, "follow");
        env.put("java.naming.ldap.version", "3");

        DirContext dirContext;

        try
        {
            dirContext =
                new InitialDirContext(env);
            // The flag is set only after the context was created, so isInitialized reports the
            // result of the most recent attempt by either connect method.
            initialized = true;
            return dirContext;
        }
        catch (AuthenticationException ax)
        {
            // A rejected bind maps to INVALID_USER_CREDENTIALS. Other naming failures, such as an
            // unreachable host, map to NT_AUTH_NOT_CONFIGURED and keep the cause.
            initialized = false;
            throw new PLException("Invalid credentials", PLService.INVALID_USER_CREDENTIALS);
        }
        catch (NamingException e)
        {
            initialized = false;
            throw new PLException("Unable to connect to domain: " + this, e, PLService.NT_AUTH_NOT_CONFIGURED);
        }
    } // getInitialContext(.)

    public LdapContext getInitialLdapContext() throws PLException {
        String principal = guestRDN + "," + guestContext + "," + baseDN;
        String credentials = guestPassword;
        return getInitialLdapContext(principal, credentials);
    } // getInitialLdapContext()

    /**
     * Uses the same environment and error mapping as getInitialContext, but returns an LdapContext
     * created with no request controls.
     */
    public LdapContext getInitialLdapContext(String principal, String credentials) throws PLException
    {
        env = new Hashtable();
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, credentials);
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

        if (useTLS) {
            env.put(Context.PROVIDER_URL, "ldaps://" + host + ":" + port);
            env.put(Context.SECURITY_PROTOCOL, "tls");
        } else {
            env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port);
        } // else
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.REFERRAL, "follow");
        env.put("java.naming.ldap.version", "3");

        LdapContext ldapContext;

        try {
            ldapContext =
                new InitialLdapContext(env, null);
            initialized = true;
            return ldapContext;
        } catch (AuthenticationException ax) {
            initialized = false;
            throw new PLException("Invalid credentials", PLService.INVALID_USER_CREDENTIALS);
        } catch (NamingException e) {
            initialized = false;
            throw new PLException("Unable to connect to domain: " + this, e, PLService.NT_AUTH_NOT_CONFIGURED);
        } // catch
    } // getInitialLdapContext(.)

    public boolean isInitialized() {
        return initialized;
    } // isInitialized()


    public Hashtable getEnv()
    {
        return env;
    }

    /**
     * Although declared here, this is still false at construction like any field; only the connect
     * methods change it.
     */
    private boolean initialized = false;

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getAddom()
    {
        return addom;
    }

    public String getBaseDN() {
        return baseDN;
    } // getBaseDN()

    public void setAddom(String addom)
    {
        this.addom = addom;
        // StringTokenizer skips empty tokens, so a doubled or trailing dot adds no empty dc= part.
        StringTokenizer dotParser = new StringTokenizer(addom, ".");
        StringBuffer buf = new StringBuffer();
        boolean firstPart = true;
        while (dotParser.hasMoreTokens()) {
            String namePart = dotParser.nextToken();
            if (firstPart) {
                firstPart = false;
            } else {
                buf.append(",");
            } // else
            buf.append("dc=").append(namePart);
        } // while
        // Example: corp.example.com gives dc=corp,dc=example,dc=com. The base DN is recomputed on
        // every call, so it always follows the latest name.
        baseDN = buf.toString();
    } // setAddom(.)

    public String getNtdom()
    {
        return ntdom;
    }

    public void setNtdom(String ntdom)
    {
        this.ntdom = ntdom;
    }

    public boolean getUseSpecificGuest() {
        return useSpecificGuest;
    } // getUseSpecificGuest()

    public void setUseSpecificGuest(String useSpecificGuest) {
        // Only "true", ignoring case, sets the flag; null or any other text clears it.
        this.useSpecificGuest = (new Boolean(useSpecificGuest)).booleanValue();
    } // setUseSpecificGuest(.)

    public void setUseSpecificGuest(boolean useSpecificGuest) {
        this.useSpecificGuest = useSpecificGuest;
    } // setUseSpecificGuest(.)

    public String getSpecificGuestContext() {
        return guestContext;
    }

    public void setSpecificGuestContext(String specificGuestContext) {
        this.guestContext = specificGuestContext;
    }

    public String getSpecificGuestRdn() {
        return guestRDN;
    }

    public void setSpecificGuestRdn(String specificGuestRdn) {
        this.guestRDN = specificGuestRdn;
    }



    public String getSpecificGuestPassword() {
        return guestPassword;
    } // getSpecificGuestPassword()

    /**
     * The value is treated as encoded and decoded with FilePasswordEncryption; when decoding
     * throws CipherException, the stack trace is printed and the given text is stored unchanged.
     */
    public void setSpecificGuestPassword(String specificGuestPassword) {
        String passwordTemp = "";

        try {
            passwordTemp = FilePasswordEncryption.createFilePasswordEncryption().decode(specificGuestPassword);
        } catch (CipherException e) {
            passwordTemp = specificGuestPassword;
            e.printStackTrace();
        } // catch

        this.guestPassword = passwordTemp;
    } // setSpecificGuestPassword(.)

    public boolean getUseSrvLookups() {
        return useSrvLookups;
    }

    public void setUseSrvLookups(String useSrvLookups) {
        this.useSrvLookups = (new Boolean(useSrvLookups)).booleanValue();
    }

    public void setUseSrvLookups(boolean useSrvLookups) {
        this.useSrvLookups = useSrvLookups;
    }

    public boolean getUseTLS() {
        return useTLS;
    } // getUseTLS()

    public void setUseTLS(String useTLS) {
        this.useTLS = (new Boolean(useTLS)).booleanValue();
    }

    public boolean isAttributeProvider() {
        return attributeProvider;
    } // isAttributeProvider(.)

    public void setUseAttributes(boolean attributeProvider) {
        this.attributeProvider = attributeProvider;
    } // setUseAttributes(.)

    public void setUseAttributes(String attributeProvider) {
        this.attributeProvider = (new Boolean(attributeProvider)).booleanValue();
    } // setUseAttributes(.)

    /**
     * Returns the AD name, which is what log lines and connection error messages show for this
     * domain; it is null until setAddom is called.
     */
    public String toString()
    {
        return addom;
    }

} // class ADDomain
