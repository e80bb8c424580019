package com.obravex.abac.credential;

import edu.stanford.peer.rbtm.credential.EntityExpression;

import java.net.URLEncoder;

/** Expressions as the discovery services take them in their queries. */
public class RtmlExpression {
  /**
   * The expression's text ("E", "E.r", "E.r1.r2", "E.r &amp; F.s"), encoded
   * as a URL query value: Issuer=E, Defines=E.r, Subject=expression.
   */
  public static String toString(EntityExpression expr) {
    try {
      return URLEncoder.encode(expr.toString(), "UTF-8");
    } catch (java.io.UnsupportedEncodingException ex) {
      throw new RuntimeException(ex);
    }
  }
}
