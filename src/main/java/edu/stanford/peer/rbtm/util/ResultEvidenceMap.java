package edu.stanford.peer.rbtm.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The results of a search, each with the credentials that prove it.
 */
public class ResultEvidenceMap {
    protected LinkedHashMap map = new LinkedHashMap();

    /** Adds a result; the evidence is merged with any evidence it already has. */
    public void put(Object result, HashSet evidence) {
        HashSet old = (HashSet) map.get(result);
        if (old == null)
            map.put(result, new HashSet(evidence));
        else
            old.addAll(evidence);
    }

    /** Returns the results, in the order they were found. */
    public Collection resultSet() {
        return map.keySet();
    }

    /** Returns the credentials proving the result, or null when it is no result. */
    public HashSet getResultEvidence(Object result) {
        return (HashSet) map.get(result);
    }

    /** Returns one "result &lt;- [evidence]" line per result. */
    public String toString() {
        StringBuffer buf = new StringBuffer("{");
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            Object result = i.next();
            buf.append("\n  ").append(result).append(" <- ").append(map.get(result));
        }
        return buf.append(map.isEmpty() ? "}" : "\n}").toString();
    }
}
