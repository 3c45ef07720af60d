/*
 * Client-side RMI proxy for a file transfer listener, in which processEvent hands the event to the
 * RemoteRef given to the constructor and that ref carries the call to the remote object. The
 * reflective Method is looked up once, during class initialization. A missing interface or method
 * therefore makes the class fail to load before any call is made.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.FileTransferServiceEvent;
import com.belbenex.foundation.FileTransferServiceListener;

import java.lang.reflect.Method;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Stand-in replacement for the RMICompiler generated stub.
 */
public final class RemoteFileTransferServiceListener_Stub extends RemoteStub
      implements FileTransferServiceListener {

   private static final long serialVersionUID = 2L;

   private static Method processEventMethod;

   static Class fileTransferServiceListenerClass;

   static Class fileTransferServiceEventClass;

   static {
      try {
         // Each Class field is resolved through findClass only while it is still null; if
         // getMethod finds no matching processEvent, NoSuchMethodError ends class initialization.
         processEventMethod = (fileTransferServiceListenerClass != null ? fileTransferServiceListenerClass
               : (fileTransferServiceListenerClass = findClass("com.belbenex.foundation.FileTransferServiceListener")))
               .getMethod(
                     "processEvent",
                     new Class[] { fileTransferServiceEventClass != null ? fileTransferServiceEventClass
                           : (fileTransferServiceEventClass = findClass("com.belbenex.foundation.FileTransferServiceEvent")) });
      } catch (NoSuchMethodException e) {
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }

   // constructors
   public RemoteFileTransferServiceListener_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so the static
    * initializer needs no catch for it.
    */
   static Class findClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   // implementation of interface methods
   public void processEvent(FileTransferServiceEvent event)
         throws Exception {
      // Sends the event as a one-element argument array; any exception from invoke, whether raised
      // remotely or in transport, goes straight to the caller.
      ref.invoke(this, processEventMethod, new Object[] { event },
            -5_72_91_49_75_04_52_62_8_69_4L);
   }
}
