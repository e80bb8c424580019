/*
 * Tracks two independent flags: whether the verifier side and the opponent side of a node have
 * been processed. It converts them to and from four text labels. Only verifierProcess,
 * opponentProcess and update notify observers; the plain setters change flags silently.
 */
package com.obravex.abac.trust;

import com.obravex.abac.test.XMLizable;

import java.io.Serializable;
import java.util.Observable;

/**
 * Indicates whether the verifier and opponent semantics have been <p>
 * processed for the node
 */
public class ProcessingState extends Observable implements Serializable, XMLizable 
{
    private boolean verifierProcessed = false;
    private boolean opponentProcessed = false;

    public ProcessingState() {}
    public ProcessingState(boolean v, boolean o) 
    {
        verifierProcessed = v;
        opponentProcessed = o;
    }

    public void setVerifierProcessed() { verifierProcessed = true; }
    public void setOpponentProcessed() { opponentProcessed = true; }
    public void setFullyProcessed() {
        setVerifierProcessed();
        setOpponentProcessed();
    }
    public void setUnprocessed() {
        verifierProcessed = false;
        opponentProcessed = false;
    }

    /**
     * Inverse of the toString labels. A string that matches no label leaves the flags unchanged. A
     * label only sets flags, so "Verifier Processed" applied to an opponent-processed state keeps
     * the opponent flag true.
     */
    public void setProcessingState(String state)
    {
        if (state.equals("Fully Processed")) setFullyProcessed();
        else if (state.equals("Verifier Processed")) setVerifierProcessed();
        else if (state.equals("Opponent Processed")) setOpponentProcessed();
        else if (state.equals("Unprocessed")) setUnprocessed();
    }

    public void verifierProcess() 
    {
        verifierProcessed = true;
        setChanged();
        notifyObservers();
    }

    public void opponentProcess() 
    {
        opponentProcessed = true;
        setChanged();
        notifyObservers();
    }

    public boolean isVerifierProcessed() { return verifierProcessed; }
    public boolean isOpponentProcessed() { return opponentProcessed; }
    public boolean isFullyProcessed() { 
        return (verifierProcessed && opponentProcessed);
    }

    /**
     * Merges by OR, so a flag that is already true never goes false here. For example,
     * (true,false) updated with (false,true) becomes (true,true), which reads as "Fully
     * Processed". Observers are notified even when nothing changed.
     */
    public void update(ProcessingState state)
    {
        verifierProcessed |= state.isVerifierProcessed();
        opponentProcessed |= state.isOpponentProcessed();

        setChanged();
        notifyObservers();
    }

    public String toXML()
    {
        StringBuffer buff = new StringBuffer("<ProcessingState>");

        String value;

        // Fully processed must be tested first, because each single-flag test would also match
        // that state.
        if (isFullyProcessed()) value = "Fully Processed";
        else if (isVerifierProcessed()) value = "Verifier Processed";
        else if (isOpponentProcessed()) value = "Opponent Processed";
        else value = "Unprocessed";
        
        buff.append(value).append("</ProcessingState>");
        return buff.append("\n").toString();
    }
    
    public String toString()
    {
        if (isFullyProcessed()) return "Fully Processed";
        if (isVerifierProcessed()) return "Verifier Processed";
        if (isOpponentProcessed()) return "Opponent Processed";
        return "Unprocessed";
    }
    
}
