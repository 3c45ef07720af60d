package com.belbenex.common.compliance.xml;

/**
 * Class Attachment, the type of the entries of an Event's attachment list.
 */
public class Attachment implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public Attachment() {
        // Public no-argument constructor; the Event descriptor's newInstance creates list entries
        // with it.
        super();
    }

}
