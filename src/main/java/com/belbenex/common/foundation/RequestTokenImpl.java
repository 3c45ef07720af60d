package com.belbenex.common.foundation;

import com.belbenex.foundation.RequestToken;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;

/**
 * This class implements 'RequestToken' interface.
 */
public class RequestTokenImpl implements RequestToken, Externalizable
{

	public static final long serialVersionUID = 1l;

	public static final String CHARACTOR_ENCODING_STYLE = "UTF-8";

	private static final String PROTOCAL_PREFIX = "http://";

	private String principal;
	private String resource;
	private String token;

	public RequestTokenImpl()
	{
	}

	public RequestTokenImpl(String domain, int id, String token)
	{
		this.principal = createPrincipal(domain, id);
		this.resource = createResource(domain);
		this.token = token;
	}

	/**
	 * Returns the principal representing the client user.
	 * 
	 * @return the Principal
	 */
	public String getPrincipal()
	{
		return principal;
	}

	/**
	 * Returns the resource covered by the token - which is the server in this implementation.
	 * 
	 * @return the resource.
	 */
	public String getResource()
	{
		return resource;
	}

	/**
	 * Returns the token encoded into a byte array.
	 * 
	 * @return the encoded token, or <code>null</code> if the encoding is unsupported.
	 */
	public byte[] getEncodedData()
	{
		// A null token throws NullPointerException here rather than returning null.
		byte[] encodedData = null;
		try
		{
			encodedData = token.getBytes(CHARACTOR_ENCODING_STYLE);
		} catch (UnsupportedEncodingException e)
		{
		}
		return encodedData;
	}

	///////////////////////////////////////////////////////////
	// private utilities
	///////////////////////////////////////////////////////////
	private static String createPrincipal(String domain, int id)
	{
		StringBuffer buffer = new StringBuffer(PROTOCAL_PREFIX);
		buffer.append(domain).append("/user/").append(Integer.toString(id));
		return buffer.toString();
	}

	private static String createResource(String domain)
	{
		StringBuffer buffer = new StringBuffer(PROTOCAL_PREFIX);
		buffer.append(domain);
		return buffer.toString();
	}

	///////////////////////////////////////////////////////////
	// Externalizable interface implementation
	///////////////////////////////////////////////////////////
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Any failure, including an unknown version, is printed and then thrown to the caller.
		try
		{
			int version = in.readInt();
			switch (version)
			{
			case 1:
				this.principal = (String) in.readObject();
				this.resource = (String) in.readObject();
				this.token = (String) in.readObject();
				break;
			default:
				throw new IOException(
					"Version '" + version + "' is unsupported for deserialization");
			}
		} catch (Exception ex)
		{
			System.out.print("Exception: " + ex);
			ex.printStackTrace();
			if (ex instanceof ClassNotFoundException)
				throw (ClassNotFoundException) ex;
			if (ex instanceof IOException)
				throw (IOException) ex;
			IOException ioe = new IOException("Deserialization failed: " + ex);
			ioe.initCause(ex);
			throw ioe;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Format version 1; readExternal expects this value and then the three fields in this
		// order.
		out.writeInt(1);
		out.writeObject(principal);
		out.writeObject(resource);
		out.writeObject(token);
	}

	public String toString()
	{
		return this.getPrincipal();
	}
}
