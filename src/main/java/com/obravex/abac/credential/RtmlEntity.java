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
  protected String hashCode = null;
  /** A local shortName for this entity.  Required for role name declarations. */
  protected String shortName = null;

  /** @param shortName - The shortName of this entity. */
  public RtmlEntity(String shortName) {
    this.shortName = shortName;
  }

  /** @param shortName - The shortName of this entity.
   * @param hashCode - The hashCode of this entity (if known) */
  public RtmlEntity(String shortName, String hashCode) {
    this.shortName = shortName;
    this.hashCode = hashCode;
  }


  /** @param shortName - The shortName of this entity.
   * @param principal - The principal whose string form is used as the hash. */
  public RtmlEntity(String shortName, Principal principal) {
    this.shortName = shortName;
    this.hashCode = principal.toString();
  }

  /** Gets the displayable name of this entity. */
  @Override
  public String getName() { 
    return shortName;
  }

  /** Gets the hash code associated with this entity. */
  public String getHash() {
    return hashCode;
  }

	/** Gets the hash code associated with this entity. */
  @Override
  public int hashCode() {
    if(hashCode == null) return shortName.hashCode();
    return hashCode.hashCode();
  }

	/** Compares the entities by hash, or by name where an entity has no hash. */
  @Override
  public boolean equals(Object o) {
    if(!(o instanceof Entity)) return false;
    String other = (o instanceof RtmlEntity && ((RtmlEntity)o).hashCode != null) ?
      ((RtmlEntity)o).hashCode : ((Entity)o).getName();
    return other.equals(hashCode == null ? shortName : hashCode);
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
