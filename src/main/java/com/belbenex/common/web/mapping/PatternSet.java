/*
 * Holds an ordered list of substrings and nested pattern sets, and tests a user-agent against them
 * under one comparator. Nested sets are evaluated recursively, which allows tree-shaped
 * conditions.
 */
package com.belbenex.common.web.mapping;

import java.util.ArrayList;
import java.util.List;

public class PatternSet {	
	public static final String AND = "and";
	public static final String OR = "or";
	public static final String NOT = "not";
	
	private String comparator = AND;
	private List patternList = new ArrayList();
	
	/**
	 * Values other than and, or and not are ignored, keeping the current comparator. Accepted
	 * values are stored lower-case so the equals checks in isPatternMatched match.
	 */
	public void setComparator(String comparator){
		if(AND.equalsIgnoreCase(comparator) 
			|| OR.equalsIgnoreCase(comparator)
			|| NOT.equalsIgnoreCase(comparator))
			this.comparator = comparator.toLowerCase();
	}

	public String getComparator(){
		return comparator;
	}

	public void addPattern(String pattern){
		patternList.add(pattern);
	}

	public void addPatternSet(PatternSet ps){
		patternList.add(ps);
	}

	/**
	 * Stops at the first deciding element; "not" means no element matches. An empty list gives
	 * true for and and not, and false for or.
	 */
	public boolean isPatternMatched(String userAgent){
		for(int i = 0; i < patternList.size(); i++){
			boolean isPatternMatched = false;
			Object o = patternList.get(i);
			
			if(o instanceof String){
				if(userAgent.indexOf((String)o)>-1)
					isPatternMatched = true;
			}else if(o instanceof PatternSet){
				PatternSet subSet = (PatternSet)o; 
				isPatternMatched =  subSet.isPatternMatched(userAgent);
			}
			
			if(AND.equals(comparator)){
				if(!isPatternMatched)
					return false;
			}else if(NOT.equals(comparator)){
				if(isPatternMatched)
					return false;
			}else if(OR.equals(comparator)){
				if(isPatternMatched)
					return true;			
			}
		}
		
		if(OR.equals(comparator))
			return false;			
		
		return true;
	}
	
}
