package com.belbenex.foundation;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/*
 * Simple file transfers using a defined namespace.  This is a more flexible protocol intended primarily
 * for storing and sharing configuration or preference settings.  This service creates an entry in the
 * metadata store for each posted object and stores the data externally
 * (typically using the file transfer service).
 *
 * An application may define storage areas that are relevant for the application and store and retrieve data
 * in those areas.
 */
public interface PreferencesService extends PLService {
    /*
     * Post data from a URL to one or more storage areas
     */
    void postURL(RequestToken token, User user, Destination[] destinations, URL urlData, PreferencesServiceListener listener) throws Exception;

    /*
     * Post data from an input stream to one or more storage areas.
     */
    void postStream(RequestToken token, User user, Destination[] destinations, String contentType, InputStream inputStream, PreferencesServiceListener listener) throws Exception;

    /*
     * Post string data to one or more storage areas
     */
    void postString(RequestToken token, User user, Destination[] destinations, String contentType, String stringData, PreferencesServiceListener listener) throws Exception;


    /*
     * Get data from a storage area and dump it into a client side file.
     */
    void getFile(RequestToken token, User user, File file, URL url, PreferencesServiceListener listener) throws Exception;

    /*
     * Get data from a storage area and dump it into a client side stream.
     */
    void getStream(RequestToken token, User user, URL url, PreferencesServiceListener listener) throws Exception;

    /*
    * Get data from a storage area and dump it into memory
    */
    void getString(RequestToken token, User user, URL url, PreferencesServiceListener listener) throws Exception;

    /**
     * Listeners receive PreferencesServiceEvent callbacks, and the remove call takes the same
     * token and listener that were registered.
     */
    void addPreferencesListener(RequestToken token, PreferencesServiceListener listener) throws Exception;
    void removePreferencesListener(RequestToken token, PreferencesServiceListener listener) throws Exception;
}
