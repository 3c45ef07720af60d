/*
 * Serializable URI view exposing scheme, host, port and path; equality, hashing and external form
 * are left to implementers.
 */
package com.belbenex.foundation;

import java.io.Serializable;

public interface URI extends Serializable 
{
    public String getScheme();
    public String getPath();
    public String getHost();
    public int getPort();

    public boolean equals(Object other);
    public int hashCode();
    public String toExternalForm();
    public String toString();        
}
