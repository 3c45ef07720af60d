package com.belbenex.common.remoteservice;

/*
 * This is thrown when there's a problem initializing our ServerAccessPoint in
 * some way.
 */
public class ServerAccessPointInitializationException extends Exception {

}
