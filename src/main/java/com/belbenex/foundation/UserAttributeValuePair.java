package com.belbenex.foundation;

import java.io.Serializable;

/**
 * Wrapper for user attribute / value component objects.
 * 
 */
public final class UserAttributeValuePair implements Serializable {
    /**
     * The arguments are, in order: the operator, the text put before the value, the text put after
     * it, and the function wrapped around the operand. UPPER makes the compare case-insensitive
     * and the empty string leaves case as it is. For example, CONTAINS_COMPARE turns "ab" into
     * "%ab%" and pairs it with LIKE.
     */
    public final static CompareType CONTAINS_COMPARE = new CompareType(" LIKE ", "%", "%", "UPPER");
    public final static CompareType CONTAINS_CASECOMPARE = new CompareType(" LIKE ", "%", "%", "");
    public final static CompareType STARTS_WITH_COMPARE = new CompareType(" LIKE ", "", "%", "UPPER");
    public final static CompareType STARTS_WITH_CASECOMPARE = new CompareType(" LIKE ", "", "%", "");
    public final static CompareType ENDS_WITH_COMPARE = new CompareType(" LIKE ", "%", "", "UPPER");
    public final static CompareType ENDS_WITH_CASECOMPARE = new CompareType(" LIKE ", "%", "", "");
    public final static CompareType EQUALS_COMPARE = new CompareType(" = ", "", "", "UPPER");
    public final static CompareType EQUALS_CASECOMPARE = new CompareType(" = ", "", "", "");

    /**
     * The <code>UserAttribute</code> subcomponent part of this tupple.
     */
    private UserAttribute attribute;

    /**
     * The <code>value</code> subcomponent part of this tupple.
     */
    private Object value;

    private String caseSense;

    private CompareType type;

    // cached for performance
    static Class stringClass;

    public UserAttributeValuePair(UserAttribute attribute, Object value) {
        // Defaults to an exact, case-sensitive equals compare.
        this(attribute, value, EQUALS_CASECOMPARE);
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        if (attribute == null) {
            buff.append("<null-attr>");
        } else {
            buff.append(attribute.getName());
        }
        buff.append("=");
        buff.append(value);

        return buff.toString();
    }

    /**
     * Creates a pair that is compared using the given compare type.
     * 
     * @param attribute UserAttribute
     * @param value Object
     * @param compareType CompareType
     */
    public UserAttributeValuePair(UserAttribute attribute, Object value,
            CompareType compareType) {

        // Only the two EQUALS types are allowed for attributes whose values are not treated as
        // strings. A null attribute fails here with NullPointerException, because getType is
        // called on it.
        if (compareType != EQUALS_CASECOMPARE &&
            compareType != EQUALS_COMPARE &&
            !isStringableType(attribute)) {
            throw new InstantiationError(
                    "cannot use a LIKE CompareType for attributes of class [" +
                    attribute.getType() + "]");
        }

        // type safety checking...
        this.attribute = attribute;
        this.type = compareType;

        // A value that fails the type check is accepted only when it is null. Any other such value
        // is rejected.
        if (attribute.isValueTypeSafe(value)) {
            this.value = value;
        } else {
            // special case for nulls
            if (null != value) {
                // violation
                throw new InstantiationError("Object value=" + value +
                                             "is not type safe for UserAttribute " + attribute);
            }
            this.value = value;
        }

        if (isStringableType(attribute)) {
            // Stringable values are stored after the LIKE text has been added, so a null value
            // becomes "" or "%". For this reason getValue can return a String rather than the
            // object that was passed in.
            this.value = compareType.getValue(value);
        }
        this.caseSense = compareType.getCaseSense();
    }

    /**
     * checks whether values of the attribute are compared as strings
     * 
     * @param attribute the attribute to check
     * @return true for String, boolean and int attributes
     */
    private boolean isStringableType(UserAttribute attribute) {
        // Values are compared as strings only when the type is exactly String or one of the
        // primitives boolean or int. Boxed Integer does not count, so AUTH_ATTEMPT may use only
        // the EQUALS compares.
        return
                attribute.getType() == (stringClass == null
                                        ? stringClass = loadClass("java.lang.String")
                                        : stringClass)
                || attribute.getType() == Boolean.TYPE
                || attribute.getType() == Integer.TYPE;

    }

    /**
     * Returns the underlying <code>Attribute</code>.
     * 
     * @return the attribute
     */
    public UserAttribute getAttribute() {
        return attribute;
    }

    /**
     * Returns the underlying <code>object</code>.
     * 
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * gets a derivitive case senivitve value
     * 
     * @param attribute the 'operant' value to calculate if this is a case
     *        sensitive query
     * @return the valie modified is it is case senseitive
     */
    public Object getCaseValue(Object attribute) {
        if (attribute == null) {
            attribute = "";
        } else {
            attribute = attribute.toString();
        }
        // This works because the sense strings come from literals or from the "" in getCaseSense.
        // It compares by reference, so an equal but distinct empty string would still get wrapped.
        if (this.caseSense == "") {
            return attribute;
        }
        // For example, UPPER and NAME give "UPPER(NAME)".
        return this.caseSense + '(' + attribute + ')';
    }

    /**
     * get the SQL compair operator for this pair
     * 
     * @return the compare operator string
     */
    public String getCompareOperator() {
        return this.type.getCompareOperator();
    }

    /**
     * internal utility to load a class
     * 
     * @param name fully qualified java class name
     * @return the loaded class
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * describes the nature of the comparison to make use of UpperCase compares and LIKE compares. 
     */
    public static class CompareType implements Serializable {

        /**
         * operator to be used in the WHERE clause like, =, <>, 
         */
        private String opp;

        /**
         * preval around the value, like '%', or '' for NULL
         */
        private String pre;

        /**
         * postval around the value, like '%', or '' for NULL
         */
        private String post;

        /*
         * sence of the compair, like 'UPPER' for case insenstive, '' if sence is of no importance
         */
        private String sense;

        /**
         * only user by the UserAttributeValuePair to construct compair constants
         * 
         * @param opp SQL compair operator
         * @param pre preval around the value, like '%', or '' for NULL
         * @param post postval around the value, like '%', or '' for NULL
         * @param sense sence of the compair, like 'UPPER' for case insenstive, '' if sence is of no importance
         */
        private CompareType(String opp, String pre, String post, String sense) {
            this.opp = opp;
            this.pre = pre;
            this.post = post;
            this.sense = sense;
        }

        /**
         * get the SQL compair operator for this compair constant
         * 
         * @return the compare operator string
         */
        private String getCompareOperator() {
            return this.opp;
        }

        /**
         * get the case sence if any
         * 
         * @return string ('UPPER', '')
         */
        private String getCaseSense() {
            // A null sense is treated as "", so nothing is wrapped around the operand.
            return this.sense == null ? "" : this.sense;
        }

        /**
         * get a string of the form
         * '<prevAura>'attribute'<PostAura>'
         * 
         * @param attribute the attributes value
         * @return SQL query string
         */
        private Object getValue(Object attribute) {
            if (attribute == null) {
                attribute = "";
            } else {
                attribute = attribute.toString();
            }
            // The pre and post texts are put around the value's string form. For example, "%" +
            // "ab" + "%" gives "%ab%".
            return new StringBuffer().append(this.pre).append(attribute).
                    append(this.post).toString();
        }
    }
}
