package edu.stanford.peer.rbtm.engine;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Intersection;
import edu.stanford.peer.rbtm.credential.LinkedRole;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.peer.rbtm.util.ResultEvidenceMap;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * Holds RT0 credentials and searches the credential graph they form.
 * <p>
 * A backward search from an expression finds the entities it contains and,
 * when a filter is set, the expressions where the filter stopped it; each
 * result comes with the credentials proving it is contained in the searched
 * expression.  A forward search from an entity finds the expressions that
 * contain it.  Searches read credentials only through the three finders,
 * which subclasses may override to fetch credentials from elsewhere.
 */
public class GraphEngine {
    /** The credentials held, in the order they were added. */
    protected LinkedHashSet credentials = new LinkedHashSet();
    /** Decides where backward searches stop; null lets them go everywhere. */
    protected Filter filter;
    /** The last backward search of each root, for getChain. */
    protected HashMap searches = new HashMap();

    /** Creates an empty engine without a filter. */
    public GraphEngine() {
    }

    /**
     * @param creds the StaticCredentials to load.
     * @param track when greater than 1 the loaded credentials are printed.
     * @param out where to print them; null means System.out.
     * @param filter where backward searches stop; null for nowhere.
     */
    public GraphEngine(HashSet creds, int track, PrintStream out, Filter filter) {
        this.filter = filter;
        addCredentials(creds);
        if (track > 1)
            (out == null ? System.out : out).println(this);
    }

    // ----- Credentials -------------------------------------------------------

    public void addCredential(StaticCredential cred) {
        credentials.add(cred);
        searches.clear();
    }

    /** Adds every StaticCredential in the collection. */
    public void addCredentials(Collection creds) {
        Iterator i = creds.iterator();
        while (i.hasNext())
            addCredential((StaticCredential) i.next());
    }

    /** Returns the credentials "r &lt;- e" that define the role r. */
    public Iterator findCredentialsDefiningRole(Role r) {
        ArrayList found = new ArrayList();
        Iterator i = credentials.iterator();
        while (i.hasNext()) {
            StaticCredential c = (StaticCredential) i.next();
            if (r.equals(c.getDefinedRole()))
                found.add(c);
        }
        return found.iterator();
    }

    /** Returns the credentials "e.r &lt;- f" issued by the entity e. */
    public Collection getCredentialsIssuedBy(Entity e) {
        ArrayList found = new ArrayList();
        Iterator i = credentials.iterator();
        while (i.hasNext()) {
            StaticCredential c = (StaticCredential) i.next();
            if (e.equals(c.getDefinedRole().getBase()))
                found.add(c);
        }
        return found;
    }

    /**
     * Returns the credentials whose subject is s, or an intersection
     * having s as one of its parts.
     */
    public Iterator findCredentialsBySubject(EntityExpression s) {
        ArrayList found = new ArrayList();
        Iterator i = credentials.iterator();
        while (i.hasNext()) {
            StaticCredential c = (StaticCredential) i.next();
            EntityExpression subject = c.getSubject();
            if (s.equals(subject) || (subject instanceof Intersection && contains((Intersection) subject, s)))
                found.add(c);
        }
        return found.iterator();
    }

    private static boolean contains(Intersection inter, EntityExpression part) {
        Iterator i = inter.getParts();
        while (i.hasNext())
            if (part.equals(i.next()))
                return true;
        return false;
    }

    // ----- Searches ----------------------------------------------------------

    /**
     * Finds the entities in expr and the expressions where the filter
     * stopped, each with the credentials proving it is contained in expr.
     */
    public ResultEvidenceMap backwardSearch(EntityExpression expr) {
        Search search = new Search(expr);
        searches.put(expr, search);
        return search.results();
    }

    /**
     * Returns the credentials proving that result, any expression reached by
     * the backward search of searched, is contained in searched.  The set is
     * empty when there is no such chain.
     */
    public HashSet getChain(EntityExpression searched, EntityExpression result) {
        Search search = (Search) searches.get(searched);
        if (search == null) {
            backwardSearch(searched);
            search = (Search) searches.get(searched);
        }
        return search.chain(result);
    }

    /**
     * Finds every role, linked role and intersection containing the entity,
     * each with the credentials proving it.
     */
    public ResultEvidenceMap forwardSearch(Entity start) {
        HashMap reached = new HashMap();     // Entity -> LinkedHashMap(expression -> proof)
        LinkedList work = new LinkedList();  // pairs {Entity, expression} to process
        reach(reached, work, start, start, new HashSet());

        while (!work.isEmpty()) {
            Object[] item = (Object[]) work.removeFirst();
            Entity from = (Entity) item[0];
            EntityExpression expr = (EntityExpression) item[1];
            Map mine = (Map) reached.get(from);
            HashSet proof = (HashSet) mine.get(expr);

            Iterator i = findCredentialsBySubject(expr);
            while (i.hasNext()) {
                StaticCredential c = (StaticCredential) i.next();
                EntityExpression subject = c.getSubject();
                HashSet p;
                if (subject.equals(expr)) {
                    p = new HashSet(proof);
                } else if (subject instanceof Intersection) {
                    p = partsProof(mine, (Intersection) subject);
                    if (p == null)
                        continue;
                    reach(reached, work, from, subject, new HashSet(p));
                } else
                    continue;
                p.add(c);
                reach(reached, work, from, c.getDefinedRole(), p);
            }

            if (!(expr instanceof Role))
                continue;
            Role role = (Role) expr;
            // from is in B.r2, so it is in X.r1.r2 for every X.r1 holding B
            Entity b = role.getBase();
            if (!reached.containsKey(b))
                reach(reached, work, b, b, new HashSet());
            Iterator j = new ArrayList(((Map) reached.get(b)).entrySet()).iterator();
            while (j.hasNext()) {
                Map.Entry e = (Map.Entry) j.next();
                if (e.getKey() instanceof Role)
                    reach(reached, work, from, new LinkedRole((Role) e.getKey(), role.getName()),
                          union(proof, (HashSet) e.getValue()));
            }
            // from is in X.r1, so whoever is in from.r2 is in X.r1.r2
            Iterator k = new ArrayList(reached.entrySet()).iterator();
            while (k.hasNext()) {
                Map.Entry s = (Map.Entry) k.next();
                Iterator l = new ArrayList(((Map) s.getValue()).entrySet()).iterator();
                while (l.hasNext()) {
                    Map.Entry e = (Map.Entry) l.next();
                    if (e.getKey() instanceof Role && from.equals(((Role) e.getKey()).getBase()))
                        reach(reached, work, (Entity) s.getKey(),
                              new LinkedRole(role, ((Role) e.getKey()).getName()),
                              union((HashSet) e.getValue(), proof));
                }
            }
        }

        ResultEvidenceMap results = new ResultEvidenceMap();
        Iterator i = ((Map) reached.get(start)).entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            if (!e.getKey().equals(start))
                results.put(e.getKey(), (HashSet) e.getValue());
        }
        return results;
    }

    /** Records that from is in expr (first proof wins) and queues it. */
    private static void reach(HashMap reached, LinkedList work, Entity from, EntityExpression expr, HashSet proof) {
        Map mine = (Map) reached.get(from);
        if (mine == null)
            reached.put(from, mine = new LinkedHashMap());
        if (mine.containsKey(expr))
            return;
        mine.put(expr, proof);
        work.add(new Object[] { from, expr });
    }

    /** Returns the union of the proofs of all parts, or null if one is not reached. */
    private static HashSet partsProof(Map proofs, Intersection inter) {
        HashSet p = new HashSet();
        Iterator i = inter.getParts();
        while (i.hasNext()) {
            HashSet part = (HashSet) proofs.get(i.next());
            if (part == null)
                return null;
            p.addAll(part);
        }
        return p;
    }

    private static HashSet union(HashSet a, HashSet b) {
        HashSet u = new HashSet(a);
        u.addAll(b);
        return u;
    }

    /** Lists the credentials, one a line. */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        Iterator i = credentials.iterator();
        while (i.hasNext())
            buf.append("  ").append(i.next()).append('\n');
        return buf.toString();
    }

    // ----- Backward search ---------------------------------------------------

    /**
     * One backward search.  Each visited expression gets its containment
     * edges (child -&gt; proof that the child is contained in it) and its
     * members (entity -&gt; proof of membership); members then flow up the
     * edges until nothing changes, which also ends cycles.
     */
    class Search {
        EntityExpression root;
        HashSet rootParts = new HashSet();
        LinkedHashMap edges = new LinkedHashMap();   // node -> LinkedHashMap(child -> proof)
        HashMap members = new HashMap();             // node -> LinkedHashMap(Entity -> proof)
        HashSet stopped = new HashSet();
        LinkedHashMap reach = new LinkedHashMap();   // node -> proof it is in root

        Search(EntityExpression root) {
            this.root = root;
            // the parts of the searched expression are expanded like the root
            if (root instanceof LinkedRole)
                rootParts.add(((LinkedRole) root).getFirstRole());
            else if (root instanceof Intersection)
                for (Iterator i = ((Intersection) root).getParts(); i.hasNext();)
                    rootParts.add(i.next());
            visit(root);
            while (propagate())
                ;
            // proofs for every node reachable from the root through the edges
            reach.put(root, new HashSet());
            LinkedList queue = new LinkedList();
            queue.add(root);
            while (!queue.isEmpty()) {
                Object node = queue.removeFirst();
                Iterator i = ((Map) edges.get(node)).entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry e = (Map.Entry) i.next();
                    if (!reach.containsKey(e.getKey())) {
                        reach.put(e.getKey(), union((HashSet) reach.get(node), (HashSet) e.getValue()));
                        queue.add(e.getKey());
                    }
                }
            }
        }

        Map members(Object node) {
            return (Map) members.get(node);
        }

        void visit(EntityExpression node) {
            if (edges.containsKey(node))
                return;
            edges.put(node, new LinkedHashMap());
            members.put(node, new LinkedHashMap());
            if (node instanceof Entity) {
                members(node).put(node, new HashSet());
            } else if (!node.equals(root) && !rootParts.contains(node)
                       && filter != null && !filter.goesThrough(node)) {
                stopped.add(node);
            } else if (node instanceof Role) {
                Iterator i = findCredentialsDefiningRole((Role) node);
                while (i.hasNext()) {
                    StaticCredential c = (StaticCredential) i.next();
                    HashSet proof = new HashSet();
                    proof.add(c);
                    link(node, c.getSubject(), proof);
                }
            } else if (node instanceof LinkedRole) {
                visit(((LinkedRole) node).getFirstRole());
            } else if (node instanceof Intersection) {
                for (Iterator i = ((Intersection) node).getParts(); i.hasNext();)
                    visit((EntityExpression) i.next());
            }
        }

        boolean link(EntityExpression parent, EntityExpression child, HashSet proof) {
            Map children = (Map) edges.get(parent);
            if (children.containsKey(child))
                return false;
            children.put(child, proof);
            visit(child);
            return true;
        }

        /** One round of member flow; returns whether anything changed. */
        boolean propagate() {
            boolean changed = false;
            Iterator n = new ArrayList(edges.keySet()).iterator();
            while (n.hasNext()) {
                EntityExpression node = (EntityExpression) n.next();
                if (node instanceof Entity || stopped.contains(node))
                    continue;
                Map mine = members(node);
                if (node instanceof LinkedRole) {
                    // B.r2 is in A.r1.r2 for each B in A.r1
                    LinkedRole link = (LinkedRole) node;
                    Iterator i = new ArrayList(members(link.getFirstRole()).entrySet()).iterator();
                    while (i.hasNext()) {
                        Map.Entry e = (Map.Entry) i.next();
                        Role child = new Role((Entity) e.getKey(), link.getSecondRoleName());
                        changed |= link(node, child, (HashSet) e.getValue());
                    }
                } else if (node instanceof Intersection && ((Intersection) node).getParts().hasNext()) {
                    // an entity in every part is in the intersection
                    Intersection inter = (Intersection) node;
                    Iterator i = members(inter.getParts().next()).keySet().iterator();
                    while (i.hasNext()) {
                        Object entity = i.next();
                        HashSet proof = new HashSet();
                        Iterator p = inter.getParts();
                        while (proof != null && p.hasNext()) {
                            HashSet part = (HashSet) members(p.next()).get(entity);
                            if (part == null)
                                proof = null;
                            else
                                proof.addAll(part);
                        }
                        if (proof != null && !mine.containsKey(entity)) {
                            mine.put(entity, proof);
                            changed = true;
                        }
                    }
                }
                Iterator c = new ArrayList(((Map) edges.get(node)).entrySet()).iterator();
                while (c.hasNext()) {
                    Map.Entry edge = (Map.Entry) c.next();
                    Iterator i = members(edge.getKey()).entrySet().iterator();
                    while (i.hasNext()) {
                        Map.Entry e = (Map.Entry) i.next();
                        if (!mine.containsKey(e.getKey())) {
                            mine.put(e.getKey(), union((HashSet) edge.getValue(), (HashSet) e.getValue()));
                            changed = true;
                        }
                    }
                }
            }
            return changed;
        }

        /** The entities in the root and the reachable stopped expressions. */
        ResultEvidenceMap results() {
            ResultEvidenceMap results = new ResultEvidenceMap();
            Iterator i = members(root).entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                results.put(e.getKey(), (HashSet) e.getValue());
            }
            i = reach.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                if (stopped.contains(e.getKey()))
                    results.put(e.getKey(), (HashSet) e.getValue());
            }
            return results;
        }

        HashSet chain(EntityExpression node) {
            HashSet proof = (HashSet) members(root).get(node);
            if (proof == null)
                proof = (HashSet) reach.get(node);
            return proof == null ? new HashSet() : new HashSet(proof);
        }
    }
}
