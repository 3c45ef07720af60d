package com.belbenex.common.sql;

import com.belbenex.foundation.MessageAttribute;

/**
 * A struct for referencing Message attribute value pairs
 */
public final class MessageAttributeValuePair {
    private MessageAttribute attribute;
    private Object value;
    
    /**
     * A value the attribute reports as type safe is stored with the attribute. A rejected non-null
     * value throws InstantiationError. A rejected null leaves both fields null.
     */
    public MessageAttributeValuePair(MessageAttribute messageAttribute, Object newValue) {
        // if value is type safe, then accept, otherwise throw exception
        if( messageAttribute.isValueTypeSafe( newValue) ) {
            attribute = messageAttribute;
            value = newValue;
        } else if( null != newValue ) {
            throw new InstantiationError( "Object value="+newValue + 
                    "is not type safe for MessageAttribute " + messageAttribute );
        } else
            value = newValue;
    }
    
    public final MessageAttribute getAttribute() {
        return attribute;
    }
    
    public final Object getValue() {
        return value;
    }
}
