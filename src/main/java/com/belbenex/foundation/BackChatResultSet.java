/*
 * Bundles a group's back-chat messages with the group id and name, an error flag and the newest
 * message id, so they can be returned as one Serializable result.
 */
package com.belbenex.foundation;

import java.io.Serializable;

public class BackChatResultSet  implements Serializable{
        /**
         * Leaves groupName null, while the other constructor leaves messages null, so a caller
         * must check getMessages for null.
         */
        public BackChatResultSet(int gID, BackChatMessage[] bm){
            groupID = gID;
            messages = bm;
        }

        public BackChatResultSet(int gID, String groupName){
            groupID = gID;
            this.groupName = groupName;
        }

        public boolean isError(){
            return error;
        }
        public void setError(boolean err){
            error = err;
        }
        public void setMessages(BackChatMessage[] messages){
            this.messages = messages;
        }

        public int getGroupID(){
            return groupID;
        }
        public String getGroupName (){
            return groupName;
        }
        /**
         * Reads 0 until setNewestMessageID is called.
         */
        public int getNewestMessageID(){
            return NewestMessageID;
        }
        public BackChatMessage[] getMessages(){
            return messages;
        }
        public void setGroupName(String groupName){
            this.groupName = groupName;
        }
        public void setNewestMessageID(int id){
            NewestMessageID = id;
        }
        private int groupID;
        private String groupName;
        private BackChatMessage[] messages;
        /**
         * Starts false; only setError changes it.
         */
        private boolean error = false;
        private int NewestMessageID;
        
        static final long serialVersionUID = 1001L;


}
