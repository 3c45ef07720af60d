/*
 * Checked exception for policy configuration; the constructors pass a message, a cause or both to
 * Exception.
 */
package com.belbenex.common.security.permissioning;

public class PermissioningException extends Exception {
   public PermissioningException(String s) {
      super(s);
   }
   public PermissioningException(Throwable t) {
      super(t);
   }
   public PermissioningException(String s, Throwable t) {
      super(s, t);
   }
}
