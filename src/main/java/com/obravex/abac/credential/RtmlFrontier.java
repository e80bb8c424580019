package com.obravex.abac.credential;

import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.test.DiscoveryTest;

import edu.stanford.peer.rbtm.util.ResultEvidenceMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

  /** The frontier of an entity whose credentials come from RTML credential domains. */
public class RtmlFrontier 
extends FrontierManager 
{
  public RtmlFrontier(HashMap config) {
    super(config);
  }

  /**
   * Loads the frontier from the configuration (see RtmlTest). When the
   * configuration names discovery services (PrepInfo, as Properties or as
   * the raw "entity=location" lines), the credentials that a forward search
   * from the entity finds through them join those it releases.
   */
  public void init(HashMap config) {
    super.init(config);
    if(config.get("PrepInfo") instanceof HashSet) {
      config = new HashMap(config);
      DiscoveryTest.parsePrepInfo(config);
    }
    if(!(config.get("PrepInfo") instanceof Properties)) return;

    selfReachable = new HashSet(selfReachable);
    ResultEvidenceMap found = new DDEngine(config).forwardSearch(self);
    for(Iterator i = found.resultSet().iterator(); i.hasNext();) {
      selfReachable.addAll(found.getResultEvidence(i.next()));
    }
  }
}
