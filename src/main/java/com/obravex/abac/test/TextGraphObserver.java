package com.obravex.abac.test;

import com.obravex.abac.process.Message;
import com.obravex.abac.process.Operation;
import com.obravex.abac.trust.TTGNode;

import java.util.Observable;
import java.util.Observer;

/**
 * Prints, as text lines on standard output, the nodes, operations and
 * messages of an entity's trust target graph as they change.
 */
public class TextGraphObserver implements Observer {
    protected String entity;

    public TextGraphObserver(String entity) {
        this.entity = entity;
    }

    public void update(Observable o, Object arg) {
        if (arg instanceof TTGNode || arg instanceof Operation || arg instanceof Message) {
            System.out.println("[" + entity + "] " + arg);
        }
    }
}
