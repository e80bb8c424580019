/*
 * Builds the negotiation strategy for a context from a set of properties, choosing the stingy
 * strategy or the base one by the "type" value. A NegotiationContext calls the map-based method,
 * which hands its properties on to the properties-based method where the choice is made.
 */
package com.obravex.abac.process;

import java.util.HashMap;
import java.util.Properties;

/**
 * This strategy factory creates strategies out of a number of
 * properties.  The "type" property selects the kind of strategy;
 * "Stingy" creates a StingyStrategy, anything else the default Strategy.
 */
public class StrategyFactory {
	
	public static final String TYPE = "type";	
	public static final String STINGY = "Stingy";
	public static final String DEFAULT = "Default";	
	
	public static Properties defaultConfig = new Properties();
	
	public static void setDefaultStrategy(String name) {
		defaultConfig.setProperty(TYPE,name);
	}
	
	/**
	 * Uses putAll, so keys already present in defaultConfig are overwritten and all other keys are
	 * kept.
	 */
	public static void setDefaultConfig(Properties config) {
		defaultConfig.putAll(config);
	}
	
	/**
	 * NegotiationContext stores itself under "context" before calling this, so the context read
	 * here is the one under construction. If there is no "Strategy" entry, props is null and the
	 * base Strategy is built.
	 */
	public static Strategy getStrategy(HashMap config) {
		System.out.println("config = "+config);
		Properties props = (Properties)config.get("Strategy");
		NegotiationContext context = (NegotiationContext)config.get("context");
		return getStrategy(props,context);
	}
	
	public static Strategy getStrategy(String name,NegotiationContext context) {
		if(name == null)
			name = DEFAULT;
		System.out.println("Using strategy w/name = "+name);
		Properties props = new Properties();
		props.setProperty(TYPE,name);
		return getStrategy(props,context);		
	}
	
	/**
	 * Type matching ignores case, so "stingy" also picks StingyStrategy. Null props, a missing
	 * type or any other value give the base Strategy. A null context fails at the getSelf() call
	 * below.
	 */
	public static Strategy getStrategy(Properties props,NegotiationContext context) {
		String type = props == null?
						null:
						props.getProperty(TYPE);
		
		Strategy strat = null;
		
		if(STINGY.equalsIgnoreCase(type)) {
			strat = new StingyStrategy(context,props);
			System.out.print("Creating stingy strategy for ");
		} else {
			strat = new Strategy(context);
			System.out.print("Creating default strategy for ");
		}		
		System.out.println(context.getSelf());
		return strat;
	}
	
	
}
