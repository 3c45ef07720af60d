/*
 * Describes one file to be posted, with its size, display name and post text. The constructor
 * rejects a null, missing or directory file, then takes the size and display name from the file. A
 * later setSpec replaces the name, and addPostText appends to the post text.
 */
package com.belbenex.mdk;

import com.belbenex.mdk.exception.MDKException;

import java.io.File;
import java.io.FileNotFoundException;

public class FilePost {
	private String spec;
	private String pretty;
	private long size;
	/**
	 * Starts empty, so getPostText never returns null.
	 */
	private String after="";
	private File file;

	public FilePost() {
		// NOP
	}

	public FilePost(File file, String postText) throws FileNotFoundException, MDKException {
		if ((file == null) || (!file.exists())) {
			throw new FileNotFoundException("Invalid file.");
		}
		
		if (file.isDirectory()) {
			throw new MDKException("File cannot be a directory");
		}
		
		this.file = file;
		size = file.length();
		pretty = file.getName();
		if (postText!=null) {
			after = postText;
		}
	}
	
	public void setSpec(String spec) {
		this.spec = spec;
		// For "docs/a.txt", lastIndexOf returns 4, so the name becomes "a.txt". With no slash it
		// returns -1 and the whole spec is kept. A null spec throws NullPointerException.
		pretty = spec.substring(spec.lastIndexOf('/')+1);
	}

	public void setSize(long size) {
		this.size = size;
	}
	
	public void addPostText(String text) {
		// A null argument leaves the text unchanged instead of appending "null".
		after = (text==null)?(after):(after+text);
	}

	public String toString() {
		return "FilePost:\n" +
		       "Spec-["+spec+"] size-["+size+"] pretty-["+pretty+"] postText-["+after+"]";
	}
	
	public String getPostText() {
		return after;
	}

	public File getFile() {
		return file;
	}

	public long getSize() {
		return size;
	}
	
	/* 
	 * Returns the spec set on this file post
	 */
	public String getSpec() {
		return spec;
	}
	
	/*
	 * Returns the file name portion of the fully qualified file name
	 */
	public String getName() {
		return pretty;
	}
}
