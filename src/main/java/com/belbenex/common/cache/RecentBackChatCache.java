package com.belbenex.common.cache;

import com.belbenex.common.foundation.MessageImpl;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.User;

import gnu.trove.TIntObjectHashMap;
import gnu.trove.TIntObjectIterator;

import java.sql.SQLException;

/**
 *	This class caches the recent backchat messages of each group.
 */

public class RecentBackChatCache {

	/**
	 * Callback for cache loading; only cacheLoadCompleted is invoked here, once at the end of
	 * initializeCache or bulkLoad.
	 */
	public	interface CacheListener {

		public	void cacheLoadStarted();
		public	void cacheLoadCompleted();
	}

	/**
	 * Per-group message capacity, fixed at construction and passed both to each CacheEntry and to
	 * the database queries.
	 */
	final int	MSG_PER_CHANNEL;
	static final Logger logger = LogFactory.getInstance("backchat", RecentBackChatCache.class);
	private	TIntObjectHashMap map;
	private	CustodianData cache;
	private	CacheListener listener;
	Object	loadLock = new Object();


	/**
	 *	Create a new BackChat cache
	 *	@param 	cd A reference to an implementation of the CustodianData object (needed to get
	 *			backchats from a database)
	 *	@param	msgsPerChannel the number of messages to cache per channel
	 *	@param	initialSize the initial capacity of the internal map
	 *	@param	loadFactor the variable that controls the expansion of the internal map
	 */
	public RecentBackChatCache(CustodianData cd,
					int msgsPerChannel,
					int initialSize,
					float loadFactor) {
		MSG_PER_CHANNEL = msgsPerChannel;
		logger.info("RecentBackChatCache loading " + MSG_PER_CHANNEL + " messages per channel");
		map = new TIntObjectHashMap(initialSize, loadFactor);
		cache = cd;
	}
	public void setListener(CacheListener l) {
		listener = l;
	}
	public void start() {
		initializeCache();
	}
	/**
	 *	Return the MSG_PER_CHANNEL setting for number of messages per channel.
	 */
	public int getMessagesPerChannel() {
		return MSG_PER_CHANNEL;
	}
	private	void backgroundInitialization() {
		loadThread = new LoadThread();
		Thread loader = new Thread(loadThread);
		loader.setPriority(Thread.MIN_PRIORITY);
		loader.start();
	}
	public	synchronized void flush() {
		// Locks this object and then loadLock, in the same order as put and remove, so it
		// excludes put, remove and load.
		synchronized (loadLock) {
			TIntObjectIterator iter = map.iterator();
			while(iter.hasNext()) {
				iter.advance();
				CacheEntry entry = (CacheEntry)iter.value();
				// Entries are cleared before the map is emptied, so a caller still holding an
				// entry sees it as cleared and load() will refill it rather than reuse it.
				entry.clear();
			}
			map.clear();
		}
	}
	/**
	 *	Adds a message to the cache
	 */
	public	synchronized Message put(Message m) throws SQLException, PLException {
		// Only group-targeted messages are cached; any other target is rejected before the cache
		// is touched.
		if((m.getTarget() instanceof Group) == false)
			throw new PLException("message target not a group [" + m.getTarget().getClass().toString() + "]");
		Group grp = (Group)m.getTarget();
		CacheEntry entry = get(grp, false); // is this group already cached?
		if(entry == null) {
			entry = load(grp);  // no, so load the group from the database
		}
		// A msgid of -1 tells the entry the message has no database id yet; the id it returns is
		// stamped onto the copy handed back.
		int	 msgid = entry.addMessage(
			-1,		// specify that we don't have the msgid
			m.getTimeStamp(),
			m.getSource().getID(),
			m.getSource().getUserName(),
			(Boolean.TRUE.equals(m.getAttributeValue(MessageAttribute.ALERT_MESSAGE))),
			m.getContent().trim());
		// The caller's message is left unchanged; the returned copy carries the id assigned by the
		// cache.
		MessageImpl m2 = new MessageImpl(m);
		m2.setID(msgid);
		return m2;
}
	/**
	 *	Removes all messages from this group found in the cache
	 */
	public synchronized void remove(Group g) throws SQLException {
		// Taking loadLock keeps a removal from interleaving with a load that is about to put the
		// same group back.
		synchronized (loadLock) {
			CacheEntry entry = get(g, false); // is this group already cached?
			if(entry != null) {
				map.remove(g.getID());
			}
		}
	}
	/**
	 *	Gets cache entries, loading if necessary from the database
	 */
	public CacheEntry get (Group dest) throws SQLException {
		return get(dest, true);
	}
	/**
	 *	Gets cache entries, loading from the database if autoload is set and the entry is missing
	 */
	private	CacheEntry get (Group dest, boolean autoload) throws SQLException {
		if(logger.isDebugEnabled())
			logger.debug(">> get(" + (dest == null ? "null" : dest.getName()) + ", " + autoload + ")");
		// A null dest fails here on getID() even though the debug line above tolerates null.
		CacheEntry	entry = (CacheEntry)map.get(dest.getID());
		if(autoload && entry == null) {
			entry = load(dest);
		}
		else {
			if(entry != null && logger.isDebugEnabled())
				logger.debug("<< backchat cache hit [" + entry.groupName + "]");
		}
		return entry;
	}
	private	CacheEntry load(Group dest) throws SQLException {
		synchronized(loadLock) {
			// Checked again under loadLock because another thread may have loaded the group
			// between the caller's miss and acquiring the lock.
			CacheEntry entry = (CacheEntry)map.get(dest.getID());
			if(entry != null) { // something already loaded the group?
				// A cleared entry left by flush() is refilled in place instead of being replaced,
				// so existing holders of it see the reloaded messages.
				if(!entry.isClear())  // is the group not cleared?
					return entry; // yes, so return it
			}
			else {
				entry = new CacheEntry(MSG_PER_CHANNEL, toInt(dest), dest.getName());
			}
			if(logger.isDebugEnabled())
				logger.debug("going to database for CacheEntry [" + entry.groupName + "]");
			AbstractDatabase.MessageData[] msgs = cache.getRecentMessages(dest, MSG_PER_CHANNEL);
			if(msgs != null) {
				int size = msgs.length;
				// The rows are added from the last to the first, so the entry receives them in the
				// reverse of the order the database returned them.
				for(int i = size - 1; i >= 0; i--) {
					AbstractDatabase.MessageData data = msgs[i];
					User u = cache.getUserByID(data.userid);
					entry.addMessage(data.msgid, data.ts,
						data.userid,
						u.getUserName(),
						data.alert,
						data.msg);
				}
			}
			map.put(dest.getID(), entry);
			return entry;
		}
	}
    public void updateCachedGroupname(int id, String newName) {
	    final String mask = ">> RecentBackchatCache.updateCachedGroupname";

	    logger.debug(mask);
	    // Reads the map without locking, so a rename can race with a concurrent load or remove of
	    // the same group.
	    CacheEntry entry = (CacheEntry) map.get(id);
		if (entry == null) {
			logger.warn("++ Attempting to rename group id [" + id + "], but not found in cache.");
		} else {
			logger.info("++ Renamed " + entry.groupName + " to " + newName);
			entry.groupName = newName;
		}
	    logger.debug("<< RecentBackchatCache.updateCachedGroupname");
    }
    public void updateCachedUsername(String oldname, String newname) {
	    logger.debug("Enter RecentBackchatCache.updateCachedUsername");
	    TIntObjectIterator iter = map.iterator();

	    while (iter.hasNext()) {
		    CacheEntry entry;
		    String[] unames;
		    iter.advance();
		    entry = (CacheEntry) iter.value();
		    unames = entry.userNames;
		    // Only the cached name strings change; null slots are skipped, and every entry is
		    // scanned because a user may have posted in many groups.
		    for (int i = 0; i < unames.length; i++)
			    if (unames[i] == null) continue;
			    else if (unames[i].equals(oldname)) unames[i] = newname;
	    }
	    logger.debug("Exit RecentBackchatCache.updateCachedUsername");
    }
	private	int	toInt(Destination dest) {
		return dest.getID();
	}

	/**
	 * Replaces per-group loading with one query; entries are put as returned, overwriting any
	 * group already cached. The listener is notified even if the load fails.
	 */
	public void bulkLoad() {
		logger.info("Backchat bulk load starting");
		try {
			CacheEntry[] entries = cache.getAllBackchat(MSG_PER_CHANNEL);
			for(int i = 0; i < entries.length; i++) {
				CacheEntry entry = entries[i];
				map.put(entry.groupID, entry);
			}
		}
		catch(Exception ex) {
			logger.fatal("Error in bulkLoad", ex);
		}
		if(listener != null)
			listener.cacheLoadCompleted();
	}

	private	LoadThread loadThread;

	class LoadThread implements Runnable {
		public void run() {
			initializeCache();
		}
	}

	public	void initializeCache() {
		logger.info("Backchat initialization starting");
		Group [] groups = null;
		int loaded = 0;
		try {
			groups = cache.getAllManagedGroups();
			// loaded is kept outside the loop so the summary below can report how far the loop got
			// if fetching the group list throws.
			for (loaded = 0; loaded < groups.length; loaded++) {
				if (logger.isDebugEnabled())
					logger.debug("BackChat init getting group [" + groups[loaded].getName() + "]");
				try {
					// A failure on one group is logged and skipped so the remaining groups still
					// load.
					load(groups[loaded]);
				}
				catch (Exception ex) {
					logger.error("RecentBackChatCache.BackChat init caught exception loading group number " + loaded +
						" of " + groups.length + "[" + groups[loaded].getName() + "].", ex);
				}
			}
		}
		catch (Exception ex) {
			logger.error("RecentBackChatCache.BackChat init could not retrieve groups.", ex);
		}
		// groups stays null when fetching the group list fails, which is reported as zero groups
		// loaded.
		if (groups == null || loaded != groups.length)
			logger.warn("BackchatCache finished loading [" + loaded + "] groups out of [" +
				(groups == null ? 0 : groups.length) + "].  Check " + "for previous errors.");
		else
			logger.info("BackchatCache is finished loading [" + loaded + "] groups");
		if(listener != null)
			listener.cacheLoadCompleted();
	}
}
