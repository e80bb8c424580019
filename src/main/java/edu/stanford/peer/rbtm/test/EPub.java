/*
 * Loads a fixed set of role credentials into one shared static GraphEngine, then prints the
 * engine, a forward search from Alice, and backward searches on EPub.student, EOrg.preferred and
 * their intersection. main must call loadCredentials before performSearches, because the searches
 * only see credentials already added to mgr. The last search shows a query built on an
 * intersection of two roles, the same intersection that also defines EPub.spdiscount.
 */
package edu.stanford.peer.rbtm.test;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Intersection;
import edu.stanford.peer.rbtm.credential.LinkedRole;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.SimpleEntity;
import edu.stanford.peer.rbtm.credential.SimpleRoleName;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.peer.rbtm.engine.GraphEngine;

/**
 * Tests the backward evaluation of credential chains.  Demonstrates the
 * need for multiple-intersections.
 */

public class EPub {
  /**
   * Created once in the static block and shared by loadCredentials, which fills it, and
   * performSearches, which queries it.
   */
  static GraphEngine mgr;
  static Entity alice, bob;
  /**
   * Set by performSearches from loadRoles; index 0 is EPub.student and index 1 is EOrg.preferred.
   */
  static EntityExpression[] parts;

  static {
    mgr = new GraphEngine();
    alice = new SimpleEntity("Alice");
    bob = new SimpleEntity("Bob");  
    
  }

    public static void main(String[] arg) {
	// Order matters: searches run before loading would see no credentials from this class.
	loadCredentials();
	performSearches();
    }
    
    public static void performSearches() {
	System.out.println("Credential Manager contains:");
	System.out.println(mgr);

	System.out.println("Forward search on " + alice + ":");
	System.out.println(mgr.forwardSearch(alice));
	System.out.println("------------------------------------");


	System.out.println("Backward search on EPub.student:\n");
	// By the loaded credentials, EPub.student is reached through the linked role
	// EPub.university.stuID: EPub.university <- ABU.accredited <- StateU, and StateU.stuID holds
	// Alice and Bob.
	System.out.println(mgr.backwardSearch(new Role("EPub", "student")));
	
	System.out.println("Backward search on EOrg.preferred:\n ");
	// By the loaded credentials, EOrg.preferred <- ACM.member, which holds Alice and Bob.
	System.out.println(mgr.backwardSearch(new Role("EOrg", "preferred")));

	parts = loadRoles(); 
	Intersection i = new Intersection();
	// Alice and Bob each reach both roles in the credentials above, so both meet this
	// intersection.
	i.and(parts[0]).and(parts[1]);
	  

	System.out.println("Backward search on "  + i + ":\n ");
	System.out.println(mgr.backwardSearch(i));
	

    }
  

    /** 
     * Expressions used in experiment
     *
     *
     */
    public static EntityExpression[] loadRoles() {
	// performSearches reads the two slots by index, so their order fixes which role comes first in
	// the intersection.
	EntityExpression parts[] = new EntityExpression[2];
	parts[0] = new Role("EPub", "student");
	parts[1] = new Role("EOrg", "preferred");
	return parts;
    }



   /**
     * Credentials used in experiment 
     *
     */
	public static void loadCredentials() {
    

        SimpleEntity abu = new SimpleEntity("ABU");
        SimpleEntity acm = new SimpleEntity("ACM");
        SimpleEntity eOrg = new SimpleEntity("EOrg");
        SimpleEntity ePub = new SimpleEntity("EPub");
        SimpleEntity stateU = new SimpleEntity("StateU");

        SimpleRoleName stuID = new SimpleRoleName("stuID");
        SimpleRoleName accredited = new SimpleRoleName("accredited");
        SimpleRoleName student = new SimpleRoleName("student");
         SimpleRoleName univ = new SimpleRoleName("university");
        SimpleRoleName member = new SimpleRoleName("member");
        SimpleRoleName preferred = new SimpleRoleName("preferred");
        SimpleRoleName sale = new SimpleRoleName("sale");
        SimpleRoleName discount = new SimpleRoleName("spdiscount");

        // Roles built once here are reused both as credential heads and as credential bodies
        // below.
        Role ePubUniv = new Role(ePub, univ);
        Role acmMember = new Role(acm, member);
        Role abuAccredited = new Role(abu, accredited);

        // Stands for the stuID role of each member of EPub.university, resolved only by following
        // the credentials.
        LinkedRole ePubUnivStuID = new LinkedRole(ePubUniv, stuID);

        // Same two roles as the intersection searched in performSearches; here it becomes the body
        // of EPub.spdiscount.
        Intersection u = new Intersection();
        u.and(new Role(eOrg,preferred)).
          and(new Role(ePub,student));

        // EPub.sale takes its members from EPub.spdiscount, which in turn needs both
        // EOrg.preferred and EPub.student.
        mgr.addCredential(new StaticCredential(new Role(ePub,sale), new Role(ePub,discount)));
        mgr.addCredential(new StaticCredential(ePub,discount, u));

        mgr.addCredential(new StaticCredential(eOrg,preferred, acmMember));
        mgr.addCredential(new StaticCredential(acmMember,alice));
        mgr.addCredential(new StaticCredential(acmMember,bob));
        mgr.addCredential(new StaticCredential(ePub,student, ePubUnivStuID));
        // EPub.university <- ABU.accredited and ABU.accredited <- StateU together make StateU a
        // university for the linked role above.
        mgr.addCredential(new StaticCredential(ePubUniv, abuAccredited));
        mgr.addCredential(new StaticCredential(abuAccredited,stateU));
        // These two give the linked role EPub.university.stuID its members, Alice and Bob.
        mgr.addCredential(new StaticCredential(stateU,stuID,alice));
        mgr.addCredential(new StaticCredential(stateU,stuID,bob));
    
    }/* loadCredentials */





}
