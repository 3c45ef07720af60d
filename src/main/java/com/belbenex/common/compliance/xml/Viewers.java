package com.belbenex.common.compliance.xml;

/**
 * Class Viewers, the type of an Event's viewers field.
 */
public class Viewers implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Viewers() {
        // Public no-argument constructor; the Event descriptor's newInstance uses it for a viewers
        // element.
        super();
    }

}
