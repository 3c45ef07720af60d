package com.belbenex.common.cache;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.PLService;

/**
    CacheEntry maintains a window on a set of messages in a given group.<br> 
  <br>
    It is important that operations like adding and iterating are synchronized 
    during add/iterate.  
    For example, if an iterator could be created by a thread and a clear & add.
    CacheEntry attempts to reduce contention by allowing add on partially full
    cache entries.  The dangers are keeping this from corrupting the message
    stream.
 */
public class CacheEntry
{
    /**
     *  group id for this group
     */
    int groupID;

    /**
     *  group name
     */
    String groupName;


    private static Logger logger = LogFactory.getInstance("backchat", CacheEntry.class);

    /**
     * Parallel ring buffers of length size. Slot i in each array describes the same message.
     */
    long[] messageTimes;
    int[] messageIDs;
    int[] userIDs;
    String[] userNames;
    boolean[] alerts;
    String[] content;
    
    /**
     * Index of the newest message, or -1 when empty.
     */
    private int current;

    private final int size;
    /**
     * Number of filled slots, from 0 to size; once full it stays at size as old slots are
     * overwritten.
     */
    private int used;

    CacheEntry(int size, int groupID, String groupName) {
        if (logger.isDebugEnabled())
            logger.debug("creating CacheEntry [" + groupName + "]" + " size = " + size);
        this.groupID = groupID;
        this.groupName = groupName;

        this.size = size;
        clear();
    }

    /**
     *  Adds to this entry the messages from the given cache entry that are newer
     *  than the newest message held here. If the two entries cannot be matched up,
     *  this entry is cleared and filled with everything the source entry holds.
     *
     *  @param src the cache entry supplying the missing messages
     */
    public void getMissingMessages (CacheEntry src) {
        synchronized (src) {
        
        // An empty entry has no newest ID to compare against, so nothing is added.
        if (current < 0)
            return; 
            
        int thisID = messageIDs[current];
        if (src.current < 0)
            return;
        int srcID = src.messageIDs[src.current];

        // Relies on message IDs being consecutive. For example, with thisID 100 and srcID 105,
        // five messages are missing.
        int numberOfMissingMessages = srcID - thisID;
        if (numberOfMissingMessages == 0)
            return;
        
        // Steps back from the source's newest slot. For example, current 2 with 5 missing gives
        // -2; wrapping with used 8 gives 6.
        int srcIndex = src.current + 1 - numberOfMissingMessages;
        if (srcIndex < 0) srcIndex += src.used;
        
        // A negative count means this entry is ahead of the source; a still negative index means
        // the wrap was not enough. Both fall back to copying the whole source.
        if (numberOfMissingMessages < 0 || srcIndex < 0) {
            logger.error("Cache skew - return cache only -  srcIndex = " + srcIndex + " numberOfMissingMessages = " + numberOfMissingMessages + " thisID = " + thisID + " srcID = " + srcID);
            clear();
            srcIndex = 0;
            numberOfMissingMessages = src.used;
        }
        else if (numberOfMissingMessages > src.used) {
            logger.warn("BackChat cache is way behind.  This request will only return the cached data - #" + src.groupName);
            clear();
            srcIndex = 0;
            numberOfMissingMessages = src.used;
        }
        else {
            logger.info("BackChat cache - supplementing database results with " + numberOfMissingMessages + " messages for #" + src.groupName);
        } 
        
        
        logger.debug("getMissingMessages db has id " + thisID + " srcID = " + srcID + " srcIndex = " + srcIndex);
        
        // Copies oldest to newest, wrapping at src.used. This matches the ring layout only after
        // the source has filled or has never wrapped.
        for (int i=0; i< numberOfMissingMessages; i++) {
            addMessage(src.messageIDs[srcIndex], src.messageTimes[srcIndex], src.userIDs[srcIndex], src.userNames[srcIndex], src.alerts[srcIndex], src.content[srcIndex]); 
            srcIndex ++;
            if (srcIndex >= src.used) 
                srcIndex = 0;
        }
        }

    }

    /**
       Returns whether the cache entry holds no messages.
     */
    boolean isClear() {
        return used == 0;
    }

    /**
     * Returns the id of the newest message, or 0 if the entry is empty.
     * @return int
     */
    public int getCurrentMessageID()
    {
        if (current < 0)
            return 0;
            
        return messageIDs[current];
    }

    /**
       addMessage is synchronized to make sure that two stores don't take place at the same time.
         
       @param msgid the id of the message from the database.
       a 0 or negative message id will advance by one the top message id in the cache.
         
       return the id of the message inserted
     */
    synchronized int addMessage(int msgid, long ts, int userid, String username,
                                boolean alert, String msgContent) {

        // Synthesizes an ID one above the newest, so an empty entry starts at 1.
        if (msgid <= 0)
            msgid = getCurrentMessageID() + 1;
            
        // Advances before writing, so current always points at the newest message; it wraps to 0
        // at size.
        if (++current >= size) current = 0;

        if (used < size) ++used;

        messageTimes[current] = ts;
        messageIDs[current] = msgid;

        userIDs[current] = userid;
        userNames[current] = username;
        alerts[current] = alert;

        // A null message content throws a NullPointerException after current and used have already
        // advanced.
        content[current] = msgContent.trim();
        
        return msgid;
    }

    /**
       Clear the cache.  Events in progress will be lost.
     */
    synchronized void clear() {

        // Replaces the arrays instead of zeroing them, so readers holding the old arrays keep a
        // consistent view.
        messageTimes = new long[size];

        messageIDs = new int[size];

        userIDs = new int[size];
        userNames = new String[size];
        alerts = new boolean[size];

        content = new String[size];

        current = -1;
        used = 0;
    }

    private void toString(StringBuffer buf, int index) {
                
        buf.append(messageTimes[index]);
        buf.append('\t');
        buf.append(messageIDs[index]);
        buf.append('\t');
        buf.append(userIDs[index]);
        buf.append('\t');
        buf.append(userNames[index]);
        buf.append('\t');
        buf.append(alerts[index] ? "1" : "0");
        buf.append('\t');
        buf.append(content[index]);
        buf.append('\n');
    }
    
    /**
        toString returns a string representation of at most the last N items in the cache
      */
    public synchronized String toString (int count) {
        // Caps the count at the number of filled slots.
        if (count >= used)
            count = used;
            
        // Capacity is only a guess of 100 characters per message.
        StringBuffer buf = new StringBuffer(100*used);
        
        buf.append(groupID);
        buf.append('\t');
        buf.append(groupName);
        buf.append('\t');
        // Header line: group ID, group name and the OK service ID.
        buf.append(PLService.OK.getID());
        buf.append('\n');

        int ptr = current;
        for (int i=0; i< count; i++) {
            // Walks newest to oldest, wrapping to the last filled slot.
            if (ptr < 0) {
                ptr = used - 1;
            }
            
            toString (buf, ptr);
            ptr --;
        }
        
        return buf.toString();
    }

    /**
        toString returns a string representation of this cache entry.
      */
    public synchronized String toString() {
        return toString (used);
    }
}
