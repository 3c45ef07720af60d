package com.belbenex.foundation;

import java.util.Date;

/**
 * Blocking message history queries.
 */
public interface SynchronousMessageService extends PLService {
    /*
     * Return the contextual backchat messages associated with the selected messages for a group or
     * collection of groups.
     */
    String getContextualBackChat(RequestToken token, Group[] targetGroups, int[] messageIds) throws Exception;
    /**
     * This is the single-group, single-message form of the call above.
     */
    String getContextualBackChat(RequestToken token, Group targetGroup, int messageId) throws Exception;

    /**
     * searchLimit bounds the search and maxReturnCount bounds the result size, with target_ids
     * naming the groups to search.
     */
    BackChatResultSet getBackChatMessages(
            RequestToken token,
            String[] target_ids,
            String stringInMessage,
            String fromAuthor,
            Date from,
            Date to,
            int searchLimit,
            int maxReturnCount,
            boolean startAtBeginning,
            boolean includeDeleted,
            boolean caseSentitive,
            boolean literalTextMatch) throws Exception;
}
