/*
 * Acts as the client-side proxy for an object exported through Java RMI, turning each call on the
 * RemoteServerManager, ServerReference and RemoteServerControl interfaces into a remote
 * invocation. When the class loads, the static block looks up the reflective Method for each of
 * the 28 remote operations and keeps it in a static field, resolving every class it needs by name
 * once and caching it. Each public method then packs its arguments into an Object array and passes
 * it, with the cached Method and a fixed long hash, to the RemoteRef given to the constructor. It
 * then casts or unboxes the returned Object. A failed lookup during loading becomes an Error, so a
 * signature mismatch stops the class from initialising rather than failing later at call time.
 */
package com.belbenex.common.remoteservice;

import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Every method declares throws Exception because RemoteRef.invoke does, so transport failures and
 * exceptions raised by the remote implementation both reach the caller through that clause. The
 * class adds no instance state beyond the reference held by RemoteStub.
 */
public final class RemoteServerManagerImpl_Stub extends RemoteStub implements RemoteServerManager, ServerReference, RemoteServerControl, Remote {

  /**
   * Stub instances travel between JVMs in serialized form, so both sides must agree on this value.
   * Changing it makes stubs serialized with the old value fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 2;

  /**
   * Each Method field is assigned once in the static block and read on every call of its
   * operation. The suffixes run from 0 to 27 in order of method name, compared character by
   * character, so listProviders comes before listenerWasAdded.
   */
  private static Method $method_getConfigs_0;
  private static Method $method_getData_1;
  private static Method $method_getProvider_2;
  /**
   * This is kept apart from $method_getProvider_2 because the two overloads differ only in the
   * extra URL parameter, and each needs its own Method and hash.
   */
  private static Method $method_getProvider_3;
  private static Method $method_getProviderConfigs_4;
  private static Method $method_getProviderIDs_5;
  /**
   * This is the String-taking overload of getProviderIDs; the no-argument form uses the field
   * above.
   */
  private static Method $method_getProviderIDs_6;
  private static Method $method_getProviders_7;
  private static Method $method_getServerInfo_8;
  private static Method $method_getServerLocation_9;
  private static Method $method_getServerName_10;
  private static Method $method_isOnline_11;
  private static Method $method_isRegistered_12;
  private static Method $method_listConsumers_13;
  /**
   * This is the String-keyed overload of listConsumers; the field above takes a ServerReference
   * instead.
   */
  private static Method $method_listConsumers_14;
  private static Method $method_listProviders_15;
  private static Method $method_listenerWasAdded_16;
  private static Method $method_listenerWasRemoved_17;
  private static Method $method_ping_18;
  private static Method $method_registerConsumer_19;
  /**
   * This is the String-keyed registerConsumer; like the withdrawConsumer pair below, it shares the
   * listener parameter with its ServerReference-keyed twin.
   */
  private static Method $method_registerConsumer_20;
  private static Method $method_registerReference_21;
  private static Method $method_setUniqueId_22;
  /**
   * These are the only two operations looked up on RemoteServerControl, and both take no
   * arguments.
   */
  private static Method $method_shutdownServer_23;
  private static Method $method_startServer_24;
  private static Method $method_withdrawConsumer_25;
  private static Method $method_withdrawConsumer_26;
  private static Method $method_withdrawReference_27;

  /**
   * These Class caches are package-private and non-final, and each stays null until the first
   * lookup that needs that class fills it through $class. Later lookups reuse the stored object.
   * String and URL are resolved by name exactly like the project's own interfaces.
   */
  static Class $class_java_lang_String;
  static Class $class_java_net_URL;
  static Class $class_com_belbenex_common_remoteservice_RemoteServerManagerListener;
  static Class $class_com_belbenex_common_remoteservice_ServerReference;
  static Class $class_com_belbenex_common_remoteservice_RemoteServerControl;
  static Class $class_com_belbenex_common_remoteservice_RemoteServerManager;
  /**
   * This cache is needed only for the parameter types of listenerWasAdded and listenerWasRemoved.
   */
  static Class $class_com_belbenex_common_remoteservice_ServerReferenceListener;

  static {
    // Only NoSuchMethodException is caught here. A missing class surfaces instead as
    // NoClassDefFoundError thrown by $class, so either kind of mismatch aborts initialisation.
    try {
      // Methods are looked up on the interface that declares them, here ServerReference, rather
      // than on this class. The empty Class array selects the no-argument form.
      $method_getConfigs_0 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getConfigs", new Class[] {});
      // This is the first lookup that needs String. The ternary sees the null cache, calls $class
      // and stores the result inside the same expression, so every later String parameter reuses
      // that Class.
      $method_getData_1 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getData", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String")))
      });
      // The parameter array, not the name, separates getProvider(String) from the two-argument
      // overload resolved next.
      $method_getProvider_2 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("getProvider", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String")))
      });
      // The entries of the Class array must follow the declared parameter order, String then URL.
      // Reversing them would make getMethod throw NoSuchMethodException. This is also the first
      // lookup that fills the URL cache.
      $method_getProvider_3 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("getProvider", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String"))), 
        (($class_java_net_URL != null) ? $class_java_net_URL : 
         ($class_java_net_URL = 
          $class("java.net.URL")))
      });
      // The URL class is already cached by the getProvider lookup above, so only the method search
      // happens here.
      $method_getProviderConfigs_4 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("getProviderConfigs", new Class[] {
        (($class_java_net_URL != null) ? $class_java_net_URL : 
         ($class_java_net_URL = 
          $class("java.net.URL")))
      });
      // With an empty parameter array this resolves the no-argument getProviderIDs, which is
      // distinct from the String overload that follows.
      $method_getProviderIDs_5 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("getProviderIDs", new Class[] {});
      $method_getProviderIDs_6 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("getProviderIDs", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String")))
      });
      $method_getProviders_7 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("getProviders", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String")))
      });
      // Return types play no part in getMethod matching, so ServerInfo needs no Class field of its
      // own.
      $method_getServerInfo_8 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getServerInfo", new Class[] {});
      $method_getServerLocation_9 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getServerLocation", new Class[] {});
      $method_getServerName_10 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("getServerName", new Class[] {});
      $method_isOnline_11 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("isOnline", new Class[] {});
      // ServerReference serves both as the declaring type for some lookups and as the parameter
      // type here, and both uses read the same cache.
      $method_isRegistered_12 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("isRegistered", new Class[] {
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference")))
      });
      // The two listConsumers overloads share a name and differ only in whether the single
      // parameter is a ServerReference or a String.
      $method_listConsumers_13 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("listConsumers", new Class[] {
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference")))
      });
      $method_listConsumers_14 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("listConsumers", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String")))
      });
      $method_listProviders_15 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("listProviders", new Class[] {});
      // boolean.class is a class literal for the primitive type, so it needs neither a name lookup
      // nor a cache. The wrapper class Boolean would not match this parameter.
      $method_listenerWasAdded_16 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("listenerWasAdded", new Class[] {
        (($class_com_belbenex_common_remoteservice_ServerReferenceListener != null) ? $class_com_belbenex_common_remoteservice_ServerReferenceListener : 
         ($class_com_belbenex_common_remoteservice_ServerReferenceListener = 
          $class("com.belbenex.common.remoteservice.ServerReferenceListener"))), boolean.class
      });
      $method_listenerWasRemoved_17 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("listenerWasRemoved", new Class[] {
        (($class_com_belbenex_common_remoteservice_ServerReferenceListener != null) ? $class_com_belbenex_common_remoteservice_ServerReferenceListener : 
         ($class_com_belbenex_common_remoteservice_ServerReferenceListener = 
          $class("com.belbenex.common.remoteservice.ServerReferenceListener"))), boolean.class
      });
      $method_ping_18 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("ping", new Class[] {});
      // This is the first use of RemoteServerManagerListener, which fills its cache for the other
      // registerConsumer and both withdrawConsumer lookups.
      $method_registerConsumer_19 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("registerConsumer", new Class[] {
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))), 
        (($class_com_belbenex_common_remoteservice_RemoteServerManagerListener != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManagerListener : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManagerListener = 
          $class("com.belbenex.common.remoteservice.RemoteServerManagerListener")))
      });
      $method_registerConsumer_20 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("registerConsumer", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String"))), 
        (($class_com_belbenex_common_remoteservice_RemoteServerManagerListener != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManagerListener : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManagerListener = 
          $class("com.belbenex.common.remoteservice.RemoteServerManagerListener")))
      });
      $method_registerReference_21 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("registerReference", new Class[] {
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference")))
      });
      $method_setUniqueId_22 = 
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))).getMethod("setUniqueId", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String")))
      });
      // This is the first lookup against RemoteServerControl, so its Class is resolved and cached
      // here.
      $method_shutdownServer_23 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerControl != null) ? $class_com_belbenex_common_remoteservice_RemoteServerControl : 
         ($class_com_belbenex_common_remoteservice_RemoteServerControl = 
          $class("com.belbenex.common.remoteservice.RemoteServerControl"))).getMethod("shutdownServer", new Class[] {});
      $method_startServer_24 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerControl != null) ? $class_com_belbenex_common_remoteservice_RemoteServerControl : 
         ($class_com_belbenex_common_remoteservice_RemoteServerControl = 
          $class("com.belbenex.common.remoteservice.RemoteServerControl"))).getMethod("startServer", new Class[] {});
      // The withdrawConsumer overloads mirror registerConsumer, with the same two parameter
      // shapes: a ServerReference or String key plus a listener.
      $method_withdrawConsumer_25 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("withdrawConsumer", new Class[] {
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference"))), 
        (($class_com_belbenex_common_remoteservice_RemoteServerManagerListener != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManagerListener : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManagerListener = 
          $class("com.belbenex.common.remoteservice.RemoteServerManagerListener")))
      });
      $method_withdrawConsumer_26 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("withdrawConsumer", new Class[] {
        (($class_java_lang_String != null) ? $class_java_lang_String : 
         ($class_java_lang_String = 
          $class("java.lang.String"))), 
        (($class_com_belbenex_common_remoteservice_RemoteServerManagerListener != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManagerListener : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManagerListener = 
          $class("com.belbenex.common.remoteservice.RemoteServerManagerListener")))
      });
      $method_withdrawReference_27 = 
        (($class_com_belbenex_common_remoteservice_RemoteServerManager != null) ? $class_com_belbenex_common_remoteservice_RemoteServerManager : 
         ($class_com_belbenex_common_remoteservice_RemoteServerManager = 
          $class("com.belbenex.common.remoteservice.RemoteServerManager"))).getMethod("withdrawReference", new Class[] {
        (($class_com_belbenex_common_remoteservice_ServerReference != null) ? $class_com_belbenex_common_remoteservice_ServerReference : 
         ($class_com_belbenex_common_remoteservice_ServerReference = 
          $class("com.belbenex.common.remoteservice.ServerReference")))
      });
    } catch (NoSuchMethodException e) {
      // NoSuchMethodError is an Error, so the JVM passes it out of the static initialiser as it is
      // rather than wrapping it. The class is then left unusable, and later attempts to use it
      // raise NoClassDefFoundError. The message does not say which method was missing.
      throw new NoSuchMethodError(
        "stub class initialization failed");
    }
  }

  // constructors
  public RemoteServerManagerImpl_Stub(RemoteRef ref) {
    // RemoteStub stores the reference in its inherited protected field ref, which every method
    // below reads. That reference alone decides which remote object the calls reach.
    super(ref);
  }

  // methods from remote interfaces

  // implementation of getConfigs()
  public String[] getConfigs()
    throws Exception
  {
    // No-argument operations pass null rather than an empty array as the parameter list. The long
    // is this operation's method hash, which the remote side uses to choose the method. It must
    // correspond to the exported getConfigs() signature.
    Object $result = ref.invoke(this, $method_getConfigs_0, null, -2923657117290233134L);
    // The result is cast to the declared return type. A null result passes through, while an
    // object of any other type raises ClassCastException here.
    return ((String[]) $result);
  }

  // implementation of getData(String)
  public String getData(String $param_String_1)
    throws Exception
  {
    // The single argument goes into a one-element array whose order must match the parameter types
    // recorded in $method_getData_1.
    Object $result = ref.invoke(this, $method_getData_1, new java.lang.Object[] {$param_String_1}, -6379829477555263880L);
    return ((String) $result);
  }

  // implementation of getProvider(String)
  public ServerReference getProvider(String $param_String_1)
    throws Exception
  {
    // The caller receives whatever ServerReference the remote side returned, after the cast.
    Object $result = ref.invoke(this, $method_getProvider_2, new java.lang.Object[] {$param_String_1}, -6870677798753959836L);
    return ((ServerReference) $result);
  }

  // implementation of getProvider(String, URL)
  public ServerReference getProvider(String $param_String_1, URL $param_URL_2)
    throws Exception
  {
    // This takes the same path as the one-argument overload but with a different Method and hash.
    // Swapping either one would invoke the other remote operation.
    Object $result = ref.invoke(this, $method_getProvider_3, new java.lang.Object[] {$param_String_1, $param_URL_2}, 5537606716675058899L);
    return ((ServerReference) $result);
  }

  // implementation of getProviderConfigs(URL)
  public String[] getProviderConfigs(URL $param_URL_1)
    throws Exception
  {
    // The URL argument is wrapped like any other object parameter, and a String array comes back.
    Object $result = ref.invoke(this, $method_getProviderConfigs_4, new java.lang.Object[] {$param_URL_1}, -2353850134348741191L);
    return ((String[]) $result);
  }

  // implementation of getProviderIDs()
  public URL[] getProviderIDs()
    throws Exception
  {
    // This is the no-argument form; null is passed as the parameter list, as in every no-argument
    // operation.
    Object $result = ref.invoke(this, $method_getProviderIDs_5, null, -2682595266400369661L);
    return ((URL[]) $result);
  }

  // implementation of getProviderIDs(String)
  public URL[] getProviderIDs(String $param_String_1)
    throws Exception
  {
    // This is the same operation name as above, but the String argument selects a separate Method
    // and hash.
    Object $result = ref.invoke(this, $method_getProviderIDs_6, new java.lang.Object[] {$param_String_1}, 6457174685418546447L);
    return ((URL[]) $result);
  }

  // implementation of getProviders(String)
  public ServerReference[] getProviders(String $param_String_1)
    throws Exception
  {
    // The array result is cast as a whole to ServerReference[]. An array with any other runtime
    // component type would fail the cast even if its elements are ServerReferences.
    Object $result = ref.invoke(this, $method_getProviders_7, new java.lang.Object[] {$param_String_1}, 2274936280557746193L);
    return ((ServerReference[]) $result);
  }

  // implementation of getServerInfo()
  public ServerInfo getServerInfo()
    throws Exception
  {
    // ServerInfo is only cast here and not resolved in the static block, since only parameter
    // types were looked up.
    Object $result = ref.invoke(this, $method_getServerInfo_8, null, 1956221194280617205L);
    return ((ServerInfo) $result);
  }

  // implementation of getServerLocation()
  public URL getServerLocation()
    throws Exception
  {
    // This delegates to the remote object like every other accessor, so reading the location costs
    // a full round trip.
    Object $result = ref.invoke(this, $method_getServerLocation_9, null, 4581320653393564654L);
    return ((URL) $result);
  }

  // implementation of getServerName()
  public String getServerName()
    throws Exception
  {
    // The remote side supplies the name, and a null result is returned as it is.
    Object $result = ref.invoke(this, $method_getServerName_10, null, -8860807504110107708L);
    return ((String) $result);
  }

  // implementation of isOnline()
  public boolean isOnline()
    throws Exception
  {
    // Primitive results come back boxed, so the Boolean must be unboxed before returning.
    Object $result = ref.invoke(this, $method_isOnline_11, null, 5707437830134521699L);
    // Unboxing a null result here would throw NullPointerException.
    return ((Boolean) $result).booleanValue();
  }

  // implementation of isRegistered(ServerReference)
  public boolean isRegistered(ServerReference $param_ServerReference_1)
    throws Exception
  {
    // The ServerReference argument is sent as an ordinary object parameter of the invocation.
    Object $result = ref.invoke(this, $method_isRegistered_12, new java.lang.Object[] {$param_ServerReference_1}, -7241058580005564601L);
    return ((Boolean) $result).booleanValue();
  }

  // implementation of listConsumers(ServerReference)
  public RemoteServerManagerListener[] listConsumers(ServerReference $param_ServerReference_1)
    throws Exception
  {
    // This is the ServerReference-keyed listConsumers; the String-keyed overload below has its own
    // Method and hash.
    Object $result = ref.invoke(this, $method_listConsumers_13, new java.lang.Object[] {$param_ServerReference_1}, 318319494527899229L);
    return ((RemoteServerManagerListener[]) $result);
  }

  // implementation of listConsumers(String)
  public RemoteServerManagerListener[] listConsumers(String $param_String_1)
    throws Exception
  {
    // This is the String-keyed overload; apart from the Method and hash, its path is identical to
    // the one above.
    Object $result = ref.invoke(this, $method_listConsumers_14, new java.lang.Object[] {$param_String_1}, -564470396668217580L);
    return ((RemoteServerManagerListener[]) $result);
  }

  // implementation of listProviders()
  public String[] listProviders()
    throws Exception
  {
    // No argument is sent, and the String array result is cast directly.
    Object $result = ref.invoke(this, $method_listProviders_15, null, 9128392323526714228L);
    return ((String[]) $result);
  }

  // implementation of listenerWasAdded(ServerReferenceListener, boolean)
  public void listenerWasAdded(ServerReferenceListener $param_ServerReferenceListener_1, boolean $param_boolean_2)
    throws Exception
  {
    // The primitive flag is boxed because the parameter list is an Object array. invoke still
    // returns an Object, which is dropped because the operation is void.
    ref.invoke(this, $method_listenerWasAdded_16, new java.lang.Object[] {$param_ServerReferenceListener_1, new java.lang.Boolean($param_boolean_2)}, -7828170435902722472L);
  }

  // implementation of listenerWasRemoved(ServerReferenceListener, boolean)
  public void listenerWasRemoved(ServerReferenceListener $param_ServerReferenceListener_1, boolean $param_boolean_2)
    throws Exception
  {
    // This mirrors listenerWasAdded with the same argument packing, differing only in Method and
    // hash.
    ref.invoke(this, $method_listenerWasRemoved_17, new java.lang.Object[] {$param_ServerReferenceListener_1, new java.lang.Boolean($param_boolean_2)}, 6034899429404372457L);
  }

  // implementation of ping()
  public boolean ping()
    throws Exception
  {
    // A ping is a full remote call, so failure to reach the remote object surfaces as an exception
    // from invoke rather than as a false result.
    Object $result = ref.invoke(this, $method_ping_18, null, 587447140426392889L);
    return ((Boolean) $result).booleanValue();
  }

  // implementation of registerConsumer(ServerReference, RemoteServerManagerListener)
  public void registerConsumer(ServerReference $param_ServerReference_1, RemoteServerManagerListener $param_RemoteServerManagerListener_2)
    throws Exception
  {
    // Both arguments travel as one Object array in declared order, and nothing is returned.
    ref.invoke(this, $method_registerConsumer_19, new java.lang.Object[] {$param_ServerReference_1, $param_RemoteServerManagerListener_2}, 5797933265923528833L);
  }

  // implementation of registerConsumer(String, RemoteServerManagerListener)
  public void registerConsumer(String $param_String_1, RemoteServerManagerListener $param_RemoteServerManagerListener_2)
    throws Exception
  {
    // This is the String-keyed registerConsumer, which is packed and sent like the ServerReference
    // form.
    ref.invoke(this, $method_registerConsumer_20, new java.lang.Object[] {$param_String_1, $param_RemoteServerManagerListener_2}, -5720383360203349618L);
  }

  // implementation of registerReference(ServerReference)
  public boolean registerReference(ServerReference $param_ServerReference_1)
    throws Exception
  {
    // The boolean result is unboxed as in the other boolean operations below.
    Object $result = ref.invoke(this, $method_registerReference_21, new java.lang.Object[] {$param_ServerReference_1}, 4600475273752277560L);
    return ((Boolean) $result).booleanValue();
  }

  // implementation of setUniqueId(String)
  public void setUniqueId(String $param_String_1)
    throws Exception
  {
    // Nothing is returned, so the caller learns of a failure only through a thrown exception.
    ref.invoke(this, $method_setUniqueId_22, new java.lang.Object[] {$param_String_1}, 3550897417932972438L);
  }

  // implementation of shutdownServer()
  public boolean shutdownServer()
    throws Exception
  {
    // This operation comes from RemoteServerControl and is invoked through the same reference as
    // the manager calls.
    Object $result = ref.invoke(this, $method_shutdownServer_23, null, -4174229934696990780L);
    return ((Boolean) $result).booleanValue();
  }

  // implementation of startServer()
  public boolean startServer()
    throws Exception
  {
    // Like shutdownServer, this passes null parameters and unboxes the Boolean result.
    Object $result = ref.invoke(this, $method_startServer_24, null, 5905213081393327959L);
    return ((Boolean) $result).booleanValue();
  }

  // implementation of withdrawConsumer(ServerReference, RemoteServerManagerListener)
  public void withdrawConsumer(ServerReference $param_ServerReference_1, RemoteServerManagerListener $param_RemoteServerManagerListener_2)
    throws Exception
  {
    // This mirrors registerConsumer(ServerReference, ...) with its own Method and hash.
    ref.invoke(this, $method_withdrawConsumer_25, new java.lang.Object[] {$param_ServerReference_1, $param_RemoteServerManagerListener_2}, 8652727829456175072L);
  }

  // implementation of withdrawConsumer(String, RemoteServerManagerListener)
  public void withdrawConsumer(String $param_String_1, RemoteServerManagerListener $param_RemoteServerManagerListener_2)
    throws Exception
  {
    // This is the String-keyed withdrawal, which is packed and sent like its registerConsumer
    // counterpart.
    ref.invoke(this, $method_withdrawConsumer_26, new java.lang.Object[] {$param_String_1, $param_RemoteServerManagerListener_2}, -8045937833235871578L);
  }

  // implementation of withdrawReference(ServerReference)
  public boolean withdrawReference(ServerReference $param_ServerReference_1)
    throws Exception
  {
    // This is the counterpart of registerReference, with the same argument shape and boolean
    // result.
    Object $result = ref.invoke(this, $method_withdrawReference_27, new java.lang.Object[] {$param_ServerReference_1}, 4735385181203534080L);
    return ((Boolean) $result).booleanValue();
  }

  // stub class utility methods
  static Class $class(String className) {
    try {
      // Class.forName(String) uses the class loader that defined this stub, so every name must be
      // reachable from that loader.
      return (Class.forName(className));
    } catch (ClassNotFoundException e) {
      // Turning the checked ClassNotFoundException into NoClassDefFoundError lets the static block
      // call $class inside plain expressions. Only the message is carried over, not the original
      // exception as a cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
