/*
 * Serializes a negotiation message to and from the web-service MessageType. getMessageType numbers
 * every node and edge operation with one shared counter, stores them in two arrays plus a count,
 * and appends the evidence credentials. The constructor merges the two arrays back into one
 * sequence by that order number. It rebuilds each operation through the per-kind factories,
 * choosing edge factories by the suffix of the type string. Goals and credentials inside
 * operations are converted by WebGoal and WebCredential.
 */
package net.solnetix.isi.abac;

import com.obravex.abac.process.ControlEdge;
import com.obravex.abac.process.EdgeOperation;
import com.obravex.abac.process.ImplicationEdge;
import com.obravex.abac.process.IntersectionEdge;
import com.obravex.abac.process.LinkingImplicationEdge;
import com.obravex.abac.process.LinkingMonitorEdge;
import com.obravex.abac.process.LinkingSolutionEdge;
import com.obravex.abac.process.Message;
import com.obravex.abac.process.NodeOperation;
import com.obravex.abac.process.Operation;
import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.LinkingGoal;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.TrustTarget;
import com.obravex.abac.trust.TrustTargetParsingException;

import edu.calvevio.www.abac_types.CredentialType;
import edu.calvevio.www.abac_types.EdgeOpType;
import edu.calvevio.www.abac_types.EvidenceType;
import edu.calvevio.www.abac_types.MessageType;
import edu.calvevio.www.abac_types.NodeOpType;
import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class WebMessage extends Message {
  public static final String IS_ROOT = "RootNode";
  /**
   * Pairs each satisfaction state with a numeric code and a display name. The two static maps give
   * lookup by either, returning null for a code or name not listed.
   */
  public enum WebSatisfaction {
    UNKNOWN (0, "Unknown"),
    SATISFIED(1,"Satisfied"),
    FAILED(2,"Failed");
    static HashMap<Integer, WebSatisfaction> valueMap = new HashMap(3);
    static HashMap<String, WebSatisfaction> nameMap = new HashMap(3);
    static {
      for(WebSatisfaction state : WebSatisfaction.values()) {
        valueMap.put(new Integer(state.getValue()), state);
        nameMap.put(state.getName(), state);
      }
    }
    protected String name;
    protected int value;
    WebSatisfaction(int value, String name) {
      this.value = value;
      this.name = name;
    }
    public String getName() { return name; }
    public int getValue() { return value; }
    public static  WebSatisfaction getWebSatisfaction(int value) {
      return valueMap.get(new Integer(value));
    }
    public static WebSatisfaction getWebSatisfaction(String name) {
      return nameMap.get(name);
    }
  }
	/** Builds a Message instance from a MessageType */
	public WebMessage(MessageType mt) {
    // Walks order numbers 0 to opCount-1, and at each step takes the next edge and/or the next
    // node whose order equals the step. Both arrays must be sorted by order. For example, opCount
    // 3 with edge orders [0, 2] and node orders [1] gives edge 0, node 1, edge 2. An entry whose
    // order never equals the current step stops its array from advancing, so it and every later
    // entry of that array are dropped.
    int max = mt.getOpCount().intValue();
		int edgeTop = 0;
    int nodeTop = 0;
		EdgeOpType[] edge = mt.getEdgeOp();
		NodeOpType[] node = mt.getNodeOp();
		for(int i = 0; i < max; i++) {
      if(edgeTop < edge.length && edge[edgeTop].getOrder().intValue() == i) {
				try {
					// The index is advanced before the conversion runs, so an operation that
					// throws is printed and skipped without blocking the ones after it.
					addOperation(getEdgeOperation(edge[edgeTop++]));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			if(nodeTop < node.length && node[nodeTop].getOrder().intValue() == i) {
				try {
					addOperation(getNodeOperation(node[nodeTop++]));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		EvidenceType et = mt.getEvidence();
    for(CredentialType cred : et.getCredential()) {
			try {
				// A credential that fails to parse is reported and left out; the rest of the
				// evidence is still added.
				addEvidence(new WebCredential(cred));
			}catch(Exception ex) {
				System.out.println("WARNING: Bad credential type: " + cred);
			}
		}
		System.out.println("Message = " + this);
  }

	public static EdgeOpType getEdgeOpType(EdgeOperation op, int i) {
	  EdgeOpType eot = new EdgeOpType();
		eot.setParent(WebGoal.convert(op.getParent()));
		eot.setChild(WebGoal.convert(op.getChild()));
		// The processing state is sent in string form and parsed back by
		// ProcessingState.setProcessingState on receipt.
		eot.setProcessingState(String.valueOf(op.getProcessingState()));
		eot.setType(op.getType());
		eot.setOrder(new BigInteger(Integer.toString(i)));
		return eot;
	}

	public static NodeOpType getNodeOpType(NodeOperation op, int i) {
		NodeOpType not = new NodeOpType();
		not.setTrustTarget(WebGoal.convert(op.getGoal()));
		not.setProcessingState(op.getProcessingState().toString());
		// Only root nodes are labelled "RootNode"; getNodeOperation compares that label ignoring
		// case.
		not.setType(op.isRoot() ? IS_ROOT : "Node");
		not.setOrder(new BigInteger(Integer.toString(i)));
		return not;
	}

	public static MessageType getMessageType(Message msg) {
		MessageType mt = new MessageType();
		Vector<NodeOpType> nodes = new Vector();
		Vector<EdgeOpType> edges = new Vector();
		Vector<CredentialType> creds = new Vector();
    // One counter numbers edges and nodes alike, so order values run 0..n-1 in the message's
    // operation order. The final value is the op count the constructor loops to. Operations of
    // neither kind take no number.
    int i = 0;
    for(Iterator ops = msg.getOperations(); ops.hasNext(); ) {
      Object op = ops.next();
      if(op instanceof EdgeOperation)
        edges.add(getEdgeOpType((EdgeOperation)op, i++));
      if(op instanceof NodeOperation)
        nodes.add(getNodeOpType((NodeOperation)op, i++));
    }
    mt.setOpCount( new BigInteger(Integer.toString(i)));
		mt.setEdgeOp(edges.toArray(new EdgeOpType[edges.size()]));
		mt.setNodeOp(nodes.toArray(new NodeOpType[nodes.size()]));
		for(Iterator _creds = msg.getEvidence(); _creds.hasNext();) {
			Object cred = _creds.next();
      // Each evidence item must be a StaticCredential for this cast to hold.
      CredentialType ct = WebCredential.getCredentialType((StaticCredential)cred);
			creds.add(ct);
    }
		CredentialType[] ct = new CredentialType[creds.size()];
		EvidenceType et = new EvidenceType();
		et.setCredential(creds.toArray(ct));
		mt.setEvidence(et);
		return mt;
	}

  public static Operation getNodeOperation(NodeOpType not) throws TrustTargetParsingException, CredentialParsingException {
    Goal goal = WebGoal.getGoal(not.getTrustTarget());
    boolean isRoot = IS_ROOT.equalsIgnoreCase(not.getType());
    ProcessingState state = new ProcessingState();
    state.setProcessingState(not.getProcessingState());
    return new NodeOperation(goal, state, isRoot);
  }

  public static Operation getControlEdgeOperation(EdgeOpType eot) throws TrustTargetParsingException, CredentialParsingException {
    // The casts require both goals in the GoalType to be trust targets; a linking goal here raises
    // ClassCastException.
    TrustTarget parent = (TrustTarget)WebGoal.getGoal(eot.getParent()); 
    TrustTarget child = (TrustTarget)WebGoal.getGoal(eot.getChild());
    ProcessingState state = new ProcessingState();
    state.setProcessingState(eot.getProcessingState());
    return new ControlEdge(parent, child, state);
  }

  public static Operation getImplicationEdgeOperation(EdgeOpType eot) throws TrustTargetParsingException, CredentialParsingException {
    TrustTarget parent = (TrustTarget)WebGoal.getGoal(eot.getParent());
    TrustTarget child = (TrustTarget)WebGoal.getGoal(eot.getChild());
    ProcessingState state = new ProcessingState();
    state.setProcessingState(eot.getProcessingState());
    HashSet evidence = new HashSet();
    // The edge starts with an empty evidence set; the constructor adds the message's credentials
    // separately through addEvidence.
    return new ImplicationEdge(parent, child, state, evidence);
  }

  public static Operation getIntersectionEdgeOperation(EdgeOpType eot) throws TrustTargetParsingException, CredentialParsingException {
    TrustTarget parent = (TrustTarget)WebGoal.getGoal(eot.getParent());
    TrustTarget child = (TrustTarget)WebGoal.getGoal(eot.getChild());
    ProcessingState state = new ProcessingState();
    state.setProcessingState(eot.getProcessingState());
    return new IntersectionEdge(parent, child, state);
  }

  public static Operation getLinkingImplicationEdgeOperation(EdgeOpType eot) throws TrustTargetParsingException, CredentialParsingException {
    TrustTarget parent = (TrustTarget)WebGoal.getGoal(eot.getParent());
    TrustTarget child = (TrustTarget)WebGoal.getGoal(eot.getChild());
    ProcessingState state = new ProcessingState();
    state.setProcessingState(eot.getProcessingState());
    return new LinkingImplicationEdge(parent, child, state);
  }

  public static Operation getLinkingMonitorEdgeOperation(EdgeOpType eot) throws TrustTargetParsingException, CredentialParsingException {
    TrustTarget parent = (TrustTarget)WebGoal.getGoal(eot.getParent());
    // Unlike the other edge kinds, the child here must be a linking goal. In the solution edge
    // below, the parent must be one instead.
    LinkingGoal child = (LinkingGoal)WebGoal.getGoal(eot.getChild());
    ProcessingState state = new ProcessingState();
    state.setProcessingState(eot.getProcessingState());
    return new LinkingMonitorEdge(parent, child, state);
  }

  public static Operation getLinkingSolutionEdgeOperation(EdgeOpType eot) throws TrustTargetParsingException, CredentialParsingException {
    LinkingGoal parent = (LinkingGoal)WebGoal.getGoal(eot.getParent());
    TrustTarget child = (TrustTarget)WebGoal.getGoal(eot.getChild());
    ProcessingState state = new ProcessingState();
    state.setProcessingState(eot.getProcessingState());
    return new LinkingSolutionEdge(parent, child, state);
  }


  /**
   * Matching uses only the end of the type string, so any prefix is accepted; for example,
   * "XLinkingSolution" builds a linking-solution edge.
   */
  public static Operation getEdgeOperation(EdgeOpType ot) throws TrustTargetParsingException, CredentialParsingException {
    String edgeType = ot.getType();
    // "LinkingImplication" must be tested before the plain "Implication" suffix
    if(edgeType.endsWith("Control"))
      return getControlEdgeOperation(ot);
    else if(edgeType.endsWith("Intersection"))
      return getIntersectionEdgeOperation(ot);
    else if(edgeType.endsWith("LinkingImplication"))
      return getLinkingImplicationEdgeOperation(ot);
    else if(edgeType.endsWith("LinkingMonitor"))
      return getLinkingMonitorEdgeOperation(ot);
    else if(edgeType.endsWith("LinkingSolution"))
      return getLinkingSolutionEdgeOperation(ot);
    else if(edgeType.endsWith("Implication"))
      return getImplicationEdgeOperation(ot);
    // A type with none of these suffixes yields null, which the constructor passes on to
    // addOperation.
    return null;
  }
  public static void main(String[] arg) {
  }
}
