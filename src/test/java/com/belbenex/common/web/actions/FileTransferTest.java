/*
 * Uploads a 70000-byte file through FileUploadAction as an authenticated user, then downloads it
 * by its URL through FileTransRedirectorServlet and compares the bytes. Both sides share the
 * ServletContext answered by StandInServices.start(), so the servlet reads from where the action
 * stored the file. Two further downloads check that an unknown stored name and a path climbing out
 * with ".." each answer 404.
 */
package com.belbenex.common.web.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbenex.common.service.ServiceNDI;
import com.belbenex.common.web.forms.FileTransferForm;
import com.belbenex.common.web.servlet.FileTransRedirectorServlet;
import com.belbenex.common.web.util.Fakes;
import com.belbenex.common.web.util.StandInServices;
import com.belbenex.foundation.AuthenticationResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;
import org.junit.Test;

public class FileTransferTest {

    /** GETs url from FileTransRedirectorServlet and answers the body and the error status sent. */
    static Object[] download(FileTransRedirectorServlet servlet, String url) throws Exception {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map request = new HashMap();
        request.put("getMethod", "GET");
        request.put("getRequestURL", new StringBuffer(url));
        Map response = new HashMap();
        // Every byte the servlet streams is copied into body, so the downloaded file can be
        // compared afterwards.
        response.put("getOutputStream", new ServletOutputStream() {
            public void write(int b) { body.write(b); }
        });
        servlet.service((HttpServletRequest) Fakes.of(HttpServletRequest.class, request),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, response));
        // The second element is read back from the response map under getsendError; the test
        // expects 404 there for files that cannot be found.
        return new Object[] { body.toByteArray(), response.get("getsendError") };
    }

    @Test
    public void uploadStoresTheFileWhereTheDownloadServletStreamsItFrom() throws Exception {
        final ServletContext context = StandInServices.start();
        // Logging in through the auth service supplies the token and the user id used below.
        AuthenticationResponse alice = ServiceNDI.getInstance().getAuthService().authenticateAuthLogin("alice", "alice-pw");
        byte[] data = new byte[70000];
        // A fixed seed gives the same bytes on every run.
        new Random(11).nextBytes(data);
        Map file = new HashMap();
        file.put("getFileName", "report.bin");
        file.put("getFileSize", Integer.valueOf(data.length));
        // a stream that hands the bytes over in two reads, as an upload stream may
        file.put("getInputStream", new SequenceInputStream(new ByteArrayInputStream(data, 0, 30000),
                new ByteArrayInputStream(data, 30000, data.length - 30000)));
        FileTransferForm form = new FileTransferForm();
        form.setChannelID(new String[] { "4" });
        form.setFile((FormFile) Fakes.of(FormFile.class, file));
        Map attributes = new HashMap();
        // The action finds the caller's token and User object in the request attributes under
        // these two keys.
        attributes.put("com.belbenex.foundation.RequestToken", alice.getToken());
        attributes.put("authenticated com.belbenex.foundation.User object",
                ServiceNDI.getInstance().getUserService().getUserByID(alice.getToken(), alice.getUserid()));
        Map request = new HashMap();
        request.put("getAttribute", attributes);
        Map response = new HashMap();
        ActionMapping mapping = new ActionMapping();
        // Only a "success" forward exists, and the upload is expected to end there.
        mapping.addForwardConfig(new ActionForward("success", "/uploaded.jsp", false));
        FileUploadAction action = new FileUploadAction();
        action.setServlet(new ActionServlet() {
            public ServletContext getServletContext() { return context; }
        });

        ActionForward forward = action.execute(mapping, form,
                (HttpServletRequest) Fakes.of(HttpServletRequest.class, request),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, response));

        assertEquals("/uploaded.jsp", forward.getPath());
        // The action sets a Downloadurl header holding the base download URL, without the stored
        // name.
        assertEquals("http://localhost:8080/ic_filetrans/load.cgi", ((Map) response.get("getHeader")).get("Downloadurl"));
        String url = form.getFileURL();
        // The file URL is the base URL, then a stored name made of word characters, then the
        // original file name.
        assertTrue(url, url.matches("http://localhost:8080/ic_filetrans/load.cgi/\\w+/report.bin"));

        Map config = new HashMap();
        config.put("getServletContext", context);
        FileTransRedirectorServlet servlet = new FileTransRedirectorServlet();
        // The servlet is given only the shared context, from which it finds the stored files.
        servlet.init((ServletConfig) Fakes.of(ServletConfig.class, config));
        assertArrayEquals(data, (byte[]) download(servlet, url)[0]);
        // a stored name that is not there, or one leaving the transfer folder: not found
        assertEquals(Integer.valueOf(404), download(servlet, "http://localhost:8080/ic_filetrans/load.cgi/nosuch/report.bin")[1]);
        // Going up with ".." must not reach files outside the transfer folder; it answers 404 like
        // any unknown name.
        assertEquals(Integer.valueOf(404), download(servlet, "http://localhost:8080/ic_filetrans/load.cgi/../../../pom.xml/x")[1]);
    }
}
