package com.belbenex.mdk;

import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;

import java.io.File;
import java.net.URL;

public abstract class MDKUtils {
	
	private static final String ID = "$Id: MDKUtils.java,v 1.6, 2005-05-16 19:00:02Z, devuser$";

	public static boolean isAlert(Message m) {
		if(m==null) return false;
		Boolean  b = null;
		b = (Boolean)m.getAttributeValue( MessageAttribute.ALERT_MESSAGE );
		// A message without the alert attribute counts as not an alert.
		return (b==null? false:b.booleanValue());
	}
	
	/**
	 * Resolves a file system path first, then a resource relative to this class, then a system
	 * class loader resource; returns null rather than throwing when none is found.
	 */
	public static URL getURL(String source) {
		URL theurl = null;
		try {
			File file = new File(source);
			if (file.exists())  {
				theurl = file.toURL();			
			} else {
				//this is ok because MDKUtils is the current class
				theurl =
					(mdkUtilsClass == null ? (mdkUtilsClass =
						classForName("com.belbenex.mdk.MDKUtils")) : mdkUtilsClass)
						.getResource(source);
				if (theurl == null) {
					// Class.getResource resolves a name without a leading slash relative to this
					// package, so the system class loader is tried as a fallback from the
					// classpath root.
					theurl = ClassLoader.getSystemResource(source);
				}
			}
			
		}  catch (Exception e) {
			//do nothing - let the caller know there was a problem
			//by handling nulls gracefully
		}
		
		return theurl;
	}
	

	/**
	 * Lazily filled on first use by getURL and reused afterwards.
	 */
	static Class mdkUtilsClass;

	// Resolves a class by name, turning a missing class into a NoClassDefFoundError.
	static Class classForName(String className) {
		Class classDescriptor;
		try {
			classDescriptor = Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return classDescriptor;
	}
}
