/*
 * Pairs a User with an endpoint ID string so that one user can be told apart across several
 * endpoints. Equality, hashing and ordering all use the same two fields, the user's numeric ID and
 * the endpoint ID, which keeps them consistent with each other for use in hash-based or sorted
 * collections.
 */
package com.belbenex.common.server.messaging;

import com.belbenex.foundation.User;

public class UserEndpoint implements Comparable {
    private User user;
    private String endpointID;
    public UserEndpoint(User userObj, String endpointID) {
        this.user = userObj;
        this.endpointID = endpointID;
    }
    public User getUser() {
        return user;
    }
    public String toString() {
        return super.toString() + ": " + user.toString();
    }
    public String getEndpointID() {
        return endpointID;
    }
    /**
     * A null argument or one that is not a UserEndpoint gives false, the latter through the caught
     * ClassCastException. Otherwise both the user IDs and the endpoint ID strings must match;
     * endpointID is dereferenced here and in hashCode and compareTo, so it must be non-null.
     */
    public boolean equals(Object obj) {
        if(obj==null) {
            return false;
        }
        UserEndpoint other;
        try {
            other = (UserEndpoint)obj;
        } catch(ClassCastException e) {
            return false;
        }
        if(user.getID()!=other.user.getID()) {
            return false;
        }
        if(endpointID instanceof String &&
                other.endpointID instanceof String ) {
            String ep1 = endpointID.toString(), ep2 = other.endpointID.toString();
            if(!ep1.equals(ep2)) {
                return false;
            }
        }
        
        return endpointID.equals(other.endpointID);
            
    }
    public int hashCode() {
        // For endpoint "web" and user ID 42 the hashed string is "web:42", so equal objects always
        // hash alike.
        String hashStr = (endpointID.toString()+":"); 
        hashStr+=user.getID();
        return hashStr.hashCode();
    }
    /**
     * Sorts by user ID ascending, then by endpoint ID in String order: (5,"b") against (5,"a") is
     * positive.
     */
    public int compareTo(Object obj) {
        UserEndpoint other = (UserEndpoint)obj;
        int myid = this.user.getID(); 
        int theirid = other.getUser().getID();
        if(myid > theirid) {
            return 1;
        }
        else if(myid < theirid) {
            return -1;
        }
        else {
            return endpointID.toString().compareTo(other.getEndpointID());
        }
    }
}
