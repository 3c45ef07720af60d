package com.belbenex.common.foundation;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.URI;

/**
 * Equality, ordering and hash code depend only on the group ID; name and URI play no part.
 */
public abstract class AbstractGroup implements Group {
	
	// the groupID
	protected int groupID;
	// the group name
	protected String groupName;
	// the Group URI
	protected URI groupURI;
	
	// mandatory abstract method to be implemented by any group
	public abstract GroupAttribute[] getAllAttributes();
	public abstract boolean hasAttribute(GroupAttribute attribute);
	public abstract Object getAttributeValue(GroupAttribute attribute);
	
	// constructor
	protected AbstractGroup(int id, String name) {
		groupID = id;	
		groupName = name;
		groupURI = new GroupURI();
	}

	/**
	 * Copying a group goes through addAttribute, which throws here, so a subclass must override it
	 * unless the source group has no attributes.
	 */
	protected AbstractGroup(Group g) {
		this(g.getID(), g.getName());
		GroupAttribute[] att = g.getAllAttributes();
		for(int i=0; i < att.length; i++) {
			addAttribute(att[i], g.getAttributeValue(att[i]));
		}
	}
		
    /**
     * Compares two groups. A group is considered the same if its group
     * ID is the same
     *
     * @param o the object being compared
     * @return true if the group IDs are the same
     */
    public final boolean equals(Object o) {
  	    // Final and ID-based, so a subclass with equal IDs but different names still compares
  	    // equal, and hashCode matches.
  	    return ( o instanceof Group ) ? (getID() == ((Group) o).getID()) : false;
    }

    /**
     * Formats the group
     *
     * @return A string representing the group
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());
        buf.append(": ");
        buf.append(getName());
        buf.append("/");
        buf.append(getID());
        return buf.toString();
    }

    /**
     * Compares groups by ID
     *
     * @param o a Group
     * @return The result of the comparison
     */
    public final int compareTo(Object o) {
        if (o instanceof Group) {
            // Subtraction can overflow for IDs of opposite sign far apart, for example
            // Integer.MAX_VALUE minus -1 wraps negative.
            return getID() - ((Group)o).getID();
        }
        // Any non-Group counts as smaller, so this ordering is not symmetric with other types.
        return 1;
    }

    /**
     * An group's hash code is its ID
     *
     * @return The hash code
     */
    public final int hashCode() {
        return getID();
    }
    
    ///////////////////////////////////////////////////////
	// general Getters/Setters
	////////////////////////////////////////////////////// 
    
    /**
     * Provides group name
     *
     * @return The group name
     */
    public String getName() {
    	return (groupName);
    }

    /**
     * Sets the group name
     */
    public void setName(String name) {
    	// Renaming changes getPath only for IDs of zero or less; the URI's cached external form
    	// and hash keep the old name.
    	groupName = name;
    }
             
    /**
     * Provides the group id
     *
     * @return the group id
     */
    public final int getID() {
    	return (groupID);
    }
      	
	/**
	 * Returns the Group URI
	 *
	 * @return the Group URI
	 */
	public URI getURI() {
		return (groupURI);
	}
	
	/**
	 * Attributes add method
	 */
	protected Object addAttribute(GroupAttribute attribute, Object value) {
			throw new UnsupportedOperationException("addAttribute");
	}
	
	/**
	 * Attributes remove method
	 */
	protected Object removeAttribute(GroupAttribute attribute) {
		throw new UnsupportedOperationException("removeAttribute");
	}
	
	/**
	 * Attributes removeAll method
	 */
	protected boolean removeAllAttributes() {
		throw new UnsupportedOperationException("removeAllAttributes");		
	}
	
	
	/**
	 * Simple inner class to implement URI for groups
	 */
	class GroupURI implements URI {
		
		 /** Used for determining version compatibility. */
		static final long serialVersionUID = 3000L;
	
		private static final String SCHEME = "http";
		private static final String HOST   = "localhost";
		private static final int    PORT   = -1;
	
		/**
		 * Zero means not yet computed; a string whose hash is really zero is recomputed on every
		 * call.
		 */
		private int hash;
		private String externalForm;
	
		/**
		 * Default constructor
		 */
		protected GroupURI() {
			// nothing to do
		}
	
		/**
		 * Accessor
		 */
		public int getGroupID() {
			return AbstractGroup.this.groupID;
		}
	
		/**
		 * Implements URI.getScheme()
		 */
		public String getScheme() {
			return SCHEME;
		}
	
		/**
		 * Implements URI.getHost()
		 */
		public String getHost() {
			return HOST;
		}
	
		/**
		 * Implements URI.getPort()
		 */
		public int getPort() {
			return PORT;
		}
	
		/**
		 * Implements URI.getPath()
		 */
		public String getPath() {
			// Groups with IDs of zero or less are addressed by name, for example ID 0 named
			// "sales" gives "/group/a/sales", while ID 7 gives "/group/7".
			if (AbstractGroup.this.groupID > 0)
				return "/group/" + AbstractGroup.this.groupID;
			else
				return "/group/a/" + AbstractGroup.this.groupName;
		}   
	
		/**
		 * Converts the URI to an external form, built once and cached:
		 *
		 * <br/>&nbsp;&nbsp;<code>http://localhost/group/[id]</code>
		 *
		 * <br>or, for groups without a positive ID,
		 * <br/>&nbsp;&nbsp;<code>http://localhost/group/a/[name]</code>
		 *
		 * @return The group URI
		 */
		public String toExternalForm() {
			// Cached on first use, so later changes to groupID or groupName are not reflected.
			if (externalForm == null)
				externalForm = buildUriString();
			return externalForm;
		}
	
		/**
		 * Convert to string. This is synonymous with {@link #toExternalForm()}.
		 *
		 * @return The string.
		 */
		public String toString() {
			return toExternalForm();
		}
	
	
		/**
		 * Override Object.hashCode()
		 */
		public final int hashCode() {
			if (hash == 0)
				hash = buildUriString().hashCode();
			return hash;
		}
	
	
		/**
		 * Override Object.equals()
		 */
		public final boolean equals(Object o) {
			// Use the group ID for faster comparision
			if (o instanceof GroupURI)
				return (AbstractGroup.this.groupID == ((GroupURI) o).getGroupID());
	
			// Otherwise fall through to slower string comparison
			else if (!(o instanceof URI))
				return false;
	
			String str1 = ((URI) o).toExternalForm();
			String str2 = toExternalForm();
			return (str2.equals(str1));
		}
	
		/**
		 * Build the external form.
		 *
		 * @return The external form
		 */
		private String buildUriString() {
			StringBuffer buf = new StringBuffer();
			buf.append(SCHEME);
			buf.append("://");
			buf.append(getHost());
			buf.append(getPath());
			return buf.toString();
		}
	
	} 
	 

}
