/*
 * Selects a named factory for a listed client whose user-agent also satisfies the inherited
 * pattern set.
 */
package com.belbenex.common.web.mapping;

import java.util.ArrayList;
import java.util.List;

public class Factory extends PatternSet {	
	private List clientList = new ArrayList();
	private String name;

	public void addClient(String client){
		clientList.add(client);
	}
	
	public boolean isClient(String client){
		return clientList.contains(client);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Joins client and name with an underscore, so client "portal" and name "ie" give "portal_ie";
	 * an unlisted client gets null.
	 */
	public String getName(String client){
		if(isClient(client))
			return client + "_" + name; 
		
		return null;
	}
	
	public boolean isFactory(String client, String userAgent){
		return isClient(client) && isPatternMatched(userAgent);
	}
}
