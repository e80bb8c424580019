package com.obravex.abac.credential;

import com.obravex.abac.process.FrontierManager;

import java.util.HashMap;

  /** The frontier of an entity whose credentials come from RTML credential domains. */
public class RtmlFrontier 
extends FrontierManager 
{
  public RtmlFrontier(HashMap config) {
    super(config);
  }
}
