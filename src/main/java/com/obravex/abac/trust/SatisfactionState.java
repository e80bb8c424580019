/*
 * Wraps one int satisfaction code so it can be passed to a listener and printed; TargetNode stores
 * the plain code, and any value other than SATISFIED or FAILED prints as Unknown.
 */
package com.obravex.abac.trust;

/**
 * Satisfaction of a trust target: 0 unknown, 1 satisfied, 2 failed.
 */
public class SatisfactionState
{
    public static final int UNKNOWN = 0;
    public static final int SATISFIED = 1;
    public static final int FAILED = 2;

    private int state;

    public SatisfactionState(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }

    public String toString()
    {
        if (state == SATISFIED) return "Satisfied";
        if (state == FAILED) return "Failed";
        return "Unknown";
    }
}
