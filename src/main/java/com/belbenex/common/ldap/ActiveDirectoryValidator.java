package com.belbenex.common.ldap;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.config.ADConfiguration;
import com.belbenex.foundation.config.ADDomain;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 *
 * ActiveDirectory implementation of LDAP Validator
 */
public class ActiveDirectoryValidator
{

	private ADConfiguration adconfig;
	private Logger logger;

	SearchControls controls;

	public ActiveDirectoryValidator(ADConfiguration adconfig)
	{
		this.adconfig = adconfig;
		this.logger = LogFactory.getInstance("ldap", getClass());
		// Subtree scope, no count limit, 120000 ms (two minute) time limit, all attributes
		// returned, no objects returned, no link dereferencing.
		controls = new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 120000, null, false, false);
	}

	/**
	 * This object has been configured for use. Checks the configuration supplied in adconfig.
	 * @return true if configured for use
	 */
	public boolean isConfigured()
	{
		if (adconfig == null) return false;
		return adconfig.isConfigured();
	}

	/**
	 * Validate the login and password against active directory configuration.
	 * Active directory validation against active directory server.
	 * @param login
	 * @param password
	 * @return LDAPDN Returned by ldap query if found.
	 * @throws PLException if LDAP system validation fails.
	 */
	public String validate(String login, String password) throws PLException
	{
		if (! isConfigured()) throw new PLException("Active Directory not properly configured", PLService.NT_AUTH_NOT_CONFIGURED);
		if ((login == null) || (password == null))  throw new PLException("Login and Password cannot be null", PLService.INVALID_USER_CREDENTIALS);
		// An empty password is rejected, because an LDAP simple bind with a DN and an empty
		// password counts as an unauthenticated bind and may succeed.
		if (password.length() == 0) throw new PLException("Invalid Login/Password", PLService.INVALID_USER_CREDENTIALS);

		LoginInfo loginInfo = new LoginInfo(login);

		ADDomain domain = loginInfo.domain; 

		DirContext ctx = null;
		ctx = domain.getInitialContext();

		// search for the user, then bind with the supplied password
		NamingEnumeration answer = null;
		SearchResult result = null;
		String ldapDN=null;
		// AuthenticationException is a NamingException, so its catch must stay ahead of the
		// general one.
		try
		{
			answer = ctx.search(domain.getBaseDN(), loginInfo.filter, controls);
			if (answer != null)
			{
				// next() runs before hasMore(), so an empty result throws inside next(). The
				// generic catch turns that into a null return.
				do
				{
					result = (SearchResult) answer.next();
					// convert relative dn to full dn
					ldapDN = result.getName()+","+domain.getBaseDN();
					// The first matching entry that binds with the password wins. A failed bind
					// ends the loop with an exception rather than trying the next entry.
					DirContext temp = domain.getInitialContext(ldapDN, password);
					if (temp != null) {
						try { temp.close(); } catch (NamingException ne) { }
						return ldapDN;
					}
				} while (answer.hasMore());
			}

		} catch (AuthenticationException ax) {
			// invalid user credentials
			throw new PLException("Invalid Login/Password", PLService.INVALID_USER_CREDENTIALS);
		} catch (NamingException e) {
			// other failure
			throw new PLException("Search failed: "+domain.getBaseDN()+" for login "+loginInfo.filter , e, PLService.NT_AUTH_FAILURE);
		} catch (Exception ee) {
			// other failure
			logger.error("Exception while searching for ldap user: ", ee);
			// Gives the same null as "no match", so callers cannot tell the two apart.
			return null;
		} finally {
			if (answer != null) {
				try { answer.close(); } catch (NamingException ne) { }
			}
			if (ctx != null) {
				try { ctx.close(); } catch (NamingException ne) { }
			}
		}
		return null;
	}

	/** Escapes characters with special meaning in an LDAP search filter value. */
	private static String escapeFilterValue(String value) {
		// Example: "a*b" becomes "a\2ab", so user input cannot add wildcards or filter clauses.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	class LoginInfo {

		String authString;
		String filter;
		ADDomain domain;

		/** Parse the authString into indiviual components useable for
		 *  active directory search.
		 *
		 * @param authString
		 * @throws PLException
		 */
		public LoginInfo(String authString) throws PLException {
			this.authString = authString;
			// try to parse authString into components.
			// Login string is expected to be either abc@xyz.com or DOMAIN\\loginname
			int atsign = authString.indexOf('@');
			int backslash = authString.indexOf('\\');

			if ((atsign < 0) && (backslash < 0)) {
				throw new PLException("Invalid login string: expecting 'name@domain.com' or DOMAIN\\user", PLService.NT_DOMAIN_UNKNOWN);
			}

			// The backslash form wins even when an '@' is present. A backslash at position 0 falls
			// through to the '@' branch.
			if (backslash > 0) {
				String ntDomain = authString.substring(0, backslash);
				domain = adconfig.getDomainByNTDOM(ntDomain);
				// login is of form: DOMAIN\frobozz
				String loginname = authString.substring(backslash + 1);
				if ((loginname == null) || (loginname.length() == 0)) {
							throw new PLException("Poorly formed login string: "+authString, PLService.NT_AUTH_FAILURE);
				}
				filter = ActiveDirectoryAttribute.SAMACCOUNTNAME.getName()+"=" + escapeFilterValue(loginname);
			}
			else {
				// login is abc@xyz.com and need to hack out active directory domain component
				String adDomainName = authString.substring(atsign + 1);
				domain = adconfig.getDomainByADDOM(adDomainName);
				filter = ActiveDirectoryAttribute.USERPRINCIPAL.getName()+"=" +escapeFilterValue(authString);
			}
		}

	}
}
