/*
 * Stand-in for the RTML library's principal: a public key hash.
 */
package edu.stanford.rt.credential;

public class Principal {
    private String hash;

    public Principal(String hash) {
        this.hash = hash;
    }

    public String toString() {
        return hash;
    }
}
