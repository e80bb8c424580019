package com.obravex.abac.trust;

import java.util.Observable;

/**
 * Whether a linking goal has heard from all of its solutions. Observers <p>
 * are told each time it is set.
 */
public class CompletionState extends Observable
{
    private boolean complete = false;

    public CompletionState() {}

    public CompletionState(boolean complete)
    {
        this.complete = complete;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
        setChanged();
        notifyObservers();
    }

    public boolean isComplete()
    {
        return complete;
    }

    public String toString()
    {
        return complete ? "Complete" : "Incomplete";
    }
}
