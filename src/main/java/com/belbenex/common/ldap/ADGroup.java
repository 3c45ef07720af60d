/*
 * Carries a directory group's id, name, DN, catalog, timezone and email. It also offers two static
 * lookups that each create an ActiveDirectorySearcher with a null argument and delegate to it.
 */
package com.belbenex.common.ldap;

import com.belbenex.foundation.PLException;
import com.belbenex.foundation.config.ADDomain;

import java.util.ArrayList;
import java.util.HashMap;

import javax.naming.NamingException;

public class ADGroup
{
	public int id;
	public String name;
	public String groupDN;
	public String catalog;
	public String timezone;
	public String email;

	/**
	 * Shared by every search; set by ADConfiguration.addGC and addDomain before listAllGroups is called.
	 */
	public static ADDomain adGlobalCatalog = null;
	public static ADDomain[] adConfiguredDomains = null;

	public static HashMap listAllGroups(String searchType, String domainName, String searchString) throws NamingException, PLException
	{
		ActiveDirectorySearcher adSerarcher = new ActiveDirectorySearcher(null);
		return adSerarcher.searchForGroups(adGlobalCatalog,adConfiguredDomains, searchType, domainName, searchString);
	}

	/**
	 * Unlike listAllGroups, this uses the domain passed in rather than the static configured
	 * domains.
	 */
	public static ArrayList getMembers(ADDomain dom, String groupDN) throws NamingException, PLException
	{
		ActiveDirectorySearcher adSerarcher = new ActiveDirectorySearcher(null);
		return adSerarcher.searchForGroupMembers(dom, groupDN);
	}
	
}
