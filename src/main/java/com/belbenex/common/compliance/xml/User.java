package com.belbenex.common.compliance.xml;

/**
 * Class User, the type of an Event's user field.
 */
public class User implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public User() {
        // Public no-argument constructor; the Event descriptor's newInstance uses it for a user
        // element.
        super();
    }

}
