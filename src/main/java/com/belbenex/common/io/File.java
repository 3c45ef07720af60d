/*
 * A java.io.File whose path is rewritten on construction so that path components stored as symlink
 * marker files are replaced by their targets. It also has static helpers that delete or size a
 * whole tree. Every constructor passes through the String constructor, which calls unlink. unlink
 * walks from the leaf up to the root and calls getLinkSource on each component.
 */
package com.belbenex.common.io;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class File extends java.io.File
{
	
	public static final String SYMLINK_HEADER = "!<symlink>";
	public static String CYGWIN_ROOT;
	/**
	 * If the property is unset, the root is empty and then becomes just the separator, so on Unix
	 * it is "/".
	 */
	static
	{
		CYGWIN_ROOT =  System.getProperty("CYGWINROOT");
		if (CYGWIN_ROOT == null) CYGWIN_ROOT = "";
		if (! CYGWIN_ROOT.endsWith(separator)) {
			CYGWIN_ROOT = CYGWIN_ROOT + separator;
		}
	}

	public File(String pathname) {
		super(unlink(pathname));
	}

	public File(String parent, String child)
	{
		// The separator is added only when the parent lacks one, so ("/tmp/", "x") and ("/tmp",
		// "x") both give "/tmp/x" before unlinking.
		this( parent.endsWith(separator) ? parent+child : parent + separator + child);
	}

	public File(java.io.File parent, String child)
	{
		this( parent.getAbsolutePath().endsWith(separator) ? parent.getAbsolutePath()+child : parent.getAbsolutePath() + separator + child);
	}


	/**
	 * Builds the result right to left by prefixing each component onto the tail. An absolute link
	 * target returns the target plus the tail and drops the remaining ancestors. A target starting
	 * with "/" that is not absolute resolves under CYGWIN_ROOT. A relative target replaces that
	 * component's name, and the walk continues with the parent.
	 */
	protected static  String unlink( String path) {
		// walk up the path, replacing each symlink file with its target
		java.io.File start = new java.io.File(path);
		java.io.File tracking = start;
		String unlinkedPath = "";

		while (tracking != null) {
			String linkSource = getLinkSource(tracking);
			// The root and a leading relative component get no separator, so "a/b" stays relative.
			String sep = (tracking.getParentFile() != null || tracking.isAbsolute()) ? separator : "";
			if (linkSource == null) {
				unlinkedPath = sep + tracking.getName() + unlinkedPath;
			}else {
				java.io.File absolute = new java.io.File(linkSource);
				if (absolute.isAbsolute()) {
					return linkSource + unlinkedPath;
				}
				// file path relative to cygwin root
				if (linkSource.startsWith("/")) {
					return CYGWIN_ROOT + linkSource.substring(1) + unlinkedPath;
				}
				unlinkedPath = sep + linkSource + unlinkedPath;
			}
			tracking = tracking.getParentFile();
		}
		// For "/a/b" the root component has an empty name but still adds a separator, giving
		// "//a/b", so one separator is removed.
		if (unlinkedPath.startsWith(separator + separator)) unlinkedPath = unlinkedPath.substring(1);

		return unlinkedPath;
	}

	public long length() {
		return length(this);
	}


	/**
	 * Returns the first line's text from the header's length up to the first NUL. Returns null for
	 * an unreadable file or directory, an empty file, a line without the header, or a line with no NUL.
	 */
	protected static String getLinkSource(java.io.File file) {
		BufferedReader br = null;
		String firstLine = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		}catch(FileNotFoundException e) {
			return null;
		}

		try {
			firstLine = br.readLine();
		}catch(IOException e) {
			return null;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
		if (firstLine == null) return null;
		if (!firstLine.startsWith(SYMLINK_HEADER)) return null;

		try {
			return  firstLine.substring(SYMLINK_HEADER.length(), firstLine.indexOf((char) 0));
		} catch (StringIndexOutOfBoundsException e) {
			return null;
		}
	}




	/**
	 * Children are deleted first so the directory is empty when its own delete runs.
	 */
	public static void delete(java.io.File f)
	{
		if (f == null) return;

		if (f.isDirectory())
		{
			java.io.File[] files = f.listFiles();
			if (files != null)
				for (int i=0; i<files.length; i++)
					delete(files[i]);
		}
		f.delete();
	}


	/**
	 * Only non-directories add bytes, so null or an unlistable directory gives 0.
	 */
	public static long length(java.io.File f)
	{
		long size = 0;
		if (f == null) return size;

		if (f.isDirectory())
		{
			java.io.File[] files = f.listFiles();
			if (files != null)
				for (int i=0; i<files.length; i++)
					size = size + length(files[i]);
		}
		else
		{
			size = size + f.length();
		}
		return size;
	}
}
