package com.helpshift;

/** Stand-in for the Helpshift support SDK: thrown by install on an Android version it does not run on. */
public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
