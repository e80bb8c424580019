package com.obravex.abac.trust;

/**
 * Thrown when the string form of a goal cannot be read.
 */
public class TrustTargetParsingException extends Exception
{
    public TrustTargetParsingException(String message, String input)
    {
        super(message + input);
    }
}
