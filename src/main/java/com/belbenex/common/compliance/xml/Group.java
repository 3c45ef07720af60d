package com.belbenex.common.compliance.xml;

/**
 * Class Group, the type of an Event's group field.
 */
public class Group implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Group() {
        // Public no-argument constructor; the Event descriptor's newInstance uses it for a group
        // element.
        super();
    }

}
