package com.obravex.abac.access;

import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.RoleName;

  /** Represents an acknowledgement fact specifies the following relation:
   *    subject entity fact check?
   *    If fact check == attribute then the client is sending a specific
   *   attribute that the server needs to compete a particular predicate.
   *   Otherwise, the server is sending the client requirements for 
   *   what the client needs to have for a current attribute request to
   *   be fulfilled.
   */
  
public class AckFact {
  /** The attribute used in this acknowledgement fact. */
  protected RoleName attribute; 
  /** The field referred to by this acknowledgement fact. */
  protected String   field;
  /** The value associated with the field in this acknowledgement fact. */
  protected Object   value;
  /** The requirement of this acknowledgement fact. */
  protected EntityExpression requirement;
  /** The default field name. */
  static final String DEFAULT = "default";
  /** The string flag for the true fact. */
  static final String TRUE = "true";
  
  /** Creates a typical acknowledgement fact. */
  public AckFact(RoleName attribute, EntityExpression req) {
    this(attribute, DEFAULT, DEFAULT, req);
  }
  
  /** Creates an acknowledgement fact with the given parameters. */
  public AckFact(RoleName attr, String key, Object val, EntityExpression req) {
    attribute = attr;
    field = key;
    value = val;
    requirement = req;        
  }
  
  /** Retrieves the attribute associated with this fact. */
  public RoleName getAttribute() { return attribute; }
  /** Returns the field associated with this fact. */
  public String getField() { return field; }
  /** Returns the field value associated with this fact. */
  public Object getValue() { return value; }
  /** Returns the requirement associated with this fact. */
  public EntityExpression getRequirement() { return requirement; }
}
