package com.belbenex.foundation;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
* The <b>FileTransferService</b> interface defines the API for posting and getting large
* files/resources through a server proxy. Files/resources can be delivered to all normal PL destinations such as 
* users and groups.
*/
public interface FileTransferService extends com.belbenex.foundation.PLService{


    /** 
    * 
    * Post an URL.
    *
    * @param rt - the request token used to verify session state. 
    * @param sender - the user sending the url to be transfered
    * @param recipients - the array of destinations that will receive the url
    * @param theURL - the url to be posted
    * @param fileTransferListener - the listener that will receive the events
    * @exception Exception - can throw any Exception
    */
    
    public void postURL(RequestToken rt, User sender, Destination[] recipients, URL theURL, FileTransferServiceListener fileTransferListener)throws Exception;
    
    /** 
    * Enqueue a string to be delivered.
    *
    * @param rt - the request token used to verify session state
    * @param sender - the user sending the data
    * @param recipients - the array of destinations that will receive the data
    * @param theString - the data IN THE FORM OF A STRING that will be posted
    * @param fileName - the name of the file to be posted
    * @param fileTransferListener - the listener that will receive the events
    * @exception Exception - can throw any Exception 
    */
    public void postString( RequestToken rt, User sender, Destination[] recipients, String theString, String fileName, FileTransferServiceListener fileTransferListener )throws Exception;
    
    /** 
    * Enqueue a stream to be delivered.
    * The listener receives the events for this transfer.
    */
    public void postStream( RequestToken rt, User sender, Destination[] recipients, String fileName, InputStream theData, FileTransferServiceListener fileTransferListener )throws Exception;

    

    /** 
    * 
    * This call enqueues a request
    * to retrieve the specified file. The event listener fileTransferListener will
    * receive the events for this request via 
    * {@link FileTransferServiceListener#processEvent(FileTransferServiceEvent)}. 
    *
    * @param rt - the request token used to verify session state
    * @param user - the user that is to receive the bytes from URL
    * @param toFile - the raw data received from the URL will go to the file 
    * @param downloadURL - a URL (http://localhost/bloo.txt) or file (file://etc/bloo.txt) or something else)   
    * @param fileTransferListener - the object that will receive the events for this request
    */

    public void getFile(RequestToken rt, User user, File toFile, URL downloadURL, FileTransferServiceListener fileTransferListener )throws Exception;
    

    /** 
    * This call enqueues a request
    * to retrieve the specified URL. The event listener fileTransferListener will
    * receive the events for this request via 
    * {@link FileTransferServiceListener#processEvent(FileTransferServiceEvent)}. 
    *
    * @param rt - the request token used to verify session state
    * @param user - the user that is to receive the bytes from URL
    * @param downloadURL - a URL (http://localhost/bloo.txt) or something else.
    * @param fileTransferListener - the object that will receive the events for this request
    */
    public void getStream(RequestToken rt, User user, URL downloadURL, FileTransferServiceListener fileTransferListener )throws Exception;  
  
   /** This call enqueues a request
    * to retrieve the specified URL. The event listener fileTransferListener will
    * receive the events for this request via 
    * {@link FileTransferServiceListener#processEvent(FileTransferServiceEvent)}. 
    *
    * @param rt - the request token used to verify session state
    * @param user - the user that is to receive the bytes from URL
    * @param downloadURL - a URL (http://localhost/bloo.txt) or something else.
    * @param fileTransferListener - the object that will receive the events for this request
    */
   
   public void getString(RequestToken rt, User user, URL downloadURL, FileTransferServiceListener fileTransferListener )throws Exception; 

   // These two are for registering  listeners to the service itself

   
   /** register a file transfer listener with the service. 
    *  the fileTransferListener should implement a valid remote interface for RMI
    */

   public void addFileTransferListener(RequestToken rt, FileTransferServiceListener l) throws Exception;
   
   /** unregister a file transfer listener with the service. */
   public void removeFileTransferListener(RequestToken rt, FileTransferServiceListener l) throws Exception;

}
