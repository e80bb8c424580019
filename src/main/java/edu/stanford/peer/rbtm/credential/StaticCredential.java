package edu.stanford.peer.rbtm.credential;

/**
 * An RT0 credential "A.r &lt;- e": the role A.r contains the entities of e,
 * where e is an entity, a role, a linked role or an intersection.
 * <p>
 * Text form, as printed by toString and read by the String constructor:
 * "A.r &lt;- B", "A.r &lt;- B.s", "A.r &lt;- B.s.t", "A.r &lt;- B.s &amp; C.t".
 * '.', '&amp;', whitespace and "&lt;-" separate the names.
 */
public class StaticCredential implements Credential {
    protected Role definedRole;
    protected EntityExpression subject;

    /** Creates an empty credential; subclasses fill it in. */
    public StaticCredential() {
    }

    /**
     * Parses "A.r &lt;- e".
     * @throws CredentialParsingException when the text is not a credential.
     */
    public StaticCredential(String cred) throws CredentialParsingException {
        if (cred == null)
            throw new CredentialParsingException("no credential text");
        int arrow = cred.indexOf("<-");
        if (arrow < 0)
            throw new CredentialParsingException("missing \"<-\" in: " + cred);
        definedRole = getRole(cred.substring(0, arrow));
        subject = getEntityExpression(cred.substring(arrow + 2));
    }

    /** Creates "definedRole &lt;- subject". */
    public StaticCredential(Role definedRole, EntityExpression subject) {
        this.definedRole = definedRole;
        this.subject = subject;
    }

    /** Creates "base.name &lt;- subject". */
    public StaticCredential(Entity base, RoleName name, EntityExpression subject) {
        this(new Role(base, name), subject);
    }

    /** Returns the role this credential defines (A.r). */
    public Role getDefinedRole() {
        return definedRole;
    }

    /** Returns the expression the role is defined by (e). */
    public EntityExpression getSubject() {
        return subject;
    }

    public void setDefinedRole(Role definedRole) {
        this.definedRole = definedRole;
    }

    public void setSubject(EntityExpression subject) {
        this.subject = subject;
    }

    /** Returns the credential as an XML element holding its text form. */
    public String toXML() {
        StringBuffer buf = new StringBuffer("<Credential>");
        String text = toString();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<')
                buf.append("&lt;");
            else if (c == '>')
                buf.append("&gt;");
            else if (c == '&')
                buf.append("&amp;");
            else
                buf.append(c);
        }
        return buf.append("</Credential>").toString();
    }

    public boolean equals(Object o) {
        if (!(o instanceof StaticCredential))
            return false;
        StaticCredential c = (StaticCredential) o;
        return (definedRole == null ? c.definedRole == null : definedRole.equals(c.definedRole))
            && (subject == null ? c.subject == null : subject.equals(c.subject));
    }

    public int hashCode() {
        return (definedRole == null ? 0 : definedRole.hashCode()) * 31
            + (subject == null ? 0 : subject.hashCode());
    }

    /** Returns "A.r &lt;- e". */
    public String toString() {
        return definedRole + " <- " + subject;
    }

    // ----- Parsing -----------------------------------------------------------

    /**
     * Parses an entity "A", a role "A.r", a linked role "A.r1.r2" or an
     * intersection "X &amp; Y &amp; ..." of those.
     */
    public static EntityExpression getEntityExpression(String expr) throws CredentialParsingException {
        if (expr == null)
            throw new CredentialParsingException("no expression text");
        if (expr.indexOf('&') < 0)
            return parsePart(expr);
        Intersection inter = new Intersection();
        int start = 0, end;
        do {
            end = expr.indexOf('&', start);
            inter.and(parsePart(expr.substring(start, end < 0 ? expr.length() : end)));
            start = end + 1;
        } while (end >= 0);
        return inter;
    }

    /** Parses "A.r"; anything else is an error. */
    public static Role getRole(String role) throws CredentialParsingException {
        EntityExpression expr = getEntityExpression(role);
        if (!(expr instanceof Role))
            throw new CredentialParsingException("not a role: " + role);
        return (Role) expr;
    }

    /** Parses "A"; anything else is an error. */
    public static Entity getEntity(String entity) throws CredentialParsingException {
        EntityExpression expr = getEntityExpression(entity);
        if (!(expr instanceof Entity))
            throw new CredentialParsingException("not an entity: " + entity);
        return (Entity) expr;
    }

    /** Parses an expression without '&amp;': one to three dot-separated names. */
    private static EntityExpression parsePart(String text) throws CredentialParsingException {
        String[] names = new String[3];
        int count = 0, start = 0, end;
        do {
            end = text.indexOf('.', start);
            if (count == names.length)
                throw new CredentialParsingException("too many '.' in: " + text);
            String name = text.substring(start, end < 0 ? text.length() : end).trim();
            if (name.length() == 0 || name.indexOf("<-") >= 0 || hasWhitespace(name))
                throw new CredentialParsingException("bad name \"" + name + "\" in: " + text);
            names[count++] = name;
            start = end + 1;
        } while (end >= 0);

        if (count == 1)
            return new SimpleEntity(names[0]);
        Role role = new Role(names[0], names[1]);
        if (count == 2)
            return role;
        return new LinkedRole(role, names[2]);
    }

    private static boolean hasWhitespace(String s) {
        for (int i = 0; i < s.length(); i++)
            if (Character.isWhitespace(s.charAt(i)))
                return true;
        return false;
    }
}
