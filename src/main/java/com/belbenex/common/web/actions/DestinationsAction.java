/*
 * Turns the destination fields of a DestinationsForm into Destination objects for actions such as
 * uploads. retreiveDestinations reads up to six fields, three for groups and three for users, and
 * resolves each through FoundationUtils with the given services. Every match goes into one map
 * keyed by URI, so a destination named twice is kept once. Along the way it stores the found
 * groups and users as request attributes for the view. getUsers and getGroups split a mixed result
 * back by type, and getGroupForChannelID resolves a single channel ID on its own.
 */
package com.belbenex.common.web.actions;

import com.belbenex.common.web.Constants;
import com.belbenex.common.web.forms.DestinationsForm;
import com.belbenex.common.web.util.FoundationUtils;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * This is the base action class for all actions that can have destinations.
 *
 * It provides a convenience method, retreiveDestinations(),  that can be 
 * called by subclasses to pull the destinations into an array in order to
 * make them work without requiring them to know about the
 * DestinationsForm fields.
 *
 */
public class DestinationsAction extends PLAction {


    /**
     * Retreive any Channel (Group) or User Destinations from the
     * Destinations property of the passed DestinationsForm. 
     *
     * @param token RequestToken needed to retreive User and Group objects
     * @param dForm the DestinationsForm containing the actual destinations
     * @param vgs the SynchronousGroupService needed to get Group objects
     * @param gaAttributes an GroupAttribute[] to use in the service call
     * @param vus the SynchronousUserService needed to get User objects
     * @param uaAttributes an UserAttribute[] to use in the service call
     * @param errors ActionErrors object for tracking errors
     * @param request the request the found users and groups are stored in
     * @return Destination[] of Channelgroup or User Destinations
     */
    protected Destination[] retreiveDestinations(RequestToken token, 
                                              DestinationsForm dForm, 
                                              SynchronousGroupService vgs,
                                              GroupAttribute[] gaAttributes,
                                              SynchronousUserService vus,
                                              UserAttribute[] uaAttributes,
                                              ActionErrors errors,
                                              HttpServletRequest request) {

        // Without a token or form nothing is looked up and no request attributes are set; callers
        // get null, the same result as "nothing found".
        if((null == token) || (null == dForm)){
            return null;
        }

        // Keyed by Destination URI, so the same group reached by name and by ID is kept once; a
        // later put with an equal URI replaces the earlier object.
        HashMap destinationMap =  new HashMap();

        /*
         * Make sure all attributes are non-null.
         */
        GroupAttribute[] ga = gaAttributes;
        if(null == ga) {
            ga = new GroupAttribute[0];
        }
        // The user attribute array goes to every user lookup, so a null argument becomes an empty
        // array rather than being passed on.
        UserAttribute[] ua = uaAttributes;
        if(null == ua) {
            ua = new UserAttribute[0];
        }
        
        // Group fields are read only when a group service is given; without it they are ignored
        // silently rather than reported in errors.
        if(null != vgs) {

            // CHANNEL
            if((null != dForm.getChannelName()) && (dForm.getChannelName().length > 0)){
                // Unlike the ChannelID branch below, this call passes false as the flag; errors
                // from the lookup go into the shared errors object.
                Group[] channels = 
                    FoundationUtils.getValidGroups(token, dForm.getChannelName(), 
                                                   vgs, false, errors);
                // Each group branch overwrites GROUPS_KEY, so the last non-empty branch wins,
                // while GROUP_KEY is only set, never cleared. For example, ChannelName finding
                // group A and then Channels finding B and C leaves GROUPS_KEY as [B, C] but
                // GROUP_KEY still as A.
                if((null!= request) && (null != channels) && (channels.length > 0)){
                    request.setAttribute(Constants.GROUPS_KEY, channels);
                    if(channels.length == 1) {
                        request.setAttribute(Constants.GROUP_KEY, channels[0]);
                    }
                }
                addDestinationsToMap(channels, destinationMap);
            }

            // CHANNELID
            if((null != dForm.getChannelID()) && (dForm.getChannelID().length > 0)){
                // Same as the name branch except for the true flag passed with the ChannelID
                // array.
                Group[] channels = 
                    FoundationUtils.getValidGroups(token, dForm.getChannelID(), 
                                                   vgs, true, errors);
                if((null!= request) && (null != channels) && (channels.length > 0)){
                    request.setAttribute(Constants.GROUPS_KEY, channels);
                    if(channels.length == 1) {
                        request.setAttribute(Constants.GROUP_KEY, channels[0]);
                    }
                }
                addDestinationsToMap(channels, destinationMap);                
            }
            
            // CHANNELS (comma delimited list)
            if((null != dForm.getChannels()) && (dForm.getChannels().length() > 0)){
                String channelNames = dForm.getChannels();
                // The comma-delimited Channels string is split into separate names first, then
                // resolved like the ChannelName array with the false flag.
                String[] channelNamesArray = 
                    FoundationUtils.getArrayFromString(channelNames);
                Group[] channels = 
                    FoundationUtils.getValidGroups(token, channelNamesArray, 
                                                   vgs, false, errors);
                if((null!= request) && (null != channels) && (channels.length > 0)){
                    request.setAttribute(Constants.GROUPS_KEY, channels);
                    if(channels.length == 1) {
                        request.setAttribute(Constants.GROUP_KEY, channels[0]);
                    }
                }
                addDestinationsToMap(channels, destinationMap);                
            }   
        }

        // User fields are processed only with a user service, in the same order and with the same
        // attribute overwrite rules as the group fields above.
        if(null != vus) {

            // USER
            if((null != dForm.getUserName()) && (dForm.getUserName().length > 0)){
                // The normalized user attributes go into each lookup; false here and true for
                // UserID mirror the group branches.
                User[] users = FoundationUtils.getValidUsers(token, dForm.getUserName(), ua, 
                                            vus,false, errors);
                if((null!= request) && (null != users) && (users.length > 0)){
                    // As with groups, the last non-empty user branch decides USERS_KEY, and
                    // USER_KEY keeps any single match set earlier.
                    request.setAttribute(Constants.USERS_KEY, users);
                    if(users.length == 1) {
                        request.setAttribute(Constants.USER_KEY, users[0]);
                    }
                }
                addDestinationsToMap(users, destinationMap);            
            }

            // USERID
            if((null != dForm.getUserID()) && (dForm.getUserID().length > 0)){
                User[] users = FoundationUtils.getValidUsers(token, dForm.getUserID(), ua, 
                                                vus, true, errors);
                if((null!= request) && (null != users) && (users.length > 0)){
                    request.setAttribute(Constants.USERS_KEY, users);
                    if(users.length == 1) {
                        request.setAttribute(Constants.USER_KEY, users[0]);
                    }
                }
                addDestinationsToMap(users, destinationMap);            
            }

            // USERS (comma delimited list)
            if((null != dForm.getUsers()) && (dForm.getUsers().length() > 0)){
                String userNames = dForm.getUsers();
                // The Users string is split on commas and resolved by name like UserName.
                String[] userNamesArray = 
                    FoundationUtils.getArrayFromString(userNames);
                User[] users = FoundationUtils.getValidUsers(token, userNamesArray, ua, 
                                                vus, false, errors);
                if((null!= request) && (null != users) && (users.length > 0)){
                    request.setAttribute(Constants.USERS_KEY, users);
                    if(users.length == 1) {
                        request.setAttribute(Constants.USER_KEY, users[0]);
                    }
                }
                addDestinationsToMap(users, destinationMap);            
            }    
        }
        Destination[] destinations = null;
        // An empty map yields null, not an empty array, so callers must test for null; the order
        // of the returned destinations follows the HashMap and is not defined.
        if(destinationMap.size() > 0 ){
            destinations = (Destination[])destinationMap.values().toArray(new Destination[0]);
        }
        return destinations;        

    } 
    
    /**
     * Adds each non-null destination under its URI; a null or empty array, or a null map, leaves
     * the map unchanged.
     */
    protected void addDestinationsToMap(Destination[] dest, HashMap map)
    {
        if((null == dest) || (dest.length == 0) || (null == map)){
            return;
        }
        for(int i=0; i<dest.length; i++) {
            if(null != dest[i]) {
                map.put(dest[i].getURI(), dest[i]);
            }
        }            
    }
    
    /**
     * Keeps only the User entries from a mixed array, preserving their order; returns null, not an
     * empty array, when the input is empty or has no users.
     */
    protected User[] getUsers(Destination[] destinations) 
    {
        if((null == destinations) || (destinations.length == 0)){
            return null;
        }
        ArrayList users = new ArrayList();
        for(int i=0; i<destinations.length; i++) {
            if(destinations[i] instanceof User){
                users.add(destinations[i]);
            }
        }
        if(users.size() > 0){
            return (User[])users.toArray(new User[0]);
        } else{
            return null;
        }
    }
    /**
     * Group counterpart of getUsers: keeps Group entries in order and returns null when there are
     * none.
     */
    protected Group [] getGroups(Destination [] destinations)
    {
        if((null == destinations) || (destinations.length == 0)){
            return null;
        }        
        ArrayList groups = new ArrayList();
        for(int i=0; i<destinations.length; i++) {
            if(destinations[i] instanceof Group){
                groups.add(destinations[i]);
            }
        }
        if(groups.size() > 0){
            return (Group[])groups.toArray(new Group[0]);
        } else{
            return null;
        }
    }

    /**
     * Needs exactly one ChannelID. A value such as "12" is parsed and fetched by number, while
     * zero or two IDs throw, and a non-numeric value throws NumberFormatException from parseInt.
     * The group service is bound before the check runs.
     */
    protected Group getGroupForChannelID(RequestToken token, DestinationsForm dForm) throws Exception {
        SynchronousGroupService groupService = bindGroupService();
        if( dForm.getChannelID() != null && dForm.getChannelID().length == 1 )
        {
            int channelid = Integer.parseInt( dForm.getChannelID()[0] );
            return groupService.getGroupByID( token, channelid );
        }
        else
        {
            throw new Exception( "Backchat for client view must specify one and only one channelID" );
        }
    }
}
