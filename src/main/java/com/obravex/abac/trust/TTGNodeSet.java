package com.obravex.abac.trust;

import java.util.HashSet;

/**
 * A set of trust target graph nodes.
 */
public class TTGNodeSet extends HashSet
{
}
