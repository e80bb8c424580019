/*
 * Stand-in for the RTML parser library, which is not available: it reads the
 * plain credential-domain form used by this project, a document whose root
 * element is <Credential hashID="..."> holding one RT0 credential per line.
 */
package edu.stanford.rt.parser;

import edu.stanford.rt.credential.CredentialDomain;
import edu.stanford.rt.credential.RTContext;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class RTParser {
    public RTParser() {
    }

    /** Parses a credential-domain document; a malformed one throws. */
    public CredentialDomain parseCredentialDomain(InputStream in, RTContext context) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        if (!"Credential".equals(root.getTagName()) || root.getAttribute("hashID").length() == 0) {
            throw new Exception("Not a credential domain: <" + root.getTagName() + ">");
        }
        return new CredentialDomain(root.getAttribute("hashID"), root);
    }
}
