package com.obravex.abac.process;

import edu.stanford.peer.rbtm.credential.Credential;
import edu.stanford.peer.rbtm.credential.EntityExpression;

import java.util.HashMap;
import java.util.Vector;

/**
 * Access control policy for a party's own credentials: a protected credential
 * is released only to an opponent that satisfies its requirement.
 */
public class ACPolicy {
	protected HashMap requirements = new HashMap();

	public ACPolicy() {
	}

	public void addRequirement(Credential cred, EntityExpression requirement) {
		requirements.put(cred, requirement);
	}

	public Vector getProtectedCredentials() {
		return new Vector(requirements.keySet());
	}

	/** @return the requirement of the credential, or null when it is not protected */
	public EntityExpression requires(Credential cred) {
		return (EntityExpression)requirements.get(cred);
	}
}
