/*
 * Combines MDK listeners into a binary tree of pairs, so one listener reference can pass every
 * callback on to many receivers. The static add and remove never change an existing node, because
 * both child fields are final. Instead they build new nodes, and the caller stores the returned
 * root in place of its own reference. Each callback goes to first and then to second, so listeners
 * are notified in the order they were added. Null stands for no listener, and when one argument
 * already contains the other, add builds nothing new.
 */
package com.belbenex.mdk.impl;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserPresenceAttribute;
import com.belbenex.mdk.FilePostMessage;
import com.belbenex.mdk.MDK;

/**
 * A simple implementation allowing for multiple listeners to be registered
 * and the events multicast to all listeners in an ordered manner
 */
final class MDKEventMulticaster implements MDK.MDKListener {
    /**
     * Left child, notified before second. Either child may itself be a multicaster, which is how
     * the tree grows. Through addInternal neither child is null, because null arguments return
     * early there.
     */
    protected final MDK.MDKListener first;
    protected final MDK.MDKListener second;
    
    /**
     * In the code shown, only addInternal creates nodes, and it does so after filtering out nulls
     * and containment.
     */
    protected MDKEventMulticaster(MDK.MDKListener first, MDK.MDKListener second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns the tree without oldl and leaves this node untouched. If oldl is a direct child, the
     * sibling takes this node's place. Otherwise both children are searched recursively, and this
     * same node is returned when neither changed. Example: removing b from (a,(b,c)) keeps
     * newFirst a and reduces (b,c) to c, so the result is a new node (a,c).
     */
    protected MDK.MDKListener remove(MDK.MDKListener oldl) {
        if (oldl == first)
            return second;
        if (oldl == second)
            return first;
        
        MDK.MDKListener newFirst  = removeInternal(first,  oldl);
        MDK.MDKListener newSecond = removeInternal(second, oldl);
        if (newFirst == first && newSecond == second) {
            return this;
        }
        // addInternal repeats the null and containment checks, so a child that became null
        // collapses away rather than staying as an empty branch.
        return addInternal(newFirst, newSecond);
    }

    /**
     * Every callback below forwards the same way, first and then second, with the same arguments.
     * An exception thrown by first means second is not called.
     */
    public void onGroupMessage(User user, Group group, Message message) {
        first.onGroupMessage(user, group, message);
        second.onGroupMessage(user, group, message);
    }

    public void onPrivateMessage(User user, Message message) {
        first.onPrivateMessage(user, message);
        second.onPrivateMessage(user, message);
    }

    public void onFilePostMessage(FilePostMessage filePostMessage) {
        first.onFilePostMessage(filePostMessage);
        second.onFilePostMessage(filePostMessage);
    }

    public void onPresence(User user, UserPresenceAttribute attribute, String describtion) {
        first.onPresence(user, attribute, describtion);
        second.onPresence(user, attribute, describtion);
    }

    public void onUserJoin(User user, Group group) {
        first.onUserJoin(user, group);
        second.onUserJoin(user, group);
    }

    public void onUserLeft(User user, Group group) {
        first.onUserLeft(user, group);
        second.onUserLeft(user, group);
    }

    public void onError(int errCode, String errString) {
        first.onError(errCode, errString);
        second.onError(errCode, errString);
    }

    public void onGroupChanged(Group group, GroupAttribute attribute, boolean value) {
        first.onGroupChanged(group, attribute, value);
        second.onGroupChanged(group, attribute, value);
    }

    public void onUserNameChanged(User user, String oldName, String newName) {
        first.onUserNameChanged(user, oldName, newName);
        second.onUserNameChanged(user, oldName, newName);
    }

    public void onGroupAdminAdded(Group group, User user) {
        first.onGroupAdminAdded(group, user);
        second.onGroupAdminAdded(group, user);
    }

    public void onGroupAdminRemoved(Group group, User user) {
        first.onGroupAdminRemoved(group, user);
        second.onGroupAdminRemoved(group, user);
    }

    public void onUserCreated(User user) {
        first.onUserCreated(user);
        second.onUserCreated(user);
    }

    public void onUserDeleted(User user) {
        first.onUserDeleted(user);
        second.onUserDeleted(user);
    }

    public void onUserKicked(User user, Group group) {
        first.onUserKicked(user, group);
        second.onUserKicked(user, group);
    }

    public void onDisconnect() {
        first.onDisconnect();
        second.onDisconnect();
    }

    public void onReconnect() {
        first.onReconnect();
        second.onReconnect();
    }

    public void onTopicChanged(Group g, String newtopic) {
        first.onTopicChanged(g, newtopic);
        second.onTopicChanged(g, newtopic);
    }

    public void onInvite(Group g) {
        first.onInvite(g);
        second.onInvite(g);
    }
    
    /**
     * Registration entry point: pass the current root and the new listener, then keep the result.
     * Either argument may be null.
     */
    public static MDK.MDKListener add(MDK.MDKListener first, MDK.MDKListener second) {
        return addInternal(first, second);
    }
    
    /**
     * Removal entry point. It returns null when the last listener is removed, and the same root
     * when oldl is not in it.
     */
    public static MDK.MDKListener remove(MDK.MDKListener l, MDK.MDKListener oldl) {
        return removeInternal(l, oldl);
    }
    
    /**
     * Examples: add(null, x) returns x, add(x, x) returns x, and add(x, y) returns a new node (x,
     * y) that calls x before y.
     */
    protected static MDK.MDKListener addInternal(MDK.MDKListener first, MDK.MDKListener second) {
        if (first == null)  return second;
        if (second == null) return first;
        
        if (containsListener(first, second)) {
            return first;
        }
        if (containsListener(second, first)) {
            return second;
        }
        
        return new MDKEventMulticaster(first, second);
    }
    
    
    /**
     * Matches by reference identity, not equals. A plain listener that is not oldl is returned as
     * it is.
     */
    protected static MDK.MDKListener removeInternal(MDK.MDKListener l, MDK.MDKListener oldl) {
        if (l == oldl || l == null) {
            return null;
        } else if (l instanceof MDKEventMulticaster) {
            return ((MDKEventMulticaster)l).remove(oldl);
        }
        return l;           // it's not here
    }

    /**
     * Counts the leaves by recursing into both children, with null counting 0. For (a,(b,c)) the
     * result is 1+(1+1)=3.
     */
    public static int getListenerCount(MDK.MDKListener l) {
        if (l instanceof MDKEventMulticaster) {
            MDKEventMulticaster mc = (MDKEventMulticaster)l;
            return getListenerCount(mc.first) + getListenerCount(mc.second);
        } else {
            return (l == null) ? 0 : 1;
        }
    }
    
    /**
     * Depth-first search by identity. A null listener is never found, and by the last line a null
     * root matches nothing because listener is non-null.
     */
    public static boolean containsListener(MDK.MDKListener root, MDK.MDKListener listener) {
        if (null == listener) {
            return false;
        }
        if (root instanceof MDKEventMulticaster) {
            MDKEventMulticaster mc = (MDKEventMulticaster)root;
            return containsListener(mc.first, listener) || containsListener(mc.second, listener);
        }
        return root == listener;
    }
}
