/*
 * STAND-IN, not the real class. com.sun.net.ssl.internal.ssl.Provider was the JDK's own TLS
 * provider class on old JDKs and is gone from Java 17; NegotiatorService still instantiates it.
 * This stand-in is a provider under the same name as the JDK's TLS provider ("SunJSSE") with no
 * services, so Security.addProvider(new Provider()) finds that name installed and changes nothing
 * (it returns -1), as it did on old JDKs.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {
    public Provider() {
        super("SunJSSE", 1.0, "Stand-in for the old JDK class; the JDK's own SunJSSE provider serves TLS");
    }
}
