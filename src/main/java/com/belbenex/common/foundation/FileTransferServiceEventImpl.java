package com.belbenex.common.foundation;

import com.belbenex.foundation.FileTransferServiceEvent;

import java.io.Serializable;

public class FileTransferServiceEventImpl 
	implements FileTransferServiceEvent {
	
	/**
	 * Stays null until setData runs; the constructor does not set it.
	 */
	private Serializable data; // payload of the event
  private FileTransferServiceEvent.FileTransferEventType type; // type of the event
  private int id;
  
     /**
      * The version number of the class, as far as serialization is concerned
      */
     static final long serialVersionUID = 1000L;
  
   /**
     * Constructs a new file transfer service event
     * @param id of the event
     * @param type of the event
     */ 
  public FileTransferServiceEventImpl(int id, FileTransferServiceEvent.FileTransferEventType type){
    this.type = type;
    this.id = id;    
  }

  /**
   * Returns the type of this event
   * @return the event type
   */
  public FileTransferServiceEvent.FileTransferEventType getEventType(){
    return type;
  }

  /**
   * Returns the data of this event
   * @return the event data
   */
  public Object getEventData(){
    return data;
  }
  
  /**
   * Gets the ID of this event
   *
   * @return The event's ID
   */
  public int getID(){
  	return (id);
  }
  
  /**
   * Sets the data of this event.
   */
  public void setData(Serializable data){
    this.data = data;
  } 
  
  /**
	 * Gets the File transfer data of this event
	 *
	 * @return The file transfer data
	 */
	public Object getFileTransferData() {
        // Always returns null, whatever data was set.
        return null;
	}
	
	/**
	 * Get elapsed time between first notification and this event
	 */
	public long getElapsedTime(){
	 // These progress getters return constant values, not figures measured from the transfer;
	 // callers must not rely on them for real progress.
	 return 23;
	}
	
	  
  public long getTotalSize() {
	  return 23;
  }
  
  public long getTransferedSize() {
	  return 23;
  }
  
  public float getCompletionPercentage() {
	  return 23.3f;
  }
}
