package com.belbenex.stubs.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the product's message history (backchat) store: the group messages kept in memory
 * and the answer to a history query of the MDK (<code>/do/backchat/display?view=mdk&amp;...</code>):
 * for each group asked for a line <code>name gid count</code>, then <code>count</code> lines
 * <code>id\talert\tmillis\tuser\tuid\ttext</code>, oldest first.
 */
public class BackchatHistory implements WebListener.BackchatSource {

	private static class Entry {
		int id;
		int gid;
		String group;
		int uid;
		String user;
		String text;
		boolean alert;
		long millis;
	}

	private final List entries = new ArrayList();
	private int nextId = 1;

	public synchronized void record(int gid, String group, int uid, String user, String text, boolean alert) {
		Entry e = new Entry();
		e.id = nextId++;
		e.gid = gid;
		e.group = group;
		e.uid = uid;
		e.user = user;
		e.text = text;
		e.alert = alert;
		e.millis = System.currentTimeMillis();
		entries.add(e);
	}

	private static Map params(String query) throws UnsupportedEncodingException {
		Map m = new HashMap();
		if (query != null) {
			String[] pairs = query.split("&");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				if (eq > 0) {
					m.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
							URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	/** A date as the MDK sends it (DateFormat.getDateTimeInstance()), or the default. */
	private static long date(Map p, String name, long dflt) throws ParseException {
		String s = (String) p.get(name);
		return s == null ? dflt : DateFormat.getDateTimeInstance().parse(s).getTime();
	}

	private static boolean matches(Entry e, Map p) {
		String search = (String) p.get("search");
		if (search == null || search.trim().length() == 0) {
			return true;
		}
		boolean caseSensitive = "on".equals(p.get("caseSensitive"));
		String text = caseSensitive ? e.text : e.text.toLowerCase();
		String[] words = search.trim().split("\\s+");
		boolean all = !"any".equals(p.get("findOption"));
		for (int i = 0; i < words.length; i++) {
			boolean found = text.indexOf(caseSensitive ? words[i] : words[i].toLowerCase()) >= 0;
			if (found && !all) {
				return true;
			}
			if (!found && all) {
				return false;
			}
		}
		return all;
	}

	/**
	 * The answer to a history query. type after: the first <code>messages</code> messages from
	 * <code>startDate</code> (or after message <code>messageID</code>); before: the last
	 * <code>messages</code> messages before <code>startDate</code> (or before message
	 * <code>messageID</code>); range: the messages from <code>startDate</code> to <code>endDate</code>.
	 * Seconds count, as the dates come without milliseconds.
	 */
	public synchronized String answer(String query) throws Exception {
		Map p = params(query);
		String type = (String) p.get("type");
		String channels = (String) p.get("channels");
		int count = p.get("messages") == null ? Integer.MAX_VALUE : Integer.parseInt((String) p.get("messages"));
		long start = date(p, "startDate", 0);
		long end = date(p, "endDate", Long.MAX_VALUE);
		int messageId = p.get("messageID") == null ? -1 : Integer.parseInt((String) p.get("messageID"));
		if (!"after".equals(type) && !"before".equals(type) && !"range".equals(type)) {
			throw new IllegalArgumentException("unknown type " + type);
		}
		StringBuffer out = new StringBuffer();
		String[] names = channels == null ? new String[0] : channels.split(",");
		for (int n = 0; n < names.length; n++) {
			String name = names[n].startsWith("#") ? names[n].substring(1) : names[n];
			List found = new ArrayList();
			int gid = -1;
			for (int i = 0; i < entries.size(); i++) {
				Entry e = (Entry) entries.get(i);
				if (!e.group.equalsIgnoreCase(name)) {
					continue;
				}
				gid = e.gid;
				name = e.group;
				long second = e.millis / 1000 * 1000;
				boolean inTime;
				if ("after".equals(type)) {
					inTime = messageId >= 0 ? e.id > messageId : second >= start;
				} else if ("before".equals(type)) {
					inTime = messageId >= 0 ? e.id < messageId : (start == 0 || second <= start);
				} else {
					inTime = second >= start && second <= end;
				}
				if (inTime && matches(e, p)) {
					found.add(e);
				}
			}
			if ("before".equals(type)) {
				found = found.subList(Math.max(0, found.size() - count), found.size());
			} else if (found.size() > count) {
				found = found.subList(0, count);
			}
			out.append(name).append(' ').append(gid).append(' ').append(found.size()).append('\n');
			for (int i = 0; i < found.size(); i++) {
				Entry e = (Entry) found.get(i);
				out.append(e.id).append('\t').append(e.alert ? 1 : 0).append('\t').append(e.millis).append('\t')
						.append(e.user).append('\t').append(e.uid).append('\t').append(e.text).append('\n');
			}
		}
		return out.toString();
	}
}
