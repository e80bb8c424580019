/*
 * Stand-in for the RTML library's parsing context: the parser it belongs to.
 */
package edu.stanford.rt.credential;

import edu.stanford.rt.parser.RTParser;

public class RTContext {
    private RTParser parser;

    public RTContext(RTParser parser) {
        this.parser = parser;
    }
}
