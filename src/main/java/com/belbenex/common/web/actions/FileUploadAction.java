/*
 * Handles a file upload form and sends the file to the file transfer service in chunks. It first
 * checks that a non-empty file name is present and that the file, user and group services can be
 * found. It then resolves destinations from the form and falls back to a fixed group when none are
 * given. The file is read in chunks of up to 5 MB, each posted under one session key, and the URL
 * returned by the last post is stored on the form. The uploadFailure and uploadSuccess hooks run
 * before the failure or success forward is returned.
 */
package com.belbenex.common.web.actions;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.service.ServiceException;
import com.belbenex.common.web.Constants;
import com.belbenex.common.web.forms.FileTransferForm;
import com.belbenex.common.web.util.FoundationUtils;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousFileTransferService;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.util.MessageResources;

/**
 * This is the action class for the file upload page.
 *
 */



public class FileUploadAction extends DestinationsAction {
    private Logger logger = LogFactory.getInstance("actions", this.getClass());


    public ActionForward processRequest(RequestToken token, 
                                        ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response )
        throws IOException, ServletException {

        // Collects errors from every stage, including destination lookups, and is saved to the
        // request only on the failure paths.
        ActionErrors errors = new ActionErrors();
        
        FileTransferForm fileForm = null;
        
        try{    
            // A form of another type throws ClassCastException here, which the catch below treats
            // the same as a missing or invalid form.
            fileForm = (FileTransferForm) form;
            if (null == fileForm) {
                throw new java.lang.IllegalArgumentException("FileTransferForm is null.");
            }
            // No file part at all is not an error: the request is sent to the start forward, as it
            // is on a first visit to the page.
            if (null == fileForm.getFile()) {
                System.out.println("forwarding to start");
                return mapping.findForward("start");
            } else if (null == fileForm.getFile().getFileName()) {
                throw new java.lang.IllegalArgumentException("Bad upload file (filename is null)");
            } else if ("".equals(fileForm.getFile().getFileName())) {
                throw new java.lang.IllegalArgumentException("Bad upload file (filename is empty)");
            }
        }
        catch(Exception e){
            servlet.log("FileTransferForm is empty or invalid: ", e);
            // Any form problem ends here with a generic error and the generic.failure forward; the
            // hooks are not called for this case.
            errors.add(ActionErrors.GLOBAL_ERROR,
                new ActionError("error.form.invalid",
                                        FileUploadAction.class.getName()));
            saveErrors(request, errors);
            return mapping.findForward("generic.failure");         
        }
        
        // check the service references
        SynchronousFileTransferService fileService = null;
        SynchronousUserService userService = null;
        SynchronousGroupService groupService = null;
        
        try{
            // All three services are looked up by class name and each is required; a missing one
            // raises ServiceException, which is handled like any lookup failure.
            fileService = (SynchronousFileTransferService)
                                 sndi.getServiceByClass("com.belbenex.foundation.SynchronousFileTransferService");
            userService = (SynchronousUserService)
                                 sndi.getServiceByClass("com.belbenex.foundation.SynchronousUserService");
            groupService = (SynchronousGroupService)
                                 sndi.getServiceByClass("com.belbenex.foundation.SynchronousGroupService");
            if(null == fileService){
                throw new ServiceException("SynchronousFileTransferService", "FileUploadAction: service not found");
            }
            if(null == userService){
                throw new ServiceException("SynchronousFileTransferService", "FileUploadAction: service not found");
            }
            if(null == groupService){
                throw new ServiceException("SynchronousFileTransferService", "FileUploadAction: service not found");
            }
        }
        catch(Exception e){
            servlet.log("RMI Service error in FileUploadAction: ",e);
            errors.add(ActionErrors.GLOBAL_ERROR, 
                    new ActionError("file.upload.error.failed", e));
            // The hook runs with null destinations because none have been resolved yet, and before
            // saveErrors, so an override can still add errors.
            this.uploadFailure(token, mapping, fileForm, request, response, null, errors);
            saveErrors(request, errors);
            return   mapping.findForward("failure");
        }

        // attempt to complete the upload
        
        User authUser = (User)request.getAttribute(Constants.AUTH_USER_KEY);
        // Null attribute arrays are accepted because retreiveDestinations replaces them with empty
        // ones; found groups and users are also stored on the request.
        Destination[] destinations = 
        this.retreiveDestinations(token, fileForm, groupService, null, userService, 
                                  null, errors, request);
        if((null == destinations) || (destinations.length == 0)){
            // fall back to the group with ID 4 by default
            
            String grp = String.valueOf(4);
            // The ID flag true is the same as the one used for the ChannelID field; a Group[]
            // result can stand in for Destination[] because arrays in Java are covariant.
            destinations = FoundationUtils.getValidGroups(token, 
                                                          new String[]{grp}, 
                                                          groupService, 
                                                          true, 
                                                          errors);
        }        
        FormFile file = fileForm.getFile();
        String fileName = file.getFileName();
        int bytesToSend = 0;
        URL fileURL = null;        
        byte[] data = null;
        int bytesRead = 0;
        int bytesSent = 0;
        // 5 * 1024 * 1024 = 5,242,880 bytes, the largest chunk sent in one postFileChunk call.
        int MAX_RMI_CHUNKSIZE = 5 * 1024 * 1024; /* 5 MB */
        int rmiChunkNumber = 1;
        int rmiChunkSize = MAX_RMI_CHUNKSIZE;
        // Joins the user's URI, the file name and the current time so that all chunks of one
        // upload share a key and another upload of the same file gets a new one. It relies on the
        // authenticated User being stored under AUTH_USER_KEY.
        String uploadSessionKey = "uploadsessionkey"+":"+authUser.getURI()+"#file:"+fileName+"#timestamp:"+System.currentTimeMillis();


        
        
        // The remaining count starts at the file size and drops by one chunk size per pass; the
        // loop ends on the pass where the remainder fits in one chunk.
        bytesToSend = file.getFileSize();

        InputStream in = null;
            try {
            boolean finishedPosting = false;
            data = new byte[rmiChunkSize];
            in = file.getInputStream();
                while( ! finishedPosting ){
                // Trace for a 12,582,912-byte file: passes 1 and 2 send 5,242,880 bytes each,
                // leaving 2,097,152, so pass 3 sends that and is flagged as finished. A zero-byte
                // file sends a single empty chunk flagged as finished.
                if (rmiChunkSize >= bytesToSend) {
                    rmiChunkSize = bytesToSend;
                    finishedPosting = true;
                    // The last chunk gets an array of exactly its size, so data.length always
                    // matches the count passed to postFileChunk.
                    data = new byte[rmiChunkSize];
                }
                else
                {
                    // Full-size chunks reuse the buffer; the read below fills every byte anyway,
                    // so clearing it does not change what is sent.
                    Arrays.fill( data, (byte)0 );
                }
                // The whole chunk must be read before the stream ends, so a stream that ends
                // early fails the upload.
                bytesRead = 0;
                int n;
                // A single read may return fewer bytes than asked for, so this loop keeps reading
                // until the chunk is full or the stream ends.
                while (bytesRead < rmiChunkSize
                       && (n = in.read( data, bytesRead, rmiChunkSize - bytesRead )) != -1) {
                    bytesRead += n;
                }
                if (bytesRead != rmiChunkSize) {
                    throw new java.lang.IllegalArgumentException( "Incomplete file: bytesRead="+bytesRead+ bytesSent +" file size="+file.getFileSize() );
                }

                // Each chunk carries its 1-based number and the finished flag; only the URL
                // returned by the last call is kept.
                fileURL = fileService.postFileChunk(token, authUser,
                               destinations, 
                               fileName, 
                               data, rmiChunkSize, rmiChunkNumber, finishedPosting, uploadSessionKey);
                bytesToSend -= rmiChunkSize;
                bytesSent += rmiChunkSize;
                rmiChunkNumber++;
                    
            }
            
            // Reaching the end of the loop without a URL from the service counts as a failed
            // upload.
            if( fileURL == null )
            {
                throw new Exception( "Unable to determine URL for uploaded file" );
            }
            fileForm.setFileURL( fileURL );
        } catch(Exception e){
            servlet.log("File upload failed: ", e);
            errors.add(ActionErrors.GLOBAL_ERROR, 
                    new ActionError("file.upload.error.failed", e));
            // Unlike the service-lookup failure, the hook here receives the destinations that were
            // resolved.
            this.uploadFailure(token, mapping, fileForm, request, response, destinations, errors);
            saveErrors(request, errors);
            return   mapping.findForward("failure");
        } finally {
            // Runs on success and failure alike so the upload stream is always closed; an error
            // while closing is ignored, so it cannot replace the real outcome.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }     
         
        // Called before the forward is chosen, so the hook can still change the response, as the
        // default implementation does with a header.
        this.uploadSuccess(token, mapping, fileForm, request, response, destinations, errors);

   
        // if a success redirect was specified, see if its a valid forward
        if(null != fileForm.getSuccessRedirect()){
            // A redirect name with no matching forward in the mapping is ignored, and the plain
            // success forward is used instead.
            ActionForward forward = mapping.findForward(fileForm.getSuccessRedirect());
            if(null != forward){
                return forward;
            }
        }
        
        return mapping.findForward("success");
    }
        
        
    /**
     * Extension point called before the failure forward; this version does nothing and leaves
     * errors unchanged.
     */
    protected void uploadFailure(RequestToken token, 
                                    ActionMapping mapping,
                                    FileTransferForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    Destination[] destinations,
                                    ActionErrors errors) {
        // just fall back and go to the failure ActionForward
    }
        
    /**
     * Extension point called after a complete upload; subclasses that override it replace the
     * header below unless they call this version.
     */
    protected void uploadSuccess(RequestToken token, 
                                 ActionMapping mapping,
                                    FileTransferForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    Destination[] destinations,
                                    ActionErrors errors) {
                
        // pass the configured download site url back as a response header
        MessageResources resources = (MessageResources) this.getServlet().getServletContext().getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
        // Reads the Struts MessageResources that the servlet context holds under
        // Globals.MESSAGES_KEY, so the value comes from the application's message bundle.
        String siteurl = resources.getMessage("website.download.url");
        
        response.addHeader("Downloadurl",siteurl);
        
    }
}
