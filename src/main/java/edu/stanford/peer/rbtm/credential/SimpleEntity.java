package edu.stanford.peer.rbtm.credential;

/**
 * An entity known only by its name.
 */
public class SimpleEntity implements Entity {
    protected String name;

    /**
     * @param name the name of the entity; surrounding whitespace is dropped.
     * @throws NullPointerException when name is null.
     */
    public SimpleEntity(String name) {
        this.name = name.trim();
    }

    public String getName() {
        return name;
    }

    /** Entities are equal when their names are. */
    public boolean equals(Object o) {
        return (o instanceof Entity) && name.equals(((Entity) o).getName());
    }

    public int hashCode() {
        return name.hashCode();
    }

    /** Orders entities by name. */
    public int compareTo(Object o) {
        return name.compareTo(((Entity) o).getName());
    }

    public String toString() {
        return name;
    }
}
