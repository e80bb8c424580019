/*
 * Converts between the flat, string-based FlatGoalType and the trust library's Goal objects.
 * getGoal dispatches on the type field and parses the verifier, subject and target strings with
 * StaticCredential. convert goes the other way, writing each part's toString form together with
 * the matching type constant.
 */
package net.solnetix.isi.abac;

import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.LinkingGoal;
import com.obravex.abac.trust.TrustTarget;
import com.obravex.abac.trust.TrustTargetParsingException;

import edu.calvevio.www.abac_types.FlatGoalType;
import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.RoleName;
import edu.stanford.peer.rbtm.credential.SimpleRoleName;
import edu.stanford.peer.rbtm.credential.StaticCredential;

public class FlatGoal {
	public static final String LINKING_GOAL = "LinkingGoal";
	public static final String TRUST_TARGET = "TrustTarget";
	
	public static Goal getGoal(FlatGoalType gt) 
	throws TrustTargetParsingException, CredentialParsingException {
		// Calling equals on the constant means a null type just falls through; any type other than
		// the two constants yields null.
		if (TRUST_TARGET.equals(gt.getType())) {
			return getTrustTarget(gt);
		} else if (LINKING_GOAL.equals(gt.getType())) {
			return getLinkingGoal(gt);
		}
		return null;
	}
	
	public static TrustTarget getTrustTarget(FlatGoalType gt) 
	throws TrustTargetParsingException, CredentialParsingException {
		// Verifier
		Entity v = StaticCredential.getEntity(gt.getVerifier());
		// Subject
		EntityExpression s = StaticCredential.getEntityExpression(gt.getSubject());
		// TrustTarget
		EntityExpression ee = StaticCredential.getEntityExpression(gt.getTrustTarget());
		// The constructor takes the target expression before the subject.
		return new TrustTarget(v, ee, s);
	}
	
	public static LinkingGoal getLinkingGoal(FlatGoalType gt) 
	throws TrustTargetParsingException, CredentialParsingException {
		// Verifier
		Entity v = StaticCredential.getEntity(gt.getVerifier());
		// The linking target is wrapped directly as a SimpleRoleName rather than parsed through
		// StaticCredential.
		RoleName lg = getRoleName(gt.getLinkingTarget());
		// Subject
		EntityExpression s = StaticCredential.getEntityExpression(gt.getSubject());
		return new LinkingGoal(v, lg, s);
	}
	
	public static FlatGoalType getGoalType(Goal goal) {
		return convert(goal);
	}
	
	protected static FlatGoalType _convert(TrustTarget tt) {
		FlatGoalType gt = new FlatGoalType();
		// Only the target role and type are set here; convert adds the verifier and subject
		// afterwards.
		gt.setTrustTarget(tt.getTargetRole().toString());
		gt.setType(TRUST_TARGET);
		return gt;
	}
	
	protected static FlatGoalType _convert(LinkingGoal lg) {
		FlatGoalType gt = new FlatGoalType();
		gt.setLinkingTarget(lg.getTargetRoleName().toString());
		gt.setType(LINKING_GOAL);
		return gt;
	}
	
	public static FlatGoalType convert(Goal g) {
		FlatGoalType gt = null;
		// A goal of neither kind still gets its verifier and subject, with type and target left
		// unset; a null goal throws NullPointerException at getVerifier.
		if (g instanceof TrustTarget) {
			gt = _convert((TrustTarget)g);
		}
		if (g instanceof LinkingGoal) {
			gt = _convert((LinkingGoal)g);
		}
		if (gt == null) gt = new FlatGoalType();
		gt.setVerifier(g.getVerifier().toString());
		gt.setSubject(g.getSubject().toString());
		return gt;
	}
	
	public static String getRoleNameType(RoleName name) {
		return name.toString();
	}
	
	public static RoleName getRoleName(String name) {
		return new SimpleRoleName(name);
	}
}
