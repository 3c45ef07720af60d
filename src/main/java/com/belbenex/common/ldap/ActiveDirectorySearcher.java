/*
 * Queries Active Directory over JNDI for people, single entries, login DNs, groups and group
 * members. People searches build a filter through the inner SearchInfo class and run it in one or
 * every configured domain via doSearch, which turns each hit into a list of
 * DirectoryAttributeValue filed under the entry's DN by addResult. findDN parses a login string
 * with LoginInfo, and getEntry reads one DN. When a referral is thrown, these lookups retry on the
 * referral context built from the domain's environment. Group listing pages through results with a
 * paged-results cookie, and member listing walks a multi-valued attribute in ranged windows. The
 * configuration and the two SearchControls are set once in the constructor and shared by every
 * call.
 */
package com.belbenex.common.ldap;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.web.util.LabelValueBean;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.config.ADConfiguration;
import com.belbenex.foundation.config.ADDomain;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.ReferralException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;

import netscape.ldap.util.DN;
import netscape.ldap.util.RDN;

public class ActiveDirectorySearcher {
	private static final String ID = "$Id: ActiveDirectorySearcher.java,v 1.30, 2005-08-31 23:02:27Z, $";
	private ADConfiguration adconfig;
	/**
	 * Subtree search capped at 100 entries and 120000 ms that returns the ALL_AVAILABLE_ATTRS
	 * names; doSearch and search(ADDomain, String) both use it.
	 */
	private SearchControls searchControls;
	/**
	 * Subtree search capped at a single entry that returns only the DN attribute; findDN uses it
	 * so a login lookup transfers as little as possible.
	 */
	private SearchControls findDNControls;
    private Logger logger;	

	private Map ctxs = new HashMap(3);

	private static final int MAX_SEARCH_RESULTS = 100;
	private static final int SEARCH_TIMEOUT = 120000; // 2 minutes
	private static final SearchType EMAIL_SEARCH = new SearchType(DirectoryAttribute.MAIL);

	private static final SearchType LASTNAME_SEARCH = new SearchType(
			DirectoryAttribute.SURNAME);

	private static final SearchType USERNAME_SEARCH = new SearchType(
			DirectoryAttribute.SAMACCOUNTNAME);

	/**
	 * These two have no attribute, so their filter stays null; SearchInfo compares the given type
	 * with AND_SEARCH by identity and uses "|" for anything else, OR_SEARCH included.
	 */
	public static final SearchType OR_SEARCH = new SearchType();

	public static final SearchType AND_SEARCH = new SearchType();

	/**
	 * Attributes requested by searchControls; a retAttrs entry whose name is not in this list
	 * finds nothing in the returned Attributes, so addResult records it with an empty value.
	 */
	public static final DirectoryAttribute[] ALL_AVAILABLE_ATTRS = {
			ActiveDirectoryAttribute.DISTINGUISHEDNAME,	
			ActiveDirectoryAttribute.GIVENNAME,
			ActiveDirectoryAttribute.SURNAME,
			ActiveDirectoryAttribute.SAMACCOUNTNAME,
			ActiveDirectoryAttribute.COMPANY,
			ActiveDirectoryAttribute.DEPARTMENT,
			ActiveDirectoryAttribute.MAIL,
			ActiveDirectoryAttribute.TELEPHONENUMBER,
			ActiveDirectoryAttribute.USERENABLED,
			ActiveDirectoryAttribute.SIP_URI };

	public ActiveDirectorySearcher(ADConfiguration adconfig) {
        logger = LogFactory.getInstance("ldap", this.getClass());
		this.adconfig = adconfig;
		// all controls search the whole subtree
		searchControls = getSearchControls(MAX_SEARCH_RESULTS,
				ALL_AVAILABLE_ATTRS);
		findDNControls = getSearchControls(1,
				new DirectoryAttribute[] { DirectoryAttribute.DISTINGUISHEDNAME });
	}

	/**
	 * Attribute names are copied in the order given; the two trailing false flags ask the server
	 * not to return bound Java objects and not to dereference links.
	 */
	protected SearchControls getSearchControls(int max_results,
			DirectoryAttribute[] retAttrs) {
		int scope = SearchControls.SUBTREE_SCOPE;
		int time_limit = SEARCH_TIMEOUT;

		String[] attrNames = new String[retAttrs.length];
		for (int i = 0; i < retAttrs.length; i++) {
			DirectoryAttribute retAttr = retAttrs[i];
			attrNames[i] = retAttr.getName();
		}

		return new SearchControls(scope, max_results, time_limit, attrNames,
				false, false);
	}

	/**
	 * A searcher built with a null configuration reports itself unconfigured, so the searchBy
	 * methods and findDN throw NT_AUTH_NOT_CONFIGURED before touching any context.
	 */
	protected boolean isConfigured() {
		if (adconfig == null)
			return false;
		return adconfig.isConfigured();
	}

	/**
	 * Prefix-matches the mail attribute, with optional department and company prefix terms ANDed
	 * in. A null or empty domain searches every configured domain into one map; a DN met in two
	 * domains keeps the list from the later one.
	 */
	public Map searchByEmail(String email, String domain,
			String department, String company, DirectoryAttribute[] retAttrs)
			throws PLException, SizeLimitExceededException {
		Map resMap = new HashMap();

		if (!isConfigured()) {
			throw new PLException(
					"Active Directory Searcher not properly configured",
					PLService.NT_AUTH_NOT_CONFIGURED);
		}

		ActiveDirectorySearcher.SearchInfo sInfo = new ActiveDirectorySearcher.SearchInfo(
				EMAIL_SEARCH, email, department, company);

		if (domain == null || domain.length() == 0) {
			Iterator domainIter = adconfig.getDomainIterator();
			while (domainIter.hasNext()) {
				doSearch((ADDomain) domainIter.next(), sInfo.filter, resMap,
						retAttrs, AND_SEARCH);
			}
		} else {
			ADDomain oneDomain = adconfig.getDomainByADDOM(domain);
			doSearch(oneDomain, sInfo.filter, resMap, retAttrs, AND_SEARCH);
		}

		return resMap;
	}
	
	/**
	 * Perform the search for the group members
	 * 
	 * @param aDDomain
	 * @param groupDN
	 * @return ArrayList with member DN's
	 * @throws PLException
	 */
	public ArrayList searchForGroupMembers(ADDomain aDDomain, String groupDN) throws PLException, NamingException
	{
		// Reads the member attribute 1000 values per request. An empty list, whether from no
		// members, bad input or a failed lookup, becomes a PLException, so callers never receive
		// an empty list.
		ArrayList ar = getMultiValueStringAttribute(aDDomain, groupDN, "member", 1000);
		if (ar.isEmpty())
			throw new PLException("member search for DN: "+groupDN+" returned no results.");
		
		return ar;
	}		
	
	/**
	 * Search for the AD Groups. 
	 * Done from the global catalog unless a configured domain is selected.
	 * 
	 * @return HashMap of group DN to LabelValueBean (name, account@domain)
	 */
	public HashMap searchForGroups(ADDomain globalCatalog,
	                               ADDomain[] confDomains, 
	                               String searchType,
	                               String selectedDomain, 
	                               String groupNameStartsWith) 
		throws PLException, NamingException
	{	
		logger.debug("ENTER searchForGroups");
		HashMap results = new HashMap();
		// Starts on the global catalog with an empty search base; only a selectedDomain exactly
		// equal to a configured base DN switches to that domain's context and base, so "<ALL>" or
		// an unmatched name stays on the global catalog.
		LdapContext ctx = globalCatalog.getInitialLdapContext();	
		SearchControls searchCtls = new SearchControls();
	    searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);	
	    String returnedAttrs[] = {"distinguishedName", "name", "sAMAccountName"};	        
	    searchCtls.setReturningAttributes(returnedAttrs);
	    int totalResults = 0;
		// Up to 999 entries are requested per page; the cookie is empty before the first request
		// and is filled from each response.
		int pageSize = 999;
		byte[] cookie = null; 	    
	    String searchBase = "";
	    
	    if (!selectedDomain.equals("<ALL>"))
	    {	    	
	    	// looping through the current config
	    	for (int dc=0;dc<confDomains.length;dc++)
		    {
		    	if (selectedDomain.equals(confDomains[dc].getBaseDN()))
		    	{	
		    		ctx = confDomains[dc].getInitialLdapContext();
		    		searchBase = confDomains[dc].getBaseDN();
		    		break;
		    	}	
		    }	
	    }
	     
	    try 
	    {
		    // Marked critical so the server must apply paging or fail the search rather than
		    // ignore the control.
		    Control[] ctls = new Control[] {new PagedResultsControl(pageSize, Control.CRITICAL)};
			ctx.setRequestControls(ctls);
			// Escaping happens before the trailing "*" is appended, so only that star acts as a
			// wildcard: "Sales*" becomes "Sales\2a" followed by the wildcard.
			if (groupNameStartsWith != null)
				groupNameStartsWith = escapeFilterValue(groupNameStartsWith);

			String searchFilter; 
    		
			// "Security" requires the groupType test, "Distribution" negates that same test, and
			// any other value lists every group; a null or empty prefix drops the sAMAccountName
			// term in each case.
			if ("Distribution".equals(searchType))
	    	{
    		    if (groupNameStartsWith != null && !"".equals(groupNameStartsWith))
    		    {
    		        searchFilter = "(&(objectclass=group)(sAMAccountName=" + groupNameStartsWith + "*)((!(groupType:1.2.840.113556.1.4.803:=2147483648))))";
    		    }
    		    else
    		    {
    		        searchFilter = "(&(objectclass=group)((!(groupType:1.2.840.113556.1.4.803:=2147483648))))";
    		    }
	    	}
	    	else if ("Security".equals(searchType))
	    	{
	    		if (groupNameStartsWith != null && !"".equals(groupNameStartsWith))
    		    {
    		    	searchFilter = "(&(objectclass=group)(sAMAccountName=" +  groupNameStartsWith + "*)(groupType:1.2.840.113556.1.4.803:=2147483648))";
    		    }
    		    else
    		    {    		    	
    		    	searchFilter = "(&(objectclass=group)(groupType:1.2.840.113556.1.4.803:=2147483648))";
    		    }
    		}	
	    	else
	    	{	
	    		if (groupNameStartsWith != null && !"".equals(groupNameStartsWith))
    		    {
    		    	searchFilter = "(&(objectclass=group)(sAMAccountName=" +  groupNameStartsWith + "*))";
    		    }
    		    else
    		    {  
    		    	searchFilter = "(objectclass=group)";
    		    } 
	    	}	
    		
    		// Each pass runs the same search once, and the request controls carry the cookie from
    		// the previous page.
    		do
    		{
    			NamingEnumeration answer = ctx.search(searchBase, searchFilter, searchCtls);
	    		while (answer != null && answer.hasMoreElements()) 
	    		{ 
		    		SearchResult sr = (SearchResult)answer.next();   		    
		    		Attributes attrs = sr.getAttributes();
		    	    Attribute dn = attrs.get("distinguishedName");
		    	    Attribute name = attrs.get("name");
		    	    Attribute sAMAccountName = attrs.get("sAMAccountName");		    	    
		    	    
		    	    // The DN suffix from the first "DC=" is compared, case-insensitively, with
		    	    // each trimmed configured base DN. For "CN=Sales,OU=Groups,DC=corp,DC=example"
		    	    // the suffix is "DC=corp,DC=example". A group matching no configured domain is
		    	    // not stored but still counts toward totalResults.
		    	    for (int i=0;i<confDomains.length;i++)
		    	    {	
		    	    	// the group DN must be part of one of our configured domains
		    	    	String distName = (String)dn.get();
		    	    	String groupDomainInfo = distName.substring(
		    	    			distName.toUpperCase().indexOf("DC="), distName.length());
		    	    	
		    	    	if (!confDomains[i].getBaseDN().toUpperCase().trim().equals(groupDomainInfo.toUpperCase()))
		    	    	{
		    	    		continue;
		    	    	}
		    	    	String acname = (String)sAMAccountName.get();
		    	    	// The label is the group's name, and the value is the account name
		    	    	// qualified with the matching domain's AD name, as in "Sales@corp".
		    	    	acname = acname + "@" + confDomains[i].getAddom();		    	    	
		    	    	LabelValueBean nameBean = new LabelValueBean((String)name.get(),acname);	    	    
		    		    // Keyed by DN, so the same group seen twice keeps the bean from the later
		    		    // page.
		    		    results.put(dn.get(), nameBean);	
		    		    break;
		    	    }
		    	    totalResults++;
	    		}
	    		// parseControls returns an empty array when the response has no cookie, and that
	    		// ends the loop; otherwise the cookie requests the next page.
	    		cookie = parseControls(ctx.getResponseControls());
	    		ctx.setRequestControls(new Control[] { new PagedResultsControl(pageSize, cookie, Control.CRITICAL)});
	    	} while ((cookie != null) && (cookie.length != 0)); 
	    } 
	    catch(IOException e)
		{
	    	// The PagedResultsControl constructor can throw IOException while encoding the
	    	// control.
	    	throw new PLException("IOException thrown while searching for AD groups", e);
		}

	    logger.debug("EXIT searchForGroups with totalResults of "+totalResults);
		return results;
	}
	
	/**
     * Parses through the input array and extracts the cookie.
     * @param controls
     * @throws NamingException
     */
    static byte[] parseControls(Control[] controls) throws NamingException {
        // Scans every response control, and the last paged-results response wins. Null controls or
        // no such control give an empty array rather than null, so callers only test the length.
        byte[] cookie = null;
        if (controls != null) {
            for (int i = 0; i < controls.length; i++) {
                if (controls[i] instanceof PagedResultsResponseControl) {
                    PagedResultsResponseControl prrc = (PagedResultsResponseControl)controls[i];
                    cookie = prrc.getCookie();
                }
            }
        }
        return (cookie == null) ? new byte[0] : cookie;
    }

	/**
	 * The filter runs with the shared searchControls, whatever retAttrs holds; retAttrs only
	 * shapes what addResult stores per entry.
	 */
	private void doSearch(ADDomain domain, String filter, Map resMap,
			DirectoryAttribute[] retAttrs, SearchType type) throws PLException,
			SizeLimitExceededException {
		logger.debug("searching [domain=" + domain.getHost() + "] [filter="
				+ filter + "]");

		DirContext ctx = getInitialContext(domain);
		NamingEnumeration answer = null;

		try {
			answer = ctx.search(domain.getBaseDN(), filter, searchControls);
			if (answer == null) {
				return;
			}
			while (answer.hasMore()) {
				try {
					SearchResult res = (SearchResult) answer.next();
					// Each entry is merged into resMap as it is read, so entries gathered before
					// an abort stay in the map.
					addResult(resMap, res.getAttributes(), retAttrs);
				} catch (ReferralException e) {
					// The referral info is kept only for the log message if the referral context
					// cannot be obtained.
					Object info = e.getReferralInfo();

					try {
						// Later reads use the referral context built from the domain's own
						// environment.
						ctx = (DirContext) e.getReferralContext(domain.getEnv());
					} catch (NamingException ne) {
						logger.error("Aborting Active Directory search of "
								+ domain.getBaseDN() + " for user '" + filter +"'");
                        logger.error("...due to bad referral: " + info
                                + ne.getRootCause());
						// A referral that cannot be followed ends this domain's search, and the
						// results gathered so far are kept.
						answer.close();
						return;
					}
				}
			}
			return;
		} catch (SizeLimitExceededException pe) {
			throw pe;
        } catch (PartialResultException pe) // this is thrown at reaching end of
										    // each referral second choice.
		{
		} catch (NamingException e) {
			// Any other directory failure is wrapped with NT_AUTH_FAILURE and the domain's base
			// DN.
			throw new PLException("Search failed: " + domain.getBaseDN()
					+ " for " + filter, e, PLService.NT_AUTH_FAILURE);
		}
	}

	private DirContext getInitialContext(ADDomain domain) throws PLException {
        return domain.getInitialContext();
	}

	/**
	 * Same flow as searchByEmail, but the leading prefix term is on the surname attribute.
	 */
	public Map searchByLastname(String lastname, String domain,
			String department, String company, DirectoryAttribute[] retAttrs)
			throws PLException, SizeLimitExceededException {
		Map resMap = new HashMap();

		if (!isConfigured()) {
			throw new PLException(
					"Active Directory Searcher not properly configured",
					PLService.NT_AUTH_NOT_CONFIGURED);
		}

        ActiveDirectorySearcher.SearchInfo sInfo = new ActiveDirectorySearcher.SearchInfo(
				LASTNAME_SEARCH, lastname, department, company);

		if (domain == null || domain.length() == 0) {
			Iterator domainIter = adconfig.getDomainIterator();
			while (domainIter.hasNext()) {
				doSearch((ADDomain) domainIter.next(), sInfo.filter, resMap,
						retAttrs, AND_SEARCH);
			}
		} else {
			ADDomain oneDomain = adconfig.getDomainByADDOM(domain);
			doSearch(oneDomain, sInfo.filter, resMap, retAttrs, AND_SEARCH);
		}
		return resMap;
	}

	/**
	 * Same flow as searchByEmail, but the leading prefix term is on the sAMAccountName attribute.
	 */
	public Map searchByUsername(String username, String domain,
			String department, String company, DirectoryAttribute[] retAttrs)
			throws PLException, SizeLimitExceededException {
		Map resMap = new HashMap();

		if (!isConfigured()) {
			throw new PLException(
					"Active Directory Searcher not properly configured",
					PLService.NT_AUTH_NOT_CONFIGURED);
		}

		ActiveDirectorySearcher.SearchInfo sInfo = new ActiveDirectorySearcher.SearchInfo(
				USERNAME_SEARCH, username, department, company);

		if (domain == null || domain.length() == 0) {
			Iterator domainIter = adconfig.getDomainIterator();
			while (domainIter.hasNext()) {
				doSearch((ADDomain) domainIter.next(), sInfo.filter, resMap,
						retAttrs, AND_SEARCH);
			}
		} else {
			ADDomain oneDomain = adconfig.getDomainByADDOM(domain);
			doSearch(oneDomain, sInfo.filter, resMap, retAttrs, AND_SEARCH);

		}
		return resMap;
	}

	/**
	 * Builds one list per entry, holding a DirectoryAttributeValue for each non-null retAttrs
	 * element in retAttrs order.
	 */
	private void addResult(Map resMap, Attributes attrs,
			DirectoryAttribute[] retAttrs) throws PLException {
		List pairArray = new ArrayList(retAttrs.length);
		int x;	
        try 
        {       	
			// The list is stored under the first DN value before it is filled. It is the same
			// object, so the values added below appear in the map, and a repeated DN replaces the
			// earlier list.
			resMap.put(attrs.get(DirectoryAttribute.DISTINGUISHEDNAME.getName())
					.get(0), pairArray);
		}
        catch (NamingException e) 
		{
            throw new PLException("Exception in AD search: No DN found!", e);
        }
		for (x = 0; x < retAttrs.length; x++) {
			try {				
				DirectoryAttribute attribute = retAttrs[x];	
				
				// Null elements of retAttrs are skipped, so the list can be shorter than retAttrs.
				if (attribute != null) {	
                    Attribute value = attrs.get(attribute.getName());	
					
					if (value != null) {
						DirectoryAttributeValue pair = new DirectoryAttributeValue(retAttrs[x]);
						// Only the first value of a multi-valued attribute is kept.
						pair.setValue(value.get(0));
						pairArray.add(pair);
					} 
                    else 
                    {
						// it can happen that the attribute is missing for this user
						pairArray.add(new DirectoryAttributeValue(retAttrs[x], ""));
					}
				}
			} catch (NamingException e) {
				// A value that cannot be read still takes its place in the list, but without a
				// value.
				pairArray.add(new DirectoryAttributeValue(retAttrs[x]));
			}		
		}
	}

	/**
	 * Resolves a login string to one DN in the domain it names. It returns null when nothing
	 * matches, when the match has no DN attribute, or when a referral cannot be followed, and
	 * throws when more than one entry matches.
	 */
	public String findDN(String authString) throws PLException {
		if (!isConfigured()) {
			throw new PLException(
					"Active Directory not properly configured",
					PLService.NT_AUTH_NOT_CONFIGURED);
		}

		// Throws for strings with neither "@" nor a backslash, and for an empty user part after
		// the backslash.
		LoginInfo login = new LoginInfo(authString);
		ADDomain domain = login.domain;
		DirContext ctx = null;
		String theDN = null;

		// Only try one domain controller
			ctx = getInitialContext(domain);

			NamingEnumeration answer = null;

		boolean refchase;
		do // a referral is searched on its own context
		{
			refchase = false;
			try {
				answer = ctx.search(domain.getBaseDN(), login.filter,
						findDNControls);
				if (answer == null) {
					return null;
				}
				if (answer.hasMoreElements()) {
					SearchResult res = (SearchResult) answer.next();
					// A second entry means the login string is ambiguous.
					if (answer.hasMoreElements()) {
						throw new PLException(
								"Too many matches on authstring: " + authString);
					}
					// found a single user? get DN.
					final String DN_ATTR = DirectoryAttribute.DISTINGUISHEDNAME
							.getName();
					Attribute dnAttr = res.getAttributes().get(DN_ATTR);
					if (dnAttr != null)
						theDN = (String) dnAttr.get(0);
				}
                return theDN;
			} catch (ReferralException e) {
				// A referral reruns the whole search on the referral context; if that context
				// cannot be built, refchase stays false and the method ends returning null.
				Object info = e.getReferralInfo();

				try {
					ctx = (DirContext) e.getReferralContext(domain.getEnv());
					refchase = true;
				} catch (NamingException ne) {
					logger.warn("Aborting Active Directory search of "
							+ domain.getBaseDN() + " for user '" + login.filter
							+ "'");
					logger.warn("...due to bad referral: " + info, ne.getRootCause()); // good place to fire event
				}

			} catch (NamingException e) {
				// Other directory failures are wrapped with NT_AUTH_FAILURE.
				throw new PLException("Search failed: " + domain.getBaseDN()
						+ " for login " + login.filter, e,
						PLService.NT_AUTH_FAILURE);
			}
		} while (refchase);
			//STILL Not Found
		return null;
	}

	/**
	 * Combines the criteria with AND.
	 */
	public Map search(DirectoryAttributeValue[] criteria,
			DirectoryAttribute[] returnAttrs) {
		return search(criteria, returnAttrs, AND_SEARCH);
	}

	/**
	 * The type only picks the operator that joins the criteria inside SearchInfo. Every configured
	 * domain is searched; a domain that throws is logged and skipped, so the map holds whatever
	 * the other domains returned. No configuration check is made here.
	 */
	public Map search(DirectoryAttributeValue[] criteria,
			DirectoryAttribute[] returnAttrs, SearchType type) {
		Map resMap = new HashMap();
		SearchInfo info = new SearchInfo(criteria, type);
		Iterator domainIter = adconfig.getDomainIterator();
        while (domainIter.hasNext()) {
			ADDomain domain = (ADDomain) domainIter.next();
			try {
				// All domains write into one map, so a DN found in two domains keeps the later
				// list.
				doSearch(domain, info.filter, resMap, returnAttrs, AND_SEARCH);
			} catch (PLException e) {
				logger.error(
						"Could not search domain: " + domain + ". "
								+ (domainIter.hasNext()
										? " Continuing to search remaining domains."
										: " No more domains to search."),
                        e);
			} catch (SizeLimitExceededException e) {
                e.printStackTrace();
			}

		}
		return resMap;
	}

	/**
	 * Searches just the given domain with the criteria ANDed, logging rather than throwing on
	 * failure.
	 */
	public Map search(ADDomain domain, DirectoryAttributeValue[] criteria,
			DirectoryAttribute[] returnAttrs) {
		Map resMap = new HashMap();
		SearchInfo info = new SearchInfo(criteria);

		try {
			doSearch(domain, info.filter, resMap, returnAttrs, AND_SEARCH);
		} catch (PLException e) {
			logger.error("Could not search domain: " + domain + ".", e);
		} catch (SizeLimitExceededException e) {
            e.printStackTrace();
		}
		return resMap;
	}

	/**
	 * Concatenates raw SearchResult lists from every domain. A PLException from any domain
	 * propagates and discards the results already gathered.
	 */
	public List search(String filter) throws PLException {
		List results = new ArrayList(0);
		Iterator iter = adconfig.getDomainIterator();
		while (iter.hasNext()) {
			results.addAll(search((ADDomain) iter.next(), filter));
		}
		return results;
	}

	/**
	 * Returns the SearchResult objects themselves, with no conversion through addResult and no
	 * removal of duplicates.
	 */
	public List search(ADDomain domain, String filter) throws PLException {
		List results = new ArrayList();
		DirContext ctx = null;

		// Only try one domain controller
		ctx = getInitialContext(domain);

		NamingEnumeration answer = null;

		try {
			answer = ctx.search(domain.getBaseDN(), filter, searchControls);
			if (answer == null) {
				return results;
			}
			while (answer.hasMore()) {
				try {
					SearchResult res = (SearchResult) answer.next();
					results.add(res);
				} catch (ReferralException e) {
					Object info = e.getReferralInfo();

					try {
						// As in doSearch, the referral context replaces the current one, and
						// failure ends the search with the results so far.
						ctx = (DirContext) e.getReferralContext(domain.getEnv());
					} catch (NamingException ne) {
						logger.error("Aborting Active Directory search of "
								+ domain.getBaseDN() + " for user '" + filter +"'");
                        logger.error("...due to bad referral: " + info
                                + ne.getRootCause());
						answer.close();
						return results;
					}
				}
			}
			return results;
		} catch (PartialResultException pe) {
		} catch (NamingException e) {
			// Logs how many results were read before the failure, since those results are
			// discarded by the throw.
			logger.info("made it through [" + results.size() + "] results");
			throw new PLException("Search failed: " + domain.getBaseDN()
					+ " for " + filter, e, PLService.NT_AUTH_FAILURE);
		}

		// Reached only after a PartialResultException, returning the results read up to that
		// point.
		return results;
	}

	/**
	 * Returns a map of attributes associated with the given dn.
	 */
	public Map getEntry(String dn, DirectoryAttribute[] returnAttrs)
			throws PLException {
		Map resMap = new HashMap();

		// this is the base domain that we think we're in
		String dom = ADConfiguration.getDomainForDN(dn);
		// The domain is chosen from the DN's own domain part through the configuration rather than
		// supplied by the caller.
		ADDomain domain = adconfig.getDomainByADDOM(dom);
		String[] reqAttrs = null;

		if (returnAttrs != null) {
			// the DN is asked for as well: addResult files the entry under it
			reqAttrs = new String[returnAttrs.length + 1];
			for (int i = 0; i < returnAttrs.length; i++) {
				reqAttrs[i] = returnAttrs[i].getName();
			}
			reqAttrs[returnAttrs.length] = DirectoryAttribute.DISTINGUISHEDNAME.getName();
		}

		boolean refchase;
		// The lookup is repeated on the referral context only when one was obtained. A failed
		// referral ends the loop with whatever resMap holds.
		DirContext ctx = null;
		do // chase referrals until satisfied that there really is no dn
		{
			refchase = false;

			try {
				if (ctx == null)
					ctx = getInitialContext(domain);
				Attributes rtrn = null;
				// Null returnAttrs asks for all attributes, each listed under its own name.
				if (reqAttrs == null) {
					rtrn = ctx.getAttributes(dn);
					NamingEnumeration ids = rtrn.getIDs();
					ArrayList all = new ArrayList();
					while (ids.hasMore())
						all.add(new DirectoryAttribute((String) ids.next()));
					returnAttrs = (DirectoryAttribute[]) all.toArray(new DirectoryAttribute[0]);
				} else {
					rtrn = ctx.getAttributes(dn, reqAttrs);
				}
				// The entry is filed under its DN value; with null returnAttrs that works only
				// when the entry's own attributes include the DN.
				addResult(resMap, rtrn, returnAttrs);
			} catch (ReferralException e) {
				// proxy server returns referrals when asking about container
				// level access...
				// words from the LDAP Quickguide: "objects above the server
				// suffix are seen in glue references"
				// ASSUME: if we're getting referrals on an unspecified domain
				// controller, then we (PL) are in error :)
				// more concretely, we assume that main AD catalog has enough
				// info to point to the real authoritive domain controller or
				// throw a namingexception
				Object info = e.getReferralInfo();
				try {
					// The next pass reads the same DN on the referral context.
					ctx = (DirContext) e.getReferralContext(domain.getEnv());
					refchase = true; // OK -- this time, we really mean it.
				} catch (NamingException ne) {
					// Giving up here leaves resMap empty, and the loop ends.
					logger
							.warn("Aborting Active Directory search of "
									+ domain.getBaseDN() + " for dn '" + dn
									+ "'");
					logger.warn("...due to bad referral: " + info, ne
							.getRootCause());
				}
			} catch (NamingException e) {
				// Other failures name the DN and the host of the derived domain.
				throw new PLException("Could not find DN [" + dn
						+ "] on controller " + domain.getHost(), e);
			}
		} while (refchase == true);
		return resMap;
	}

	/**
	 * Collects every value of a multi-valued string attribute in windows of step values,
	 * requesting "attr;Range=low-high" until the server marks the last window. Bad input or a
	 * directory failure yields an empty list.
	 */
	private ArrayList getMultiValueStringAttribute(
			ADDomain add, String dn, String attribute, int step) throws PLException
	{
		ArrayList results = new ArrayList();
		// Null or empty names and a non-positive step return an empty list without contacting the
		// server.
		if ((dn == null)||(dn.length()<=0)||(attribute == null)||(attribute.length()<=0)||(step<=0))
		{
        	logger.debug("Aborting multi-attribute query on null or zero-length input or bad stepping");
			return results;
		}
		 
        logger.debug("getMultiValueStringAttribute called with domain: " + add.getAddom() + " dn: " + dn + " attr: " + attribute + " step: " + step);
        LdapContext ctx = add.getInitialLdapContext();

		DN dnParser = new DN(dn);
		Vector rdnList = dnParser.getRDNs();
		// A DN with no RDN has no first component to build the filter from.
		if (rdnList.size() < 1)
		{
            logger.debug("The DN of your object does not contain enough path components for AD: " + dn);
			return results;
		}									
			
		SearchControls sCtl = new SearchControls();
		sCtl.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		
		// This reaches the object by searching one level below its parent for its own first RDN.
		// For "CN=Staff,OU=Groups,DC=x" the base is "OU=Groups,DC=x" and the filter matches
		// "CN=Staff"; the value is taken out of its DN escaping and escaped for the filter.
		RDN rdn = (RDN)rdnList.firstElement();
		String sFilter = "(&(objectClass=*)(" + rdn.getType() + "="
				+ escapeFilterValue((String) Rdn.unescapeValue(rdn.getValue())) + "))";
		String sBase = dnParser.getParent().toString();
		// Lowercased so it can be matched against the returned attribute IDs.
		String sAttribute = attribute.toLowerCase();
		int tResult = 0;

		// TODO:  handle malformatted data exceptions on the attribute  
		int rLow = 0;
		// With step 1000 the first window is 0-999.
		int rHigh = rLow+(step-1);
		try
		{
			boolean go = false;
			do
			{
				go = false;
				StringBuffer sbRange = new StringBuffer();
				sbRange.append(sAttribute);
				sbRange.append(";Range=");
				sbRange.append(rLow);
				sbRange.append("-");
				sbRange.append(rHigh);
				// For step 1000 the first request asks for "member;Range=0-999".
				String rangeAttrList[]= {sbRange.toString()};
				sCtl.setReturningAttributes(rangeAttrList);
				NamingEnumeration sAns = ctx.search(sBase, sFilter, sCtl);
				while ( sAns.hasMoreElements() )
				{
					SearchResult dnObj = (SearchResult)sAns.next();
					Attributes attrs = dnObj.getAttributes();
					
					if (attrs != null)
					{
						NamingEnumeration ae = attrs.getAll();
						while (ae.hasMore())
						{
							Attribute attr = (Attribute)ae.next();
							String aID = attr.getID();
							
							// Accepts IDs that start with the lowercased name with ';' right after
							// it, as in "member;range=1000-*", so a longer name sharing the prefix
							// is not taken.
							if ((aID.startsWith(sAttribute))&&(sAttribute.length()==aID.indexOf(';')))
							{								
								// a range not ending in "*" means more values remain
								if (!aID.endsWith("*"))
								{
//									TODO: possibly malformed here
									go = true;
									// Moves the window forward: 0-999 becomes 1000-1999.
									rLow = rHigh+1;
									rHigh = rLow+(step-1);
								}	
								
								NamingEnumeration me = (NamingEnumeration)attr.getAll();
								while (me.hasMore())
								{
									String memdn = (String)me.next();
									results.add(memdn); 
									tResult++;
								}	
							}
						} 
					}	
				}
			}
			while(go);
                logger.debug("multi-value attribute search for " + attribute + " on object " + dn + " returned " + tResult + " entries.");
        } catch (NamingException e)
		{
            logger.debug("multi-value attribute search for " + attribute + " on object " + dn + " threw a naming exception", e);
            // A failure partway through discards the values already collected.
            results.clear();
        }
        return results;
	}

	// escapes characters with special meaning in an LDAP search filter value
	private static String escapeFilterValue(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each special character becomes a backslash and two hex digits, so "a*(b)" becomes
			// "a\2a\28b\29" and matches those characters literally.
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits a login string into the domain to search and the filter to match the user.
	 */
	class LoginInfo 
	{
		String authString;
		String filter;
		ADDomain domain;

		public LoginInfo(String authString) throws PLException {
			this.authString = authString;
			int atsign = authString.indexOf('@');
			int backslash = authString.indexOf('\\');
			if (atsign < 0 && backslash < 0) {
				throw new PLException(
						"Invalid login string: expecting 'name@domain.com' or DOMAIN\\user",
						PLService.NT_DOMAIN_UNKNOWN);
			}
			// For "CORP\jdoe" the NT domain "CORP" selects the domain, and the filter matches
			// sAMAccountName "jdoe". A backslash at index 0 does not take this branch.
			if (backslash > 0) {
				String domainName = authString.substring(0, backslash);
				domain = adconfig.getDomainByNTDOM(domainName);
				String username = authString.substring(backslash + 1);
				if ((username == null) || (username.length() == 0))
					throw new PLException("Poorly formed login string: "
							+ authString, PLService.NT_AUTH_FAILURE);
				filter = "sAMAccountName=" + escapeFilterValue(username);
			} else {
				String domainName = authString.substring(atsign + 1);
				domain = adconfig.getDomainByADDOM(domainName);
				filter = "userPrincipalName=" + escapeFilterValue(authString);
			}
		}
	}

	/**
	 * Holds an attribute name as filter text; toString returns it, so appending a SearchType to a
	 * buffer writes that name.
	 */
	static class SearchType {
		String filter;

		public SearchType() {
		}

		SearchType(DirectoryAttribute searchKey) {
			filter = searchKey.getName();
		}

		public String toString() {
			return filter;
		}
	}

	/**
	 * Builds an LDAP filter that always requires objectclass=person.
	 */
	class SearchInfo 
	{
		String filter;

		ADDomain domain;

		String operator;

		public SearchInfo(DirectoryAttributeValue[] uavp) {
			this(uavp, AND_SEARCH);
		}

		/**
		 * Two criteria with AND give "(&(objectclass=person)(&t1t2))", where t1 and t2 are each
		 * criterion's getFilter text; no criteria leave "(objectclass=person)" alone.
		 */
		public SearchInfo(DirectoryAttributeValue[] uavp, SearchType type) {
			if (type == AND_SEARCH)
				operator = "&";
			else
				operator = "|";

            logger.debug("Building search info from: " + Arrays.asList(uavp));
			StringBuffer buf = new StringBuffer("(objectclass=person)");

			if (uavp.length > 0) {
				buf.insert(0, "(&");
				buf.append("(" + operator);
			}

			for (int i = 0; i < uavp.length; i++) {
				DirectoryAttributeValue u = uavp[i];
				String term = u.getFilter();
				buf.append(term);
			}
			if (uavp.length > 0) {
				buf.append("))");
			}
			filter = buf.toString();
            logger.debug("filter = " + filter);
		}

		/**
		 * Only non-empty parameters add terms. A last name "Smith" alone gives "(&
		 * (objectclass=person)(<surname name>=Smith*))", and department and company add their own
		 * terms.
		 */
		public SearchInfo(SearchType searchType, String searchParam,
				String department, String company) {
			StringBuffer buf = new StringBuffer("(& (objectclass=person)");
			addSearchFilter(buf, searchType, searchParam);
			addSearchFilter(buf, new SearchType(DirectoryAttribute.DEPARTMENT),
					department);
			addSearchFilter(buf, new SearchType(DirectoryAttribute.COMPANY),
					company);
			buf.append(")");
			filter = buf.toString();
		}

		private void addSearchFilter(StringBuffer buf, SearchType searchType,
				String searchParam) {
			if (searchType == null || searchParam == null
					|| searchParam.length() == 0)
				return;

			// Only the first hyphen is examined. It marks a range unless a backslash precedes it,
			// and a hyphen at index 0 counts as a range with an empty start.
			int hyphen = searchParam.indexOf("-");
			if (hyphen >= 0 && (hyphen <= 0 || searchParam.charAt(hyphen - 1) != '\\')) {
				// This is a range search
				String startRange = searchParam.substring(0, hyphen).trim();
				// The end is padded with Z characters so that every value starting with it falls
				// inside the range. For "Adams-Baker" the terms are ">=Adams" and "<=Baker"
				// followed by the Zs.
				String endRange = searchParam.substring(hyphen + 1).trim()
						+ "ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ";
				// Reversed bounds are swapped, so "Baker-Adams" searches the same range as
				// "Adams-Baker".
				if (startRange.compareTo(endRange) > 0) {
					String tmp = startRange;
					startRange = endRange;
					endRange = tmp;
				}
				startRange = escapeFilterValue(startRange);
				endRange = escapeFilterValue(endRange);
				buf.append("(").append(searchType).append(">=").append(
						startRange).append(")");
				buf.append("(").append(searchType).append("<=").append(endRange)
						.append(")");
			} else
				buf.append("(").append(searchType).append("=").append(
						escapeFilterValue(searchParam)).append("*)");
		}
	}
}
