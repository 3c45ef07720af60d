/*
 * Reads group chat history from the database for two kinds of request. getContextualBackchat reads
 * one group's newest messages into a tab-separated text block. queryBackchat first removes
 * duplicate group names and splits them into groups the requestor may read and groups it may not,
 * then runs one search over the allowed groups through performQuery. Subclasses supply the
 * database-specific parts: the search statement, how it is executed and how each row becomes a
 * message. Each row is passed to addMessageToResults, which groups messages by group ID. Every
 * method takes a pooled connection and returns it in a finally block.
 */
package com.belbenex.common.database;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.BackChatMessage;
import com.belbenex.foundation.BackChatResultSet;
import com.belbenex.foundation.User;

import gnu.trove.TIntObjectHashMap;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BackchatDAO {
  /**
   * Holds the result of a contextual read; it is a non-static inner class, so instances are
   * created by the enclosing DAO.
   */
  public class RawBackchatResponse{
    boolean permissionGranted;
    String groupName;
    int groupID;
    StringBuffer backchat;
    
    RawBackchatResponse(boolean permissionGranted){
      this.permissionGranted = permissionGranted;
    }
    
    public boolean getPermissionGranted(){
      return permissionGranted;
    }
    
    public String getGroupName(){
      return groupName;
    }
    
    public StringBuffer getBackchat(){
      return backchat;
    }
    
    public int getGroupID(){
      return groupID;
    }
  }
  
  static Class backchatDAOClass;
  /**
   * The class is loaded by name once and cached in backchatDAOClass; if loading fails,
   * classForName raises NoClassDefFoundError while the class is being initialised.
   */
  protected static Logger logger =
  LogFactory.getInstance("db",backchatDAOClass == null ? (backchatDAOClass = classForName("com.belbenex.common.database.BackchatDAO")) : backchatDAOClass);
  
  public final RawBackchatResponse[] getContextualBackchat(SingleChannelBackchatRequest request)
  throws SQLException{
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    RawBackchatResponse[] response = null;

    if(logger.isDebugEnabled())logger.debug("QUERY: getContextualBackchat for user ["+request.getUserName()+"] on group " +
    "[id = "+request.getGroupID()+"]");
    conn = ConnectionPool.getInstance().getPooledConnection();
    stmt = conn.createStatement();

    List responses = new ArrayList();
    try{
      int grpID = request.getGroupID();
      int count = request.getMessageCount();
      try{
        String query = getContextualBackchatStatement(grpID);
        logger.debug("Backchat Query: "+query);
        // The query sorts by message ID in descending order, so capping the row count keeps only
        // the newest count messages.
        stmt.setMaxRows(count);
        if(stmt.execute(query)){
          rs = stmt.getResultSet();
          if (rs.next()) {
            do{
              //read the message description
              StringBuffer chat = buildRawResults(rs);
              boolean permissioned = chat!=null;
              RawBackchatResponse res = new RawBackchatResponse(permissioned);
              logger.debug("created RBR permissioned = ["+permissioned+"]");
              responses.add(res);
              if(permissioned){
                logger.debug("backhat: "+chat.toString());
                res.backchat = chat;
              }
            } while(rs.next());
          }
        }
        
        
      } catch (SQLException e){
        // A failing query is only logged; the finally block still releases the connection, and the
        // method returns null when no response was built.
        logger.warn("Couldn't retrieve backchat for group [id = "+grpID+"]", e);
      }
    }finally{
      try{
        if(rs != null)rs.close();
      }
      catch(Exception e){}
      try{
        if(stmt != null)stmt.close();
      }
      catch(Exception e){}
      ConnectionPool.getInstance().releasePooledConnection(conn);
    }
    
    // Returns null rather than an empty array when no rows came back.
    if(responses.size()>0){
      response = (RawBackchatResponse[]) responses.toArray(new RawBackchatResponse[0]);
    }

    return response;
  }
  
  
  public BackChatResultSet[] queryBackchat(
    User requestor,
    String[] groupNames,
    String[] userNames,
    int messageID,
    long fromDate,
    long toDate,
    String[] searchStrings,
    boolean matchAllSearchStrings,
    boolean matchCaseSensitive,
    boolean searchDirectionForward,
    boolean sortAscending,
    int messageCount)
  throws SQLException{
    // The HashSet removes duplicate names, so the results array follows the set's iteration order,
    // not the caller's order.
    HashSet groupNamesSet = new HashSet();
    for(int j=0; j<groupNames.length; j++){
      groupNamesSet.add(groupNames[j]);
    }
    groupNames = new String[groupNamesSet.size()];
    Iterator It = groupNamesSet.iterator();
    int j = 0;
    while(It.hasNext()){
      groupNames[j++] = (String)It.next();
    }
    BackChatResultSet[] results = new BackChatResultSet[groupNames.length];

    List permissionedGroups = new ArrayList();
    List ignoredGroups = new ArrayList();
    filterGroupsByPermission(requestor, groupNames, permissionedGroups, ignoredGroups);
    
    // Maps each group name to its slot in results, so sets that come back keyed by group ID can be
    // placed by name.
    HashMap orderedNames = new HashMap();
    for (int i = 0; i < groupNames.length; i++) {
      String groupName = groupNames[i];
      orderedNames.put(groupName, new Integer(i));        
    }

    for (int i = 0; i < ignoredGroups.size(); i++) {
      String ignoredGroup = (String) ignoredGroups.get(i);
      // Groups that were refused get an empty set flagged as an error, so the caller can tell them
      // apart from groups that are allowed but have no matches.
      BackChatResultSet emptySet = new BackChatResultSet(0, ignoredGroup);
      emptySet.setError(true);
      Integer index = (Integer) orderedNames.get(ignoredGroup);
      results[index.intValue()] = emptySet;
    }

    if (permissionedGroups != null && permissionedGroups.size() > 0) {
      TIntObjectHashMap backChatResultSets = performQuery(
        (String[])permissionedGroups.toArray(new String[0]),
        searchStrings,
        userNames,
        matchAllSearchStrings,
        matchCaseSensitive,
        searchDirectionForward,
        sortAscending,
        messageID,
        fromDate,
        toDate,
        messageCount);
      for (int i = 0; i < backChatResultSets.getValues().length; i++) {
        BackChatResultSet tmp = (BackChatResultSet) backChatResultSets.getValues()[i];
        Integer index = (Integer) orderedNames.get(tmp.getGroupName());
        results[index.intValue()] = tmp;
      }
    }

    // Allowed groups with no matching rows still get an empty set, without the error flag, so no
    // slot in results stays null.
    for (int i = 0; i < permissionedGroups.size(); i++) {
      String permGroup = (String) permissionedGroups.get(i);
      Integer index = (Integer) orderedNames.get(permGroup);
      if(results[index.intValue()]==null) results[index.intValue()] = new BackChatResultSet(0, permGroup);
    }

    return results;
  }


  private TIntObjectHashMap performQuery(
    String[] permissionedGroupNames,
    String[] searchStrings,
    String[] userNames,
    boolean matchAllSearchStrings,
    boolean matchCaseSensitive,
    boolean searchDirectionForward,
    boolean sortAscending,
    int messageID,
    long fromDate,
    long toDate,
    int messageCount)
  throws SQLException{
    TIntObjectHashMap backChatResultSets = new TIntObjectHashMap();


    String delim = "|";
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try{
      logger.info("QUERY: queryBackchat");
      // Null arrays become empty strings; the lists are joined with "|", which is also passed to
      // the statement as the delimiter.
      String groups = arrayToString(permissionedGroupNames, delim);
      String searches = arrayToString(searchStrings, delim);
      String users = arrayToString(userNames, delim);

      String anyOrAll = matchAllSearchStrings? "ALL": "ANY";
      String caseSensitive = matchCaseSensitive ? "Y" : "N";
      String upOrDown = searchDirectionForward ? "UP" : "DOWN";
      String ascOrDesc = sortAscending ? "A" : "D";

      // The buffer is built only for the log line; the values themselves go to the statement as
      // separate arguments.
      StringBuffer buf = new StringBuffer();
      buf.append("1 out=CURSOR");
      buf.append(",2 groups="+groups);
      buf.append(",3 msgid="+messageID);
      buf.append(",4 from="+fromDate);
      buf.append(",5 to="+toDate);
      buf.append(",6 search="+searches);
      buf.append(",7 users="+users);
      buf.append(",8 delim="+delim);
      buf.append(",9 anyall="+anyOrAll);
      buf.append(",10 case="+caseSensitive);
      buf.append(",11 updown="+upOrDown);
      buf.append(",12 ascdesc="+ascOrDesc);
      buf.append(",13 count="+messageCount);
      logger.info("queryBackchat params: "+buf.toString());

      conn = ConnectionPool.getInstance().getPooledConnection();
      stmt = getQueryBackchatStatement(conn, groups, messageID, fromDate, toDate, searches, users, delim, anyOrAll, caseSensitive, upOrDown, ascOrDesc, messageCount);
      rs = execute(stmt);
      ArrayList backChatMessages = new ArrayList();
      BackChatResultSet currentResultSet = null;
      // readRowQueryResultSet receives the set being filled and returns the one to use for the
      // next row, so the set and the message list carry over between rows.
      while(rs.next()){
        currentResultSet = readRowQueryResultSet(rs, currentResultSet, backChatMessages, backChatResultSets);
      }

      // The last group's messages are stored only here, because addMessageToResults stores a set
      // only when the group ID changes.
      if(currentResultSet!=null){
        currentResultSet.setMessages((BackChatMessage[])backChatMessages.toArray(new BackChatMessage[backChatMessages.size()]));
        backChatResultSets.put(currentResultSet.getGroupID(), currentResultSet);
      }
    } finally{
      try{
        rs.close();
      }
      catch(Exception e){}
      try{
        stmt.close();
      }
      catch(Exception e){}

      ConnectionPool.getInstance().releasePooledConnection(conn);
    }

    return backChatResultSets;
  }

  private void filterGroupsByPermission(
    User requestor,
    String[] groupNames,
    List permissionedGroups,
    List ignoredGroups) throws SQLException{
    UserDAO userDAO = DAOFactory.getInstance().getUserDAO();
    String requestorName = requestor.getUserName();
    // An active admin skips the join check but still needs the group to be marked as logged.
    boolean activeAdmin = requestor.isAdmin() && requestor.isActive();
    for (int i = 0; i < groupNames.length; i++) {
      boolean logged = false;
      boolean permissioned = false;
      String groupName = groupNames[i];
      Connection connection = null;
      CallableStatement statement = null;
      ResultSet rs = null;
      try{
        connection = ConnectionPool.getInstance().getPooledConnection();
      statement = connection.prepareCall(
         "select plgrpid, plgrplogged from plgroup where UPPER(plgrpname)=?");
      statement.setString(1, groupName.toUpperCase());
      rs = statement.executeQuery();
      if(rs.next()){
        logged = rs.getString("plgrplogged").equalsIgnoreCase("Y");
      }
    } finally{
          releaseConnections(rs, statement, connection);
        }
        try{
        // An unknown or inactive user leaves permissioned false, so the group falls into
        // ignoredGroups and is not searched.
        permissioned = activeAdmin? true : userDAO.canUserJoinGroup(requestorName, groupName);
      } catch(UnknownUserException e){
        logger.debug("Ignoring request from unknown user: " + requestorName);
      } catch( InactiveUserException ie){
        logger.debug("Ignoring request from inactive user: " + requestorName);
      }
        if (logged && permissioned){
        permissionedGroups.add(groupName);
      } else {
        ignoredGroups.add(groupName);
      }
    }
  }


  protected abstract ResultSet execute(CallableStatement stmt)
  throws SQLException;


  /**
   * Each group has its own message table, named by appending the ID: group 12 reads plgrpmsg12.
   */
  protected String getContextualBackchatStatement(int groupID)
  throws SQLException{
    return "select plgrpmsgsrceid, plgrpmsgtype, plgrpmsgcreated, plgrpmsgcontent, plgrpmsgid from plgrpmsg" + groupID + " order by plgrpmsgid desc";
  }

  protected abstract CallableStatement getQueryBackchatStatement(
    Connection conn, 
    String groups, int messageID, 
    long fromDate, 
    long toDate, 
    String searches, 
    String users, 
    String delim, 
    String anyOrAll, 
    String caseSensitive, 
    String upOrDown, 
    String ascOrDesc, 
    int messageCount)
  throws SQLException;

  protected abstract BackChatResultSet readRowQueryResultSet(
    ResultSet rs, 
    BackChatResultSet currentResultSet, 
    ArrayList backChatMessages, 
    TIntObjectHashMap backChatResultSets) 
  throws SQLException;

  /**
   * For example, {"a","b"} with "|" gives "a|b"; a null array gives "" and an empty array also
   * gives "".
   */
  private String arrayToString(String[] array, String delim){
    if(array==null) return "";
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < array.length; i++) {
      String item = array[i];
      if(i > 0) buf.append(delim);
      buf.append(item);
    }
    return buf.toString();
  }

  /**
   * Called with rs already on a row, and reads until the cursor runs out; it returns a non-null
   * buffer whenever that first row exists.
   */
  private StringBuffer buildRawResults(ResultSet rs) throws SQLException{
    StringBuffer buf = null;
    do{
      if(buf == null) buf = new StringBuffer();
      String messageContent = rs.getString(4);
      int msgID = rs.getInt(5);
      // rows without a positive message id are skipped
      if (msgID > 0) {
        long timestamp = rs.getLong(3);
        int senderID = rs.getInt(1);
        int alert = rs.getInt(2);
        buf.append('\n');
        buf.append(timestamp);
        buf.append('\t');
        buf.append(msgID);
        buf.append('\t');
        buf.append(senderID);
        buf.append('\t');
        buf.append(alert);
        buf.append('\t');
        buf.append(messageContent);
      }
    } while(rs.next());
    // A trailing newline closes the last record, so every record sits between two newlines.
    if(buf!=null)buf.append('\n');
    return buf;
  }

  private void releaseConnections(
    ResultSet rs,
    PreparedStatement statement,
    Connection connection){
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
      }
    }

    if (statement != null) {
      try {
        statement.close();
      } catch (SQLException e) {
      }
    }

    if (connection != null) {
      ConnectionPool.getInstance().releasePooledConnection(connection);
    }
  }
  

  /**
   * Rows for one group need not be contiguous: when the group ID changes, the current set is
   * stored, and a set already stored for the new group is reopened with its old messages loaded
   * back into the list.
   */
  protected BackChatResultSet addMessageToResults(
      BackChatResultSet currentResultSet,
    int _groupid,
    String _groupname,
    ArrayList backChatMessages,
    TIntObjectHashMap backChatResultSets,
    BackChatMessage bcm,
    int newestMsgId) {
    if(currentResultSet == null) {
      currentResultSet = new BackChatResultSet(_groupid, _groupname);
    } else if (currentResultSet.getGroupID() != _groupid) {
      currentResultSet.setMessages((BackChatMessage[])backChatMessages.toArray(new BackChatMessage[backChatMessages.size()]));
      backChatResultSets.put(currentResultSet.getGroupID(), currentResultSet);
      currentResultSet = (BackChatResultSet)backChatResultSets.get(_groupid);
      backChatMessages.clear();
      if(currentResultSet ==  null) {
        currentResultSet = new BackChatResultSet(_groupid, _groupname);
      } else {
        backChatMessages.addAll(Arrays.asList(currentResultSet.getMessages()));
      }
    }
    // This runs for every row, so the set keeps the value from the last row that reached it.
    currentResultSet.setNewestMessageID(newestMsgId);
    backChatMessages.add(bcm);
    return currentResultSet;
  }

  /**
   * Wraps Class.forName for the static logger setup and turns a missing class into an Error.
   */
  static Class classForName(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }
 
}
