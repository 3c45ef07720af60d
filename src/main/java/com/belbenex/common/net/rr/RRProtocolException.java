/*
 * Checked exception for message handling errors, with an optional detail text.
 */
package com.belbenex.common.net.rr;

public class RRProtocolException extends Exception
{
    public RRProtocolException () {super();}
    public RRProtocolException (String s) { super(s); }
}
