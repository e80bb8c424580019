package com.obravex.abac.access;

import edu.stanford.peer.rbtm.RBTMConstants;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.util.HashMap;
import java.util.Vector;

/** This provides RBTML support of acknowledgement facts.
 *  Acknowledgement facts force the client to *fulfill* requirements 
 *  similar to the way ACLs or Policies help server's determine decisions.
 *  If the facts are satisfied, then this negotiator will allow an attribute
 *  to be released.
 *  By default, no acknowledgement facts are supported.
 */
public class AckPolicy 
implements RBTMConstants 
{
  /** The mapping between roles and entity expressions. */
  public HashMap factMap = new HashMap(10);

  /** Creates an AckPolicy. */
  public AckPolicy() {
    
  }
    
  /** Adds the given acknowledgement fact to the fact base. */
  public void addAckFact(String base, String roleName, String expr) {
    try {
      factMap.put(new Role(base, roleName), StaticCredential.getEntityExpression(expr));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /** Adds the given acknowledgement fact to the fact base. */
  public void addAckFact(Role role, EntityExpression req) {
    factMap.put(role, req);
  }
  
  /** Returns the entity expression required by the given role. */
  public EntityExpression requires(EntityExpression key) {
    return (EntityExpression)factMap.get(key);
  }

  /** Returns the roles that have acknowledgement facts. */
  public Vector getSensitiveRoles() {
    return new Vector(factMap.keySet());
  }
}
