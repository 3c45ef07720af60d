package com.belbenex.stubs.backend;

import com.belbenex.common.util.UrlEncodeDecode;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.mdk.impl.MDKUser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the product's user store and token issuer, shared by the stand-in back end's
 * servers: the users of <code>stubs/users.properties</code>
 * (<code>&lt;username&gt;=&lt;password&gt;,&lt;uid&gt;,&lt;first&gt;,&lt;last&gt;[,admin]</code>) and the
 * session tokens the login server issued to them.
 */
public class Directory {

	/** One user of the user data. */
	public static class Entry {
		public final String name;
		public final String password;
		public final int uid;
		public final String first;
		public final String last;
		public final boolean admin;

		Entry(String name, String password, int uid, String first, String last, boolean admin) {
			this.name = name;
			this.password = password;
			this.uid = uid;
			this.first = first;
			this.last = last;
			this.admin = admin;
		}

		/** The user as the services hand it out. */
		public User toUser() {
			MDKUser u = new MDKUser(uid, name);
			u.addAttribute(UserAttribute.FIRSTNAME, first);
			u.addAttribute(UserAttribute.LASTNAME, last);
			u.addAttribute(UserAttribute.EXTERNAL_USER, Boolean.FALSE);
			return u;
		}

		/** The six tab-separated fields a 353 line gives for a user. */
		public String registerFields(String alias) {
			return alias + "\t%" + uid + "\t" + UrlEncodeDecode.encode(name) + "\t" + first + "\t" + last + "\tfalse";
		}
	}

	private final Map byName = new HashMap();
	private final Map byId = new HashMap();
	private final Map tokens = new HashMap();
	private final SecureRandom random = new SecureRandom();

	public Directory(String usersFile) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(usersFile);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		for (Iterator it = p.stringPropertyNames().iterator(); it.hasNext();) {
			String name = (String) it.next();
			String[] f = p.getProperty(name).split(",");
			Entry e = new Entry(name, f[0], Integer.parseInt(f[1].trim()), f[2].trim(), f[3].trim(),
					f.length > 4 && "admin".equals(f[4].trim()));
			byName.put(name, e);
			byId.put(new Integer(e.uid), e);
		}
	}

	public synchronized Entry byName(String name) {
		return (Entry) byName.get(name);
	}

	public synchronized Entry byId(int uid) {
		return (Entry) byId.get(new Integer(uid));
	}

	public synchronized List all() {
		return new ArrayList(byId.values());
	}

	/** Issues a new session token for the user. */
	public synchronized String issueToken(int uid) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
		}
		String token = sb.toString();
		tokens.put(token, byId(uid));
		return token;
	}

	/** The user a token was issued to, or null. */
	public synchronized Entry forToken(String token) {
		return token == null ? null : (Entry) tokens.get(token);
	}

	/** The user of a request token; an unknown token is refused as INVALID_REQUEST_TOKEN. */
	public Entry check(RequestToken token) throws PLException {
		Entry e = token == null ? null : forToken(new String(token.getEncodedData()));
		if (e == null) {
			throw new PLException("invalid request token", PLService.INVALID_REQUEST_TOKEN);
		}
		return e;
	}
}
