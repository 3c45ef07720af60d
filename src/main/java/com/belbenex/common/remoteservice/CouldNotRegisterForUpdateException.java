/*
 * Checked exception with no message or fields; only its type carries meaning.
 */
package com.belbenex.common.remoteservice;

@SuppressWarnings("serial")
public class CouldNotRegisterForUpdateException extends Exception {

}
