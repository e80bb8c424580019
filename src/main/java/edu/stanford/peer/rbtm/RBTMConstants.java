package edu.stanford.peer.rbtm;

/**
 * Marker interface shared by the classes that work with RT0 credentials.
 * It holds no constants yet.
 */
public interface RBTMConstants {
}
