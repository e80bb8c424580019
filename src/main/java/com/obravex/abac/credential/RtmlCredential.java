package com.obravex.abac.credential;

import com.obravex.abac.test.Debug;

import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.rt.credential.CredentialDomain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RtmlCredential extends StaticCredential {
  /** The credential domain this credential came from. */
  protected transient CredentialDomain credDomain;

  /** 
   * Creates a new RtmlCredential from an XML Encoded String. 
   * Used in limited cases.
   * @param cred The XML Representation of the credential.
   */
  public RtmlCredential(String cred, CredentialDomain domain) throws CredentialParsingException{
    super(cred);
    credDomain = domain;
  }

  /** 
   * Creates a new Static Role Credential from its parts. 
   * @param l The defined role.
   * @param r The expression the role is defined by.
   */
  public RtmlCredential(Role l, EntityExpression r, CredentialDomain domain) {
    super(l,r);
    credDomain = domain;
  }

  public CredentialDomain getCredentialDomain() {
    return credDomain;
  }

  @Override
  public String toXML()
  {
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytesOut);

    try {
      // transform the credential element of the domain to a String 
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer();
      DOMSource source = new DOMSource(credDomain.getCredentialElement());
      StreamResult result = new StreamResult(out);
      transformer.transform(source, result);
    }
    catch (Exception ex) {
      System.out.println("* Transformation error");
      System.out.println("  "+ex.getMessage());
    }

    return bytesOut.toString();
  }

  /** Retrieves the first credential element from the document. */
  public static Element getDomElement(String xml) {
    ByteArrayInputStream bias = new ByteArrayInputStream(xml.getBytes());

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder;
    Document document = null;

    try {
      // external entities are never resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setXIncludeAware(false);
      factory.setExpandEntityReferences(false);
      builder = factory.newDocumentBuilder();
      document = builder.parse(bias);
    }
    catch (Exception ex) {
      System.out.println("* Document loading error");
      System.out.println("  "+ex.getMessage());
    }

    if (document == null) return null;
    // look through the DOM tree for <Credential> element
    NodeList list = document.getElementsByTagName("Credential");
    for (int i=0; i< list.getLength(); i++) {
      Node cNode=list.item(i);
      Debug.debug("rtml", "cNode = " + cNode.getNodeName());
      
      if (cNode instanceof Element) {
	return (Element)cNode;
      }
    }

    return null;

  }
}
