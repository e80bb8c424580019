package com.obravex.abac.credential;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.rt.credential.Principal;

/**
 * Represents an entity in RTML.  Can either be a principal or a shortName.
 */
public class RtmlEntity  
implements Entity
{
  /** The SPKI Public key hash associated with this entity. */
  protected String hash = null;
  /** A local shortName for this entity.  Required for role name declarations. */
  protected String shortName = null;

  /** @param shortName - The shortName of this entity. */
  public RtmlEntity(String shortName) {
    this.shortName = shortName;
  }

  /** @param shortName - The shortName of this entity.
   * @param hash - The hash of this entity (if known) */
  public RtmlEntity(String shortName, String hash) {
    this.shortName = shortName;
    this.hash = hash;
  }


  /** @param shortName - The shortName of this entity.
   * @param principal - The principal whose string form is used as the hash. */
  public RtmlEntity(String shortName, Principal principal) {
    this.shortName = shortName;
    this.hash = principal.toString();
  }

  /** Gets the displayable name of this entity. */
  @Override
  public String getName() { 
    return shortName;
  }

  /** Gets the hash code associated with this entity. */
  public String getHash() {
    return hash;
  }

	/** Gets the hash code associated with this entity. */
  @Override
  public int hashCode() {
    if(hash == null) return shortName.hashCode();
    return hash.hashCode();
  }

	/** Compares the entities by hash, or by name where an entity has no hash. */
  @Override
  public boolean equals(Object o) {
    if(!(o instanceof Entity)) return false;
    String other = (o instanceof RtmlEntity && ((RtmlEntity)o).hash != null) ?
      ((RtmlEntity)o).hash : ((Entity)o).getName();
    return other.equals(hash == null ? shortName : hash);
  }

	/** Compares associated entities by hash code. */
  @Override
  public int compareTo(Object obj) {
    return Integer.compare(obj.hashCode(), hashCode());
  }
    
  /** Retrieves the shortName of this entity. */
  @Override
  public String toString() {
    return shortName;
  }
}
