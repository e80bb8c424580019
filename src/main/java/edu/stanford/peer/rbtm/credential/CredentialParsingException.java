package edu.stanford.peer.rbtm.credential;

/**
 * Thrown when the text of a credential or expression cannot be parsed.
 */
public class CredentialParsingException extends Exception {
    public CredentialParsingException(String message) {
        super(message);
    }
}
