/*
 * Pairs a GroupAttribute with a value, admitting the value only when the attribute reports it as
 * type safe, and renders the pair as name=value.
 */
package com.belbenex.common.sql;

import com.belbenex.foundation.GroupAttribute;

public final class GroupAttributeValuePair {
    private GroupAttribute attribute;
    private Object value;
    
    /**
     * groupAttribute must be non-null because it is queried first. A non-null value it rejects
     * throws InstantiationError. A rejected null is stored with the attribute left null, which
     * toString shows as <null-attr>=null.
     */
    public GroupAttributeValuePair(GroupAttribute groupAttribute, Object newValue) {
        // if value is type safe, then accept, otherwise throw exception
        if( groupAttribute.isValueTypeSafe( newValue) ) {
            attribute = groupAttribute;
            value = newValue;
        } else if( null != newValue ) {
            throw new InstantiationError( "Object value="+newValue + 
                    "is not type safe for GroupAttribute " + groupAttribute );
        } else
            value = newValue;
    }
    
    public String toString() {
        StringBuffer result = new StringBuffer();
        if( attribute == null ) {
            result.append( "<null-attr>" );
        } else {
            result.append( attribute.getName());
        }
        result.append( "=" );
        result.append( value );
        return result.toString();
    }
    
    public final GroupAttribute getAttribute() {
        return attribute;
    }
    
    public final Object getValue() {
        return value;
    }
}
