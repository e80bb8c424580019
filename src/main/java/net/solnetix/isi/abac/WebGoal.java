/*
 * Converts trust-negotiation goals between the web-service GoalType and the trust library's
 * TrustTarget and LinkingGoal. WebCredential handles the verifier, subject and target expressions.
 * On the way in, the type string chooses which kind is built; on the way out, convert sets that
 * same string. A goal of one of the two kinds therefore keeps its kind across a round trip.
 */
package net.solnetix.isi.abac;

import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.LinkingGoal;
import com.obravex.abac.trust.TrustTarget;
import com.obravex.abac.trust.TrustTargetParsingException;

import edu.calvevio.www.abac_types.GoalType;
import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.RoleName;
import edu.stanford.peer.rbtm.credential.SimpleRoleName;

public class WebGoal {
  public static final String LINKING_GOAL = "LinkingGoal";
  public static final String TRUST_TARGET = "TrustTarget";
  public static Goal getGoal(GoalType gt) throws TrustTargetParsingException, CredentialParsingException {
    // The constant is the receiver, so a null type matches nothing and, like any unknown type,
    // yields null.
    if(TRUST_TARGET.equals(gt.getType()))
      return getTrustTarget(gt);
    if(LINKING_GOAL.equals(gt.getType()))
      return getLinkingGoal(gt);
    return null;
  }
  public static TrustTarget getTrustTarget(GoalType gt) throws TrustTargetParsingException, CredentialParsingException {
    Entity v = WebCredential.getEntity(gt.getVerifier());
    EntityExpression s = WebCredential.getEntityExpression(gt.getSubject());
    EntityExpression ee = WebCredential.getEntityExpression(gt.getTrustTarget());
    // The TrustTarget constructor takes the target expression before the subject, the reverse of
    // the order they are read here.
    return new TrustTarget(v, ee, s);
  }
  public static LinkingGoal getLinkingGoal(GoalType gt) throws TrustTargetParsingException, CredentialParsingException {
    Entity v = WebCredential.getEntity(gt.getVerifier());
    RoleName lg = getRoleName(gt.getLinkingTarget());
    EntityExpression s = WebCredential.getEntityExpression(gt.getSubject());
    return new LinkingGoal(v, lg, s);
  }
  public static GoalType getGoalType(Goal goal) {
   return convert(goal);
  }
  protected static GoalType _convert(TrustTarget tt) {
    GoalType gt = new GoalType();
    gt.setTrustTarget(WebCredential.getEntityType(tt.getTargetRole()));
    gt.setType(TRUST_TARGET);
    return gt;
  }
  protected static GoalType _convert(LinkingGoal lg) {
    GoalType gt = new GoalType();
    gt.setLinkingTarget(getRoleNameType(lg.getTargetRoleName()));
    gt.setType(LINKING_GOAL);
    return gt;
  }
  public static GoalType convert(Goal g) {
    GoalType gt = null;
    if(g instanceof TrustTarget) 
      gt = _convert((TrustTarget)g);
    // Both tests run. A goal of neither kind gets a GoalType with no type set, which getGoal maps
    // back to null.
    if(g instanceof LinkingGoal)
      gt = _convert((LinkingGoal)g);
    if(gt == null)
      gt = new GoalType();
    // Verifier and subject are set for every goal, whatever its kind.
    gt.setVerifier(WebCredential.getPrincipalType(g.getVerifier()));
    gt.setSubject(WebCredential.getEntityType(g.getSubject()));
    return gt;
  }

  /**
   * Role names cross the wire as their string form and come back as SimpleRoleName, so any other
   * RoleName subtype reads back as a simple one.
   */
  public static String getRoleNameType(RoleName name) {
    return name.toString();
  }

  public static RoleName getRoleName(String name) {
    return new SimpleRoleName(name);
  }

}
