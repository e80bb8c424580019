/*
 * Translates between the web-service credential types and the rbtm credential objects, in both
 * directions. On the way in, a CredentialType's role becomes the defined Role through getRole. Its
 * requirement becomes the subject through getEntityExpression, which dispatches to the
 * intersection, role, linked-role or principal converter. On the way out, getRoleType,
 * getEntityType and getPrincipalType mirror this. Each type object holds one alternative, and the
 * readers pick the first field that is set.
 */
package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.CredentialType;
import edu.calvevio.www.abac_types.EntityType;
import edu.calvevio.www.abac_types.IntersectionType;
import edu.calvevio.www.abac_types.LinkedRoleType;
import edu.calvevio.www.abac_types.PrincipalType;
import edu.calvevio.www.abac_types.RoleType;
import edu.calvevio.www.abac_types.SimpleRoleType;
import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Intersection;
import edu.stanford.peer.rbtm.credential.LinkedRole;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.SimpleEntity;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.util.Iterator;
import java.util.Vector;

public class WebCredential extends StaticCredential {
  protected RoleType targetType = null;
  protected EntityType subjectType = null;
  public WebCredential() { }
  public WebCredential(CredentialType cred) throws CredentialParsingException {
    // The credential's role becomes the defined role, and its requirement becomes the subject that
    // receives that role.
    this(cred.getRole(), cred.getRequirement());
  }
  public WebCredential(RoleType target, EntityType subject) throws CredentialParsingException {
    super((Role)getRole(target), getEntityExpression(subject));
  }
  public boolean isValid() { 
    return true; 
  }
  public CredentialType getCredentialType() {
    return getCredentialType(this);
  }
  public static CredentialType getCredentialType(StaticCredential cred) {
    RoleType target = getRoleType(cred.getDefinedRole());
    EntityType subject = getEntityType(cred.getSubject());
    // Only role and subject are filled; the other two constructor arguments are passed as null.
    return new CredentialType(target, subject, null, null);
  }
  public static EntityExpression getRole(LinkedRoleType r) throws CredentialParsingException {
    Role linkingRole = (Role)getRole(r.getLinkingrole());
    // The linked role is built from the converted linking role plus the plain second role name.
    return new LinkedRole(linkingRole, r.getRolename());
  }
  public static LinkedRoleType getLinkedRoleType(LinkedRole lr) {
    SimpleRoleType linkingRole = getSimpleRoleType(lr.getFirstRole());
    String roleName = lr.getSecondRoleName().toString();
    return new LinkedRoleType(linkingRole, roleName);
  }
  public static EntityExpression getRole(SimpleRoleType r) throws CredentialParsingException {
    Entity entity = getEntity(r.getPrincipal());
    String roleName = r.getRolename();
    return new Role(entity,roleName);
  }
  public static SimpleRoleType getSimpleRoleType(Role sr) {
    PrincipalType issuer = new PrincipalType();
    // Only the fedid is set, as the bytes of the issuer's string form in the platform default
    // charset. getEntity reads it back from those bytes.
    issuer.setFedid(sr.getBase().toString().getBytes());
    String roleName = sr.getName().toString();
    return new SimpleRoleType(issuer, roleName);
  }
  /**
   * LinkedRole is tested before Role. An expression that is neither leaves the RoleType empty,
   * which getRole(RoleType) later rejects with a CredentialParsingException.
   */
  public static RoleType getRoleType(EntityExpression r) {
    RoleType rt = new RoleType();
    if(r instanceof LinkedRole) {
      LinkedRoleType linkedRole = getLinkedRoleType((LinkedRole)r);
      rt.setLinkedrole(linkedRole);
    } else if(r instanceof Role) {
      SimpleRoleType simpleRole = getSimpleRoleType((Role)r);
      rt.setRole(simpleRole);
    }
    return rt;
  }
  public static EntityExpression getRole(RoleType r) throws CredentialParsingException {
    EntityExpression expr = null;
    String error =  "error occured parsing RoleType = " + r;
    SimpleRoleType simple = r.getRole();
    LinkedRoleType linked = r.getLinkedrole();
    // When both alternatives are set, the simple role wins. When neither is set, the exception
    // message built above names the offending RoleType.
    if(simple != null)
      expr = getRole(simple);
    else if(linked != null)
      expr = getRole(linked);
    else
      throw new CredentialParsingException(error);
    return expr;
  }
  public static Intersection getIntersection(IntersectionType it) throws CredentialParsingException {
    return getIntersection(it.getRole());
  }
  public static Intersection getIntersection(RoleType[] parts) throws CredentialParsingException {
    Intersection expr = new Intersection();
    // Parts are and-ed in array order; an empty array yields an empty Intersection.
    for(RoleType type : parts)
      expr.and(getRole(type));
    return expr;
  }
  public static RoleType[] getIntersectionType(Intersection i) {
    Vector<RoleType> parts = new Vector();
	Iterator it = i.getParts();
    while(it.hasNext()) {
      EntityExpression ee = (EntityExpression)it.next();
      // Each part goes through getRoleType, so a part that is neither a Role nor a LinkedRole
      // becomes an empty RoleType.
      parts.add(getRoleType(ee));
	}
    return parts.toArray(new RoleType[parts.size()]);
  }
  public static Entity getEntity(PrincipalType p) throws CredentialParsingException {
    // The fedid takes precedence over the local name. Surrounding whitespace is trimmed, so " A "
    // and "A" both produce a SimpleEntity built from "A".
    String str = p.getFedid() == null ? p.getLocalname() : new String(p.getFedid());
    return new SimpleEntity(str.trim());
  }
  public static PrincipalType getPrincipalType(Entity e) {
    PrincipalType pt = new PrincipalType();
    // Both fields carry the same string, so getEntity reads it back through the fedid branch.
    pt.setLocalname(e.toString());
    pt.setFedid(e.toString().getBytes());
    return pt;
  }
  public static EntityExpression getEntityExpression(EntityType e) throws CredentialParsingException {
    // Fields are checked in the order intersection, role, linked role, principal. The first
    // non-null one decides, and a type with none set yields null.
    if(e.getIntersection() != null)
      return getIntersection(e.getIntersection());
    if(e.getRole() != null)
      return getRole(e.getRole());
    if(e.getLinkedrole() != null)
      return getRole(e.getLinkedrole());
    if(e.getPrincipal() != null)
      return getEntity(e.getPrincipal());
    return null;
  }
  public static EntityType getEntityType(EntityExpression ee) {
    EntityType et = new EntityType();
    // Intersection is checked first and LinkedRole before Role. An expression matching none of the
    // four leaves the EntityType empty, which getEntityExpression turns back into null.
    if(ee instanceof Intersection) {
		IntersectionType it = new IntersectionType(getIntersectionType((Intersection)ee));
		et.setIntersection(it);
	}else if(ee instanceof LinkedRole)
		et.setLinkedrole(getLinkedRoleType((LinkedRole)ee));
	else if(ee instanceof Role)
		et.setRole(getSimpleRoleType((Role)ee));
	else if(ee instanceof Entity)
		et.setPrincipal(getPrincipalType((Entity)ee));
	return et;
  }
}
