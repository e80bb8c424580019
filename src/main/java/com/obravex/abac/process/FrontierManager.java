package com.obravex.abac.process;

import com.obravex.abac.access.AckPolicy;
import com.obravex.abac.credential.RtmlEntity;
import com.obravex.abac.credential.RtmlFrontier;
import com.obravex.abac.test.TestEngine;

import edu.stanford.peer.rbtm.credential.Credential;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.RoleName;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.peer.rbtm.engine.GraphEngine;
import edu.stanford.peer.rbtm.engine.Oppo;
import edu.stanford.peer.rbtm.util.ResultEvidenceMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * What a party knows of itself: its credentials (SelfReachable, released as
 * opponent; PolicyReachable, used as verifier), the traceability of role
 * names, and its ack and access control policies. Frontiers are registered
 * by entity name.
 */
public class FrontierManager {
	protected static HashMap frontiers = new HashMap();

	protected Entity self;
	protected HashSet selfReachable;
	protected HashSet policyReachable;
	protected HashSet issuerTracesAll;
	protected HashSet issuerTracesDef;
	protected HashSet subjectTraceable;
	protected AckPolicy ackPolicy;
	protected ACPolicy acPolicy;

	public FrontierManager(HashMap config) {
		init(config);
	}

	/** Reads the frontier from a configuration map (see WebContext.createFrontierMap). */
	public void init(HashMap config) {
		self = (Entity)config.get("EntityID");
		selfReachable = getSet(config, "SelfReachable");
		policyReachable = getSet(config, "PolicyReachable");
		issuerTracesAll = getSet(config, "IssuerTracesAll");
		issuerTracesDef = getSet(config, "IssuerTracesDef");
		subjectTraceable = getSet(config, "SubjectTraceable");
		ackPolicy = (AckPolicy)config.get("AckPolicy");
		if (ackPolicy == null) ackPolicy = new AckPolicy();
		acPolicy = (ACPolicy)config.get("AccessControl");
		if (acPolicy == null) acPolicy = new ACPolicy();
	}

	protected static HashSet getSet(HashMap config, String key) {
		HashSet set = (HashSet)config.get(key);
		return set == null ? new HashSet() : set;
	}

	public static FrontierManager getFrontier(Entity e) {
		return (FrontierManager)frontiers.get(e.toString());
	}

	/**
	 * Creates the frontier of the configuration's entity, replacing any earlier
	 * one: an RtmlFrontier for an RtmlEntity.
	 */
	public static FrontierManager addFrontier(HashMap config) {
		FrontierManager fm = (config.get("EntityID") instanceof RtmlEntity) ?
			new RtmlFrontier(config) : new FrontierManager(config);
		frontiers.put(fm.getSelf().toString(), fm);
		return fm;
	}

	/** @return the names of the registered entities */
	public static Set getFrontiers() {
		return frontiers.keySet();
	}

	public static HashMap loadConfiguration(String file) {
		return TestEngine.loadConfiguration(file);
	}

	public Entity getSelf() {
		return self;
	}

	public AckPolicy getAckPolicy() {
		return ackPolicy;
	}

	public ACPolicy getACPolicy() {
		return acPolicy;
	}

	public boolean isIssuerTracesDef(RoleName name) {
		return issuerTracesDef.contains(name);
	}

	public boolean isIssuerTracesAll(RoleName name) {
		return issuerTracesAll.contains(name);
	}

	public boolean isSubjectTraceable(RoleName name) {
		return subjectTraceable.contains(name);
	}

	public boolean subjectTracesAll(RoleName name) {
		return subjectTraceable.contains(name);
	}

	public boolean isSelfReachable(StaticCredential cred) {
		return selfReachable.contains(cred);
	}

	public EntityExpression getAck(EntityExpression e) {
		return ackPolicy.requires(e);
	}

	public EntityExpression getAC(Credential cred) {
		return acPolicy.requires(cred);
	}

	public void addSelfReachable(StaticCredential cred) {
		selfReachable.add(cred);
	}

	public void addPolicyReachable(StaticCredential cred) {
		policyReachable.add(cred);
	}

	public void addIssuerTracesAll(RoleName name) {
		issuerTracesAll.add(name);
	}

	public void addIssuerTracesDef(RoleName name) {
		issuerTracesDef.add(name);
	}

	public void addSubjectTraceable(RoleName name) {
		subjectTraceable.add(name);
	}

	/** @return an engine over the credentials the party releases as opponent */
	public GraphEngine getSelfEngine() {
		return new GraphEngine(selfReachable, 0, null, null);
	}

	/** @return an engine over the credentials the party uses as verifier */
	public GraphEngine getPolicyEngine() {
		return new GraphEngine(policyReachable, 0, null, null);
	}

	protected HashSet getCredentials() {
		HashSet all = new HashSet(selfReachable);
		all.addAll(policyReachable);
		return all;
	}

	/** @return the members of the role among the party's own credentials */
	public ResultEvidenceMap getOppoLocal(Role role) {
		return new GraphEngine(getCredentials(), 0, null, null).backwardSearch(role);
	}

	/**
	 * @return the frontier of the role among the party's own credentials: the
	 * search goes on only through roles whose issuers trace all their members
	 */
	public ResultEvidenceMap getOppoFrontier(Role role) {
		Oppo oppo = new Oppo(new Vector(issuerTracesAll));
		return new GraphEngine(getCredentials(), 0, null, oppo).backwardSearch(role);
	}

	/** @return the party's own credentials that define a role of that name */
	public Iterator getCredentialsDefiningRole(RoleName name) {
		Vector defining = new Vector();
		Iterator i = getCredentials().iterator();
		while (i.hasNext()) {
			StaticCredential cred = (StaticCredential)i.next();
			if (cred.getDefinedRole().getName().equals(name))
				defining.add(cred);
		}
		return defining.iterator();
	}

	public String toString() {
		return "[Frontier " + self + " self=" + selfReachable + " policy=" + policyReachable + "]";
	}
}
