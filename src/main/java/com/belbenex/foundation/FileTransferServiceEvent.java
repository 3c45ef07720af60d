package com.belbenex.foundation;

import java.io.Serializable;

/**
 * The FileTransferEvent interface defines the events on each
 * file/stream/resource being downloaded from a URL.
 */
public interface FileTransferServiceEvent extends PLObject {

    public static class FileTransferEventType implements Serializable {

        private static int nextId = 0;
        /**
         * The id comes from a shared counter in creation order, so constants get 0, 1, 2... as
         * declared; a new instance made by a subclass or by deserialization takes the next number.
         */
        private final int id = nextId++;
        final protected String name;

        /**
         * constructor. For initialization only.
         */
        protected FileTransferEventType(String name) {
            super();
            this.name = name;
        }

        public String toString() {
            return this.name;
        }

        /**
         * uniquely defined hash code partition.
         * @return a hash code that is unique per constant
         */
        public final int hashCode() {
            return this.id;
        }

        public final boolean equals(
                Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FileTransferEventType)) {
                return false;
            }
            // Compares the creation-order ids; a deserialized copy has a new id and so is not
            // equal to the constant it was written from.
            return this.hashCode() == o.hashCode();
        }
        static final long serialVersionUID = 1000;
    }

    /**
     * Fields of an interface are implicitly public static final, so each of these is created once
     * when the interface is first loaded.
     */
    public FileTransferEventType TRANSFER_SEND = new FileTransferEventType("TRANSFER_SEND");
    public FileTransferEventType TRANSFER_RECEIVE = new FileTransferEventType("TRANSFER_RECEIVE");
    /** file is finished xferring */
    public FileTransferEventType STATUS_COMPLETE = new FileTransferEventType("STATUS_COMPLETE");
    /** amount xferred is... */
    public FileTransferEventType STATUS_PROGRESS = new FileTransferEventType("STATUS_PROGRESS");
    public FileTransferEventType STATUS_FAILED = new FileTransferEventType("STATUS_FAILED");

    /** returns event type for parsing  */
    public FileTransferEventType getEventType();

    /** returns "name" of file being xferred
     * @return file/stream/resource name. For a URLString, this is the actual URL. For a stream, it is user specified.
     */
    public Object getFileTransferData();

    /** @return ellapsed time for xferring this data
     */
    public long getElapsedTime();

    /** @return total size of data */
    public long getTotalSize();

    /** @return how much has been xferred */
    public long getTransferedSize();

    /** @return tranfer completion percentage. 100% == FileTransferServiceEvent.STATUS_COMPLETE */
    public float getCompletionPercentage();
}
