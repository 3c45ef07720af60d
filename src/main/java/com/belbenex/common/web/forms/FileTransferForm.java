/*
 * Form bean for a file upload. It carries the uploaded file, raw bytes or a URL for the file, plus
 * chunk values (chunk number, chunk count, chunk size and an upload session key) set from the
 * request. It adds no validation of its own.
 */
package com.belbenex.common.web.forms;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class FileTransferForm extends MessageForm {
    private byte[]   fileData = null;

    private FormFile file     = null;

    private String   fileURL  = null;

    /**
     * The chunk fields hold 0 until set and, unlike the file fields, are not cleared by reset.
     */
    int              chunkNumber;

    int              numberOfChunks;

    int              chunkSize;

    String           uploadSessionKey;

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public FormFile getFile() {
        return file;
    }

    public void setFile(FormFile file) {
        this.file = file;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public void setFileURL(URL aURL) {
        // Stores the URL's string form; a null URL raises NullPointerException, while the String
        // overload accepts null.
        this.fileURL = aURL.toString();
    }

    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Runs the inherited reset first, then clears only the three file fields.
        super.reset(mapping, request);
        fileData = null;
        file = null;
        fileURL = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // Returns null without calling the inherited validate, so this form never reports a
        // validation error; Struts treats a null result as success.
        return (null);
    }

    public String getUploadSessionKey() {
        return uploadSessionKey;
    }

    public void setUploadSessionKey(String uploadSessionKey) {
        this.uploadSessionKey = uploadSessionKey;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkNumber() {
        return chunkNumber;
    }

    public void setChunkNumber(int chunkNumber) {
        this.chunkNumber = chunkNumber;
    }

    public int getNumberOfChunks() {
        return numberOfChunks;
    }

    public void setNumberOfChunks(int numberOfChunks) {
        this.numberOfChunks = numberOfChunks;
    }
}
