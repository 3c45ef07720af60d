package com.belbenex.common.web.mapping;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.tiles.DefinitionsFactoryException;
import org.apache.struts.tiles.DefinitionsUtil;
import org.apache.struts.tiles.FactoryNotFoundException;
import org.apache.struts.tiles.xmlDefinition.DefinitionsFactory;
import org.apache.struts.tiles.xmlDefinition.FactorySet;
import org.apache.struts.tiles.xmlDefinition.XmlDefinitionsSet;
import org.apache.struts.tiles.xmlDefinition.XmlParser;
import org.xml.sax.SAXException;

public class MappingFactorySet extends FactorySet {
		
    public static final boolean debug = false;

    /**
     * Default xml file name, used when no definitions-config property is given.
     */
    public static final String DEFAULT_DEFINITIONS_FILE_NAME =
        "/WEB-INF/mapping.xml";
        
    public static final String DEFINITIONS_CONFIG_PARAMETER_NAME = "definitions-config";
    public static final String FACTORY_SELECTOR_KEY = "MappingFactorySet.factorySelectorKey";
    
    protected DefinitionsFactory defaultFactory;
    
    protected XmlParser xmlParser;
    public static final String FILENAME_EXTENSION = ".xml";
    private String filename;
    private Map loaded;
    
    public MappingFactorySet() {
        super();
    }
    
    public MappingFactorySet(ServletContext servletContext, Map properties)
    throws DefinitionsFactoryException {
        this();
        initFactory(servletContext, properties);
    }

    public void initFactory(ServletContext servletContext, Map properties)
    throws DefinitionsFactoryException {
    
        String proposedFilename =
        (String) properties.get(DEFINITIONS_CONFIG_PARAMETER_NAME);

        boolean isFileSpecified = true;
        if (proposedFilename == null) {
          proposedFilename = DEFAULT_DEFINITIONS_FILE_NAME;
          isFileSpecified=false;
        }
        
        // Parse xml file and initialize factories
        try {
            // A missing root file comes back as FileNotFoundException, so it is ignored only when
            // the default file name was used.
            initFactory(servletContext, proposedFilename);
        } catch (FileNotFoundException exc) {
            // Don't throw exception if default was used. Non existing file
            // is allowed in this case
            if (isFileSpecified)
                throw new FactoryNotFoundException(
                   exc.getMessage() + " : Can't find file '" + proposedFilename + "'"
                   );
        }
    }


    
    protected void initFactory(ServletContext servletContext, 
    	String proposedFilename) 
    throws DefinitionsFactoryException, FileNotFoundException {
        this.filename = proposedFilename;
        this.loaded = new HashMap();
        
        defaultFactory = createDefaultFactory(servletContext);
    }

    protected DefinitionsFactory getDefaultFactory() {
        return defaultFactory;
    }

    protected DefinitionsFactory createDefaultFactory(
    	ServletContext servletContext) 
    throws DefinitionsFactoryException, FileNotFoundException {
        
        // An empty postfix means the root file itself, with no key suffix.
        XmlDefinitionsSet rootXmlConfig = 
        	parseXmlKeyFile(servletContext, "", null);
        // A null result means the resource was missing, not empty.
        if(rootXmlConfig == null){
        	throw new FileNotFoundException();
        }

		rootXmlConfig.resolveInheritances();
				
        return new DefinitionsFactory(rootXmlConfig);
    }

    
    /**
     * This method retrieves the factory key stored in the session.
     * A trailing "_default" suffix is stripped from the key.
     * 
     * @param name not used
     * @param request the current ServletRequest
     * @param servletContext the current ServletContext for this factory.
     * @return the key found in the session, or null.
     **/
	
    protected Object getDefinitionsFactoryKey(
    	String name, 
		ServletRequest request, 
		ServletContext servletContext) {
		
		// With no session, or no selector attribute, the key stays null and the default factory is
		// used.
		String key = null;
		
		// Passing false means a lookup never creates a session.
		HttpSession session = ((HttpServletRequest)request).getSession(false);
		if(session != null){
			key = (String)session.getAttribute(FACTORY_SELECTOR_KEY);
			if((key != null) && key.endsWith("default")){
				// Removes the trailing word plus the character before it, so "portal_default"
				// becomes "portal".
				key = key.substring(0, key.length()-"default".length()-1);
			}
		}
		return key;
	}
		
    /**
     * This method create a factory for specified key. 
     * 
     * @param key the key associated to factory. 
     * @param request the current ServletRequest
     * @param servletContext the current ServletContext for this factory.
     * @return the new factory, or a default factory if specified 
     * key if unknown.
     **/
    protected DefinitionsFactory createFactory(Object key, 
    	ServletRequest request, 
    	ServletContext servletContext)
    	throws DefinitionsFactoryException {

    	// A null key never touches the cache or the file system.
    	if(key == null)
            return getDefaultFactory();

    	// Factories are cached per key, including keys that fell back to the default, so each key
    	// file is looked for at most once.
    	DefinitionsFactory factory = (DefinitionsFactory)loaded.get(key);
    	if(factory != null)
    		return factory;
    	        
    	// The key is appended to the base file name: key "portal" with "/WEB-INF/mapping.xml"
    	// reads "/WEB-INF/mapping_portal.xml".
    	XmlDefinitionsSet lastXmlFile = 
    		parseXmlKeyFile(servletContext, "_" + (String)key, null);
            
    	if (lastXmlFile == null) {
			// We didn't find definition for that key, attributed a default
			// factory.
			if(DefinitionsUtil.userDebugLevel>0){
				System.out.println(
						"Warning : No definition factory associated to "+
						"key '" + key + "'. Use default factory instead."
			    ); 	
			}
        	factory = getDefaultFactory();
        	loaded.put(key, factory);  		
        	return factory;
    	}    	
       
    	// The root is parsed again rather than reusing the default factory's set, so extending it
    	// leaves the default factory's definitions untouched.
    	XmlDefinitionsSet rootXmlConfig = 
    		parseXmlKeyFile(servletContext, "", null);            
            
	    // Key-file definitions are merged over the root before inheritance is resolved, so they
	    // can extend root definitions.
	    rootXmlConfig.extend(lastXmlFile);
	    rootXmlConfig.resolveInheritances();
	    factory = new DefinitionsFactory(rootXmlConfig);
    	loaded.put(key, factory);  
            
        // debug output
    	if(DefinitionsUtil.userDebugLevel>0){
    		System.out.println(factory);
    	}
    			
    	return factory;
    }

    private XmlDefinitionsSet parseXmlKeyFile(
    	ServletContext servletContext, 
    	String postfix,
    	XmlDefinitionsSet xmlDefinitions )
    throws DefinitionsFactoryException {

    	// An empty postfix is treated like null, so the base file name is used unchanged.
    	if (postfix != null && postfix.length() == 0)
    		postfix = null;

    	String fullName = concatPostfix(filename, postfix);
    	return parseXmlFile(servletContext, fullName, xmlDefinitions);
    }
        

    private XmlDefinitionsSet parseXmlFile(
			ServletContext servletContext, 
			String filename,
			XmlDefinitionsSet xmlDefinitions)
	throws DefinitionsFactoryException {
    
		try {
			InputStream input = servletContext.getResourceAsStream(filename);
			
			// Returning the given definitions means a missing file yields null when none were
			// passed; callers rely on that to detect absence.
			if (input == null) {
				// Missing file: return the given definitions unchanged (null if none)
				return xmlDefinitions;
			}

			xmlParser = new XmlParser();
			if (xmlDefinitions == null)
				xmlDefinitions = new XmlDefinitionsSet();
			
			xmlParser.parse(input, xmlDefinitions);
			return xmlDefinitions;
		} catch (SAXException e) {
			throw new DefinitionsFactoryException(
				"Error while parsing file '" + filename + "'. " + e.getMessage(),
				e);
		} catch (IOException e) {
			throw new DefinitionsFactoryException(
				"IO Error while parsing file '"	+ filename + "'. " + e.getMessage(),
				e);

		}
	}

	private String concatPostfix(String name, String postfix) {
    	if (postfix == null)
    		return name;

    	int dotIndex = name.lastIndexOf(".");
    	int lastNameStart = name.lastIndexOf(File.pathSeparator);

    	// With no dot, or a dot at the very start, the postfix is appended after the whole name.
    	if (dotIndex < 1 || dotIndex < lastNameStart)
    		return name + postfix;

    	// The postfix goes before the extension: "mapping.xml" with "_portal" gives
    	// "mapping_portal.xml".
    	String ext = name.substring(dotIndex);
    	name = name.substring(0, dotIndex);
    	return name + postfix + ext;
    }
}
