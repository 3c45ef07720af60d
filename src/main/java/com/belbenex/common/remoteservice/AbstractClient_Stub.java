/*
 * RMI client-side proxy through which a remote caller reaches an exported client's updateAvailable
 * callback. The static initializer resolves the ServerReferenceListener.updateAvailable Method
 * once. Each call hands that Method, its argument and a fixed operation hash to the RemoteRef
 * supplied at construction.
 */
package com.belbenex.common.remoteservice;

import java.lang.reflect.Method;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AbstractClient_Stub
    extends RemoteStub
    implements ServerReferenceListener
{
    private static final long serialVersionUID = 2L;
    
    private static Method $method_updateAvailable_0;    
    private static Class<?> serverReferenceListenerClass;
    private static Class<?> serverReferenceClass;
  

    static {
        try {
            // Class lookups are cached in the static fields. A missing method becomes
            // NoSuchMethodError, which fails class initialization.
            $method_updateAvailable_0 = (serverReferenceListenerClass != null ? serverReferenceListenerClass 
                    : (serverReferenceListenerClass = classForName("com.belbenex.common.remoteservice.ServerReferenceListener")))
                    .getMethod(
                "updateAvailable"
                , new java.lang.Class[] {serverReferenceClass != null ? 
                        serverReferenceClass : (serverReferenceClass = classForName("com.belbenex.common.remoteservice.ServerReference"))});
            
        } catch (java.lang.NoSuchMethodException e) {
            throw new java.lang.NoSuchMethodError(
                "stub class initialization failed");        
        }
    }
    
    public AbstractClient_Stub(RemoteRef ref) {
        super(ref);
    }
    
    static Class<?> classForName(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            // Turns the checked lookup failure into an Error so it can escape the static
            // initializer.
            throw new NoClassDefFoundError( e.getMessage());
        }
        
    }
    
    public void updateAvailable(ServerReference paramArg0)
        throws java.lang.Exception
    {
        // Blocks until the remote call returns. Any remote or application exception propagates to
        // the caller.
        ref.invoke(this, $method_updateAvailable_0, new java.lang.Object[] {paramArg0}, 5393420390435571031L);
    }

}
