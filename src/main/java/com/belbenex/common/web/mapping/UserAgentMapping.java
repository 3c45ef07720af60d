/*
 * Builds a list of Factory objects from a factory-selector XML file through Digester rules, then
 * maps a client and user-agent pair to a factory name. init creates the factory list and the cache
 * that addFactory and getMapping use. getMapping tests factories in file order, takes the first
 * match, and falls back to "belbenex_default". It caches the answer for each pair.
 */
package com.belbenex.common.web.mapping;

import com.belbenex.common.xml.AbstractDigestBinder;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;

public class UserAgentMapping extends AbstractDigestBinder {

	public static final String MAPPING_KEY = UserAgentMapping.class.getName();
	public static final String CLIENT_KEY = MAPPING_KEY + ".client";
	public static final String USER_AGENT_KEY = MAPPING_KEY + ".userAgent";

	public static final String DEFAULT_CLIENT = "belbenex";
	public static final String DEFAULT_FACTORY = "default";
	
	private List factories;
	/**
	 * Keyed by client and user-agent concatenated without a separator, so "ab" plus "c" and "a"
	 * plus "bc" share one entry. Entries are only dropped when init runs again.
	 */
	private HashMap cache;
	private ServletContext servletContext;
	
	/**
	 * Replaces both collections, so a reload starts with no factories and no cached mappings.
	 */
	protected void init(){
		if(null != factories)
			factories = null;

		factories = new ArrayList();
		
		if(null != cache)
			cache = null;
			
		cache = new HashMap();		
	}
		
	/**
	 * Each factory element creates a Factory, or the class named by its className attribute. Its
	 * attributes are applied through setters such as setName and setComparator. The Factory is
	 * then handed to addFactory on the object below it on the digester stack, and client text goes
	 * to addClient. A pattern-set element at any depth creates a PatternSet that is attached to
	 * its parent through addPatternSet. Pattern text is passed to addPattern on whichever object
	 * is on top.
	 */
	protected void addRules(){
		digester.addObjectCreate(
			"factory-selector/factory", 
			Factory.class.getName(), 
			"className");
		digester.addSetProperties("factory-selector/factory");
        digester.addSetNext(
        	"factory-selector/factory", 
        	"addFactory",
            Factory.class.getName());

        digester.addCallMethod(
        	"factory-selector/factory/client", "addClient", 
            0);
        	
        digester.addObjectCreate(
        	"*/pattern-set",
			PatternSet.class.getName());
		digester.addSetProperties("*/pattern-set");
		digester.addSetNext(
        	"*/pattern-set", 
        	"addPatternSet",
            PatternSet.class.getName());
		digester.addCallMethod(
       		"*/pattern", "addPattern", 
           	0);		
	}
	
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;	
	}
	
	/**
	 * Uses the container log once a servlet context is set, otherwise standard output.
	 */
	protected void log(String message){		
		if(servletContext != null){
			servletContext.log("UserAgentMapping - " + message);
		}else{
			System.out.println("UserAgentMapping - " + message);
		}
	}
	
	/** Callback from "factory" rule */
	
	public void addFactory(Factory factory){
		factories.add(factory);
	}
	
	public String getMapping(String client, String userAgent){
		String factoryName = (String)cache.get(client+userAgent);
		if(factoryName == null){
			// With no factories loaded, every pair maps to the default name.
			if(factories.size() == 0){
				// "belbenex_default" is DEFAULT_CLIENT and DEFAULT_FACTORY joined the same way
				// Factory.getName joins names.
				factoryName = "belbenex_default";
			}else{
				// The first match wins, so a factory listed earlier shadows later ones with
				// overlapping patterns. For example, a factory named "ie" with client "portal" and
				// pattern "MSIE" maps "portal" with an MSIE agent to "portal_ie".
				for(int i = 0; i < factories.size(); i++){
					if(((Factory)factories.get(i)).isFactory(client, userAgent)){
						factoryName = ((Factory)factories.get(i)).getName(client);
						break;
					}
				}
				if(factoryName == null)
					factoryName = "belbenex_default";
			}
			
			// Fallback results are cached too, so each pair is resolved against the factories at
			// most once until init runs again.
			cache.put(client+userAgent, factoryName);
		}
		
		return factoryName;
	}

	/**
	 * Loads the configuration from a URL argument and prints the mapping for sample user-agents
	 * under the clients "belbenex" and "portal". It exits with status 1 unless there is exactly
	 * one argument.
	 */
	public static void main(String[] args){
		if(args.length != 1){
			System.out.println("Invalid Usage: UserAgentMapping <config-file-path>");
			System.exit(1);
		}else{
			UserAgentMapping uam = null;
			try{
				URL path = new URL(args[0]);
				uam = new UserAgentMapping();
				uam.loadConfiguration(path);
			}catch(Exception e){
				e.printStackTrace();
			}

			String client;
  
			client = "belbenex";
			System.out.println("\nClient: " + client);
			
			String ua;
			
			ua = "Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)";
			System.out.println("** User Agent: " + ua + "\n   Factory: " + uam.getMapping(client, ua));
		
			ua = "Mozilla/4.08 [en] (WinNT; U ;Nav)";
			System.out.println("** User Agent: " + ua + "\n   Factory: " + uam.getMapping(client, ua));
		 	
			ua = "Mozilla/5.0 (Windows; U; Windows NT 5.0; en-US; rv:0.9) Gecko/20010505";
			System.out.println("** User Agent: " + ua + "\n   Factory: " + uam.getMapping(client, ua));
		
			ua = "Mozilla/5.0 (X11; U; Linux 2.2.5-15 i586; en-US; 0.8.1) Gecko/20010326";
			System.out.println("** User Agent: " + ua + "\n   Factory: " + uam.getMapping(client, ua));

			client = "portal";
			System.out.println("\nClient: " + client);

			ua = "Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)";
			System.out.println("** User Agent: " + ua + "\n   Factory: " + uam.getMapping(client, ua));

			ua = "Mozilla/4.08 [en] (WinNT; U ;Nav)";
			System.out.println("** User Agent: " + ua + "\n   Factory: " + uam.getMapping(client, ua));

			ua = "Mozilla/5.0 (Windows; U; Windows NT 5.0; en-US; rv:0.9) Gecko/20010505";
			System.out.println("** User Agent: " + ua + "\n   Factory: " + uam.getMapping(client, ua));

			ua = "Mozilla/5.0 (X11; U; Linux 2.2.5-15 i586; en-US; 0.8.1) Gecko/20010326";
			System.out.println("** User Agent: " + ua + "\n   Factory: " + uam.getMapping(client, ua));
		}
	}		
}
