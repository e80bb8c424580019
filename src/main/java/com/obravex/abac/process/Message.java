package com.obravex.abac.process;

import com.obravex.abac.credential.RtmlCredential;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * The operations one party sends the other, in the order they were
 * performed, and the credentials that support them.
 */
public class Message implements Serializable {
	protected Vector operations = new Vector();
	protected LinkedHashSet evidence = new LinkedHashSet();

	public Message() {
	}

	/** Adds the operation and, for an edge, the credentials of its evidence. */
	public void addOperation(Operation op) {
		operations.add(op);
		if (op instanceof EdgeOperation && ((EdgeOperation)op).getEvidence() != null) {
			Iterator i = ((EdgeOperation)op).getEvidence().iterator();
			while (i.hasNext()) {
				Object cred = i.next();
				// RTML credentials travel as their credential-domain documents
				addEvidence(cred instanceof RtmlCredential ? ((RtmlCredential)cred).toXML() : cred);
			}
		}
	}

	public void addOperationWithoutEvidence(EdgeOperation op) {
		operations.add(op);
	}

	public void addEvidence(Object cred) {
		evidence.add(cred);
	}

	public Iterator getEvidence() {
		return evidence.iterator();
	}

	public Iterator getOperations() {
		return operations.iterator();
	}

	public int getOperationsCount() {
		return operations.size();
	}

	public String toXML() {
		StringBuffer buff = new StringBuffer("<Message>\n");
		for (Iterator i = operations.iterator(); i.hasNext();) {
			buff.append("\t<Operation>").append(escape(i.next())).append("</Operation>\n");
		}
		for (Iterator i = evidence.iterator(); i.hasNext();) {
			buff.append("\t<Evidence>").append(escape(i.next())).append("</Evidence>\n");
		}
		return buff.append("</Message>").toString();
	}

	protected static String escape(Object o) {
		return o.toString().replaceAll("&", "&amp;").replaceAll("<", "&lt;");
	}

	public String toString() {
		return "[Message operations=" + operations + ", evidence=" + evidence + "]";
	}
}
