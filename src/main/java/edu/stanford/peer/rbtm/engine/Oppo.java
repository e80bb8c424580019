package edu.stanford.peer.rbtm.engine;

import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Intersection;
import edu.stanford.peer.rbtm.credential.LinkedRole;
import edu.stanford.peer.rbtm.credential.Role;

import java.util.Iterator;
import java.util.Vector;

/**
 * Opponent filter: the search goes on only through roles whose names are
 * traceable, linked roles A.r1.r2 whose A.r1 goes through and whose r2 is
 * traceable, and intersections whose parts all go through.
 */
public class Oppo implements Filter {
    protected Vector traceable;

    /** @param traceable the traceable role names (RoleName). */
    public Oppo(Vector traceable) {
        this.traceable = traceable;
    }

    public boolean goesThrough(EntityExpression node) {
        if (node instanceof Role)
            return traceable.contains(((Role) node).getName());
        if (node instanceof LinkedRole) {
            LinkedRole link = (LinkedRole) node;
            return goesThrough(link.getFirstRole()) && traceable.contains(link.getSecondRoleName());
        }
        if (node instanceof Intersection) {
            Iterator i = ((Intersection) node).getParts();
            while (i.hasNext())
                if (!goesThrough((EntityExpression) i.next()))
                    return false;
            return true;
        }
        return false;
    }
}
