/*
 * Checked exception with no fields; AbstractClient.start catches it and retries.
 */
package com.belbenex.common.remoteservice;

@SuppressWarnings("serial")
public class NoSuchServerForServerAccessPointException
    extends Exception
{
}
