/*
 * Stand-in for the product's file transfer server (absent): stores the chunks of an upload as one
 * file under <machine.installMARoot>/dyn/data/file_server/transfers/, the root read from the
 * properties file named by the init-param "properties" (WEB-INF/LocalMindAlign.properties, which
 * FileTransRedirectorServlet reads too), and answers the file's download URL (init-param "url",
 * then /<stored name>/<file name>).
 */
package com.belbenex.stubs.web;

import com.belbenex.common.service.ServiceException;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.FileTransferServiceListener;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousFileTransferService;
import com.belbenex.foundation.URI;
import com.belbenex.foundation.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandInFileTransferService extends StandInService implements SynchronousFileTransferService {

    private File transfers;
    private String url;
    /** upload session key to {stored name, number of the next chunk} */
    private final Map uploads = new HashMap();
    private final SecureRandom random = new SecureRandom();

    public void initialize() throws ServiceException {
        super.initialize();
        String file = context.getInitParameter("properties");
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ServiceException(context.getName(), "properties file " + file + ": " + e);
        }
        transfers = new File(properties.getProperty("machine.installMARoot") + File.separator + "dyn" + File.separator
            + "data" + File.separator + "file_server" + File.separator + "transfers");
        transfers.mkdirs();
        url = context.getInitParameter("url");
    }

    /**
     * Takes the chunks as FileUploadAction, its only caller, sends them: the chunk's size where the
     * interface names the offset, the chunk's number (from 1) where it names the length, and true
     * on the last chunk where it names "has more"; the upload session key keeps the chunks of one
     * file together.
     */
    public synchronized URL postFileChunk(RequestToken token, User user, Destination[] destination, String fileName,
            byte[] fileData, int chunkSize, int chunkNumber, boolean finished, String uploadSessionKey) throws Exception {
        directory.userFor(token);
        if (null == destination || destination.length == 0) {
            throw new PLException("No destination for " + fileName, PLService.DESTINATION_NOT_FOUND);
        }
        Object[] upload = 1 == chunkNumber
            ? new Object[] { new BigInteger(64, random).toString(16), Integer.valueOf(1) }
            : (Object[]) uploads.get(uploadSessionKey);
        if (null == upload || chunkNumber != ((Integer) upload[1]).intValue()) {
            throw new PLException("Chunk " + chunkNumber + " of " + fileName + " out of order", PLService.BAD_REQUEST);
        }
        OutputStream out = new FileOutputStream(new File(transfers, (String) upload[0]), chunkNumber > 1);
        try {
            out.write(fileData, 0, chunkSize);
        } finally {
            out.close();
        }
        upload[1] = Integer.valueOf(chunkNumber + 1);
        if (finished) {
            uploads.remove(uploadSessionKey);
        } else {
            uploads.put(uploadSessionKey, upload);
        }
        return new URL(url + "/" + upload[0] + "/" + URLEncoder.encode(fileName, "UTF-8"));
    }

    public URL postFile(RequestToken token, User user, Destination[] destination, String fileName, byte[] fileData) { throw unused(); }
    public URL postString(RequestToken token, User user, Destination[] targets, String fileName, String stringData) { throw unused(); }
    public byte[] getFileChunk(RequestToken token, User user, URL url, int offset, int length) { throw unused(); }
    public byte[] getFile(RequestToken token, User user, URL url) { throw unused(); }
    public String getString(RequestToken token, User user, URL url) { throw unused(); }
    public void addFileTransferListener(RequestToken token, FileTransferServiceListener listener) { throw unused(); }
    public void removeFileTransferListener(RequestToken token, FileTransferServiceListener listener) { throw unused(); }
    public URI getDomain(RequestToken token) { throw unused(); }
}
