package com.belbenex.foundation;

import java.net.URL;

/**
 * Blocking transfers in which each post returns the URL used later to read the data back.
 */
public interface SynchronousFileTransferService extends PLService {
    URL postFile(RequestToken token, User user, Destination[] destination, String fileName, byte[] fileData) throws Exception;

    /**
     * One piece of a file is sent per call, and hasMore marks whether further chunks follow.
     */
    URL postFileChunk(RequestToken token, User user, Destination[] destination, String fileName, byte[] fileData,
            int offset, int chunkLength, boolean hasMore, String appData) throws Exception;

    URL postString(RequestToken token, User user, Destination[] targets, String fileName, String stringData) throws Exception;

    /**
     * Reads the given number of bytes starting at offset, so large files can be fetched in pieces.
     */
    byte[] getFileChunk(RequestToken token, User user, URL url, int offset, int length) throws Exception;

    byte[] getFile(RequestToken token, User user, URL url) throws Exception;

    String getString(RequestToken token, User user, URL url) throws Exception;

    /* 
     * When a file transfer listener is added to a file transfer service instance, it should receive
     * informative messages about the progress of posts or gets.
     */
    void addFileTransferListener(RequestToken token, FileTransferServiceListener listener) throws Exception;
    void removeFileTransferListener(RequestToken token, FileTransferServiceListener listener) throws Exception;
}
