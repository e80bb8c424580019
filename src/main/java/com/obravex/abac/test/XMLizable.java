package com.obravex.abac.test;

/**
 * An object that can write itself as XML.
 */
public interface XMLizable {
    public String toXML();
}
