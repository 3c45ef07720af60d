/*
 * Holds Active Directory settings: the configured domains, an optional global catalog, and default
 * guest account values for domains that have no guest account of their own. Adding a domain or
 * catalog first tries a guest bind, only logs a failure, and then stores it and publishes it to
 * static fields of ADGroup. The default guest values are copied into a domain at the moment it is
 * added, so they must be set before addDomain is called.
 */
package com.belbenex.foundation.config;

import com.belbenex.common.ldap.ADGroup;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ADConfiguration implements Serializable
{
    ArrayList domains;
    boolean useDefaultGuest;
    String defaultGuestContext;
    String defaultGuestRdn;
    String defaultGuestPassword;
    boolean useTLS;

    private ADDomain adGlobalCatalog;

    public ADConfiguration() {
        domains = new ArrayList();
    } // constructor

    /**
     * A global catalog on its own does not count; at least one addDomain call is needed.
     */
    public boolean isConfigured() {
        if (domains.size() > 0)
            return true;
        else
            return false;
    } // isConfigured()

    /**
     * A failed bind is printed and swallowed, so the catalog is stored here and in
     * ADGroup.adGlobalCatalog whether or not it answered.
     */
    public void addGC(ADDomain d) throws PLException {
        System.out.println("ENTER: addGC");
        try {
            d.getInitialContext();
            System.out.println("Successfully added global catalog " + d + " and acquired initial context");
        } catch (PLException pe) {
            System.out.println("SEVERE ERROR: Active Directory domain " + d + " is not reachable.");
            pe.printStackTrace();
        } // catch
        adGlobalCatalog = d;
        ADGroup.adGlobalCatalog = d;
        System.out.println("EXIT: addGC");
    } // addGC(.)




    public void addDomain(ADDomain d) throws PLException
    {
        if (!d.getUseSpecificGuest())
        {
            if (!getUseDefaultGuest())
            {
                throw new PLException(
                   "Default guest account is off, and domain does not use a specific guest account: " + d,
                   PLService.NT_AUTH_NOT_CONFIGURED);
            } // if
            // The password goes through ADDomain.setSpecificGuestPassword, which tries to decode
            // it and keeps the given text when decoding fails.
            d.setSpecificGuestContext(defaultGuestContext);
            d.setSpecificGuestRdn(defaultGuestRdn);
            d.setSpecificGuestPassword(defaultGuestPassword);
        } // if
        try
        {
            d.getInitialContext();
            System.out.println("Successfully added domain " + d + " and acquired initial context");
        }
        catch (PLException pe)
        {
            System.out.println("SEVERE ERROR: Active Directory domain " + d + " is not reachable.");
            pe.printStackTrace();
        } // catch
        domains.add(d);
        // The array is rebuilt on each add, so ADGroup sees every domain added so far, in
        // insertion order.
        ADGroup.adConfiguredDomains = (ADDomain[]) domains.toArray(new ADDomain[domains.size()]);
    } // addDomain(.)

    /**
     * A linear scan returns the first domain whose NT name matches, ignoring case; if none matches
     * it raises PLException with NT_DOMAIN_UNKNOWN rather than returning null.
     */
    public ADDomain getDomainByNTDOM(String NTDOM) throws PLException
    {
        Iterator iter = domains.iterator();
        while (iter.hasNext())
        {
            ADDomain d = (ADDomain) iter.next();
            if (d.getNtdom().equalsIgnoreCase(NTDOM))
            {
                return d;
            } // if
        } // while
        throw new PLException("NT Domain not found: " + NTDOM, PLService.NT_DOMAIN_UNKNOWN);
    } // getDomainByNTDOM(.)

    /**
     * This is the same scan keyed on the dotted AD name, so CORP.example matches corp.example.
     */
    public ADDomain getDomainByADDOM(String ADDOM) throws PLException
    {
        Iterator iter = domains.iterator();
        while (iter.hasNext())
        {
            ADDomain d = (ADDomain) iter.next();
            if (d.getAddom().equalsIgnoreCase(ADDOM))
            {
                return d;
            } // if
        } // while
        throw new PLException("NT Domain not found: " + ADDOM, PLService.NT_DOMAIN_UNKNOWN);
    } // getDomainByADDOM(.)

    public boolean getUseDefaultGuest() {
        return useDefaultGuest;
    } // getUseDefaultGuest()

    public void setUseDefaultGuest(String useDefaultGuest) {
        // new Boolean(String) yields true only for "true" in any letter case; null or any other
        // text gives false.
        this.useDefaultGuest = (new Boolean(useDefaultGuest)).booleanValue();
    } // setUseDefaultGuest(.)

    public void setUseDefaultGuest(boolean useDefaultGuest) {
        this.useDefaultGuest = useDefaultGuest;
    } // setUseDefaultGuest(.)

    public boolean getUseTLS() {
        return useTLS;
    } // getUseTLS()

    public void setUseTLS(boolean useTLS) {
        this.useTLS = useTLS;
    } // setUseTLS(.)

    public String getDefaultGuestContext() {
        return defaultGuestContext;
    } // getDefaultGuestContext()

    public void setDefaultGuestContext(String defaultGuestContext) {
        this.defaultGuestContext = defaultGuestContext;
    } // setDefaultGuestContext(.)

    public String getDefaultGuestRdn() {
        return defaultGuestRdn;
    } // getDefaultGuestRdn()

    public void setDefaultGuestRdn(String defaultGuestRdn) {
        this.defaultGuestRdn = defaultGuestRdn;
    } // setDefaultGuestRdn(.)

    public String getDefaultGuestPassword() {
        return defaultGuestPassword;
    } // getDefaultGuestPassword()

    public void setDefaultGuestPassword(String defaultGuestPassword) {
        this.defaultGuestPassword = defaultGuestPassword;
    } // setDefaultGuestPassword(.)

    public Iterator getDomainIterator() {
        return domains.iterator();
    } // getDomainIterator()

    /**
     * Joins the dc= components of a distinguished name with dots, lower-cased. For example,
     * CN=Guest,OU=Users,DC=Corp,DC=Example gives corp.example. A component with a space after its
     * comma, such as " DC=Corp", is not matched, and a DN without dc= parts gives an empty string.
     */
    public static String getDomainForDN(String dn) {
        String[] parts = dn.split(",");
        StringBuffer adDom = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].toLowerCase();
            if (part.startsWith("dc=")) {
                if (adDom.length() > 0) adDom.append(".");
                adDom.append(part.substring(3));
            } // if
        } // for
        return adDom.toString();
    } // getDomainForDN(.)

    public ADDomain getAdGlobalCatalog() {
        return adGlobalCatalog;
    } // getAdGlobalCatalog()


} // class ADConfiguration
