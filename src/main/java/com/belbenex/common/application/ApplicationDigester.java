package com.belbenex.common.application;

import com.belbenex.common.xml.AbstractDigestBinder;
import com.belbenex.common.xml.ConfigurationException;
import com.belbenex.common.xml.ParserException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Parses the application configuration and creates the configured application.
 */
public class ApplicationDigester extends AbstractDigestBinder
{

	/**
	 * Error message if the application cannot find its configuration.
	 */
	public static final String CONFIGURATION_NOT_FOUND_ERROR = "STARTUP ERROR: Could not find application configuration.";

	/**
	 * Error message if the application fails to initialize all of required services.
	 */
	public static final String APPLICATION_INITIALIZATION_ERROR = "STARTUP ERROR: Could not initialize all services:";

	/**
	 * For XML verification of the application configuration.
	 */
	private static final String[] REGISTRATION_PAIR = {
		"-//Belbenex//DTD Application Configuration 1.0//EN",
		"/com/belbenex/dtd/application-config_1_0.dtd" };

	/**
	 * Interval between reloads of the global properties: 1000 ms * 60 * 5 = 300000 ms, five
	 * minutes.
	 */
	public static final long CONFIG_FILE_MONITOR_DELAY = 1000L * 60L * 5L;

	/**
	 * Application instance - parsed from config
	 */
	private AbstractApplication application;

	/**
	 * Set only after a successful parse in loadConfiguration; null until then.
	 */
	protected URL sourceURL;
	/**
	 * Full text of the configuration document, read after parsing; stays null when no URL was
	 * given.
	 */
	protected String sourceString;

	/**
	 * Constructor
	 */
	public ApplicationDigester()
	{
		// Add the registration pairs...
		addRegistrations(REGISTRATION_PAIR);
	}

	/**
	 * Returns parsed application instance.
	 * @return parsed application instance.
	 */
	public AbstractApplication getApplication()
	{
		return this.application;
	}

	/**
	 * No work is needed before parsing.
	 */
	public void beforeParse()
	{
	}

	/**
	 * Runs after the document is digested; the application is null if no class element was parsed,
	 * so the code base is set only when one exists.
	 */
	protected void afterParse()
	{
		if (application != null)
		{
			application.setCodeBase();
		}
	}

	/**
	 * Called by the digester for the application class element. The instance must exist before the
	 * later rules run, because they call setters on the object at the top of the digest stack.
	 */
	public void instantiateApplicationByClassName(String className) throws Exception
	{
		Class c = Class.forName(className);
		application = (AbstractApplication)c.newInstance();

		// Periodically reload the global properties
		TimerTask task = new TimerTask()
		{
			public void run()
			{
				setGlobalProperties();
			}
		};
		// The timer thread is not a daemon, so it keeps the JVM alive and is never cancelled.
		Timer t = new Timer();
		System.out.println("Scheduling configuration file monitor...");
		// A zero delay loads the properties at once, then repeats every CONFIG_FILE_MONITOR_DELAY
		// milliseconds.
		t.schedule(task, 0L, CONFIG_FILE_MONITOR_DELAY);

		// Push this application onto the digest stack...
		digester.push(application);
	}

	/**
	 * Looks on the system class path first, then on this class's loader. If neither finds the
	 * file, the application keeps its current properties.
	 */
	final void setGlobalProperties()
	{
		try
		{
			URL url = ClassLoader.getSystemResource("MindAlign.properties");

			if (url == null)
			{
				url = this.getClass().getResource("/MindAlign.properties");
			}
			if (url != null)
			{
				Properties p = new Properties();
				p.load(url.openStream());
				application.setGlobalProperties(p);
			}
		} catch (Exception e)
		{
			// A failed reload is only printed so that the timer keeps running; a TimerTask that
			// throws cancels its Timer.
			e.printStackTrace();
		}
	}



	/**
	 * Configures the access and construction rules.
	 */
	protected void addRules()
	{
		// These rules map element paths to method calls. All of them except
		// instantiateApplicationByClassName act on the application pushed by that method.
		digester.addCallMethod("application-config/application/licenseFile", "setLicense", 0);

		//Get the application class and instantiate..
		digester.addCallMethod("application-config/application/class", "instantiateApplicationByClassName", 0);

		digester.addCallMethod("application-config/application/bootrsm", "setAutoBootRSM", 0);
		digester.addCallMethod("application-config/application/name", "setAppName", 0);
		digester.addCallMethod("application-config/application/config-file", "setAppConfigFile", 0);

		// Add CallMethodRules for InitParam
		digester.addCallMethod("application-config/application/init-param", "addAppInitParam", 2);
		// The param-name body becomes argument 0 and the param-value body argument 1 of
		// addAppInitParam.
		digester.addCallParam("application-config/application/init-param/param-name" ,0);
		digester.addCallParam("application-config/application/init-param/param-value", 1);

		// RSM Params
		digester.addCallMethod("application-config/rsm/name", "setRSMName", 0);
		digester.addCallMethod("application-config/rsm/host", "setRSMHost", 0);
		digester.addCallMethod("application-config/rsm/port", "setRSMPort", 0);

		// RMI Params
		digester.addCallMethod("application-config/rmi/policy-file", "setRMIPolicyFile", 0);
		digester.addCallMethod("application-config/rmi/code-base/include", "addRMICodebasePath", 0);
		digester.addCallMethod("application-config/rmi/protocol-pkgs", "setRMIProtocolPackages", 0);

		// Set the Log4J config file location
		digester.addCallMethod("application-config/log4j/config-file", "setLog4JConfigFile", 0);

		//SecurityManager config
		digester.addCallMethod("application-config/securitymanager/class", "setSecurityManager", 0);
	}

	//Methods to facilitate determination of configuration file location for
	//monitoring purposes...

	public String getConfigurationString()
	{
		// Returns null until a configuration has been loaded from a URL.
		return this.sourceString;
	}

	/**
	 * Returns the URL of the source document.
	 *
	 * @return  The URL of the source document.
	 */
	public URL getSourceURL()
	{
		return this.sourceURL;
	}

	/**
	 * Returns the text of the configuration source if it was read,
	 * otherwise the default string representation.
	 */
	public String toString()
	{
		// Falls back to the default Object form when no source text was read.
		if (this.getConfigurationString() == null)
			return(super.toString());

		return(this.getConfigurationString());
	}


	/**
	 * Sets the URL of the source document.
	 *
	 * @param source  URL of the source document
	 */
	private void setSourceURL(URL source)
	{
		// Reading the text here opens the URL a second time after parsing.
		this.sourceURL = source;
		this.setSourceString(this.sourceURL);
	}

	/**
	 * Sets the source string by reading the contents of the source document.
	 *
	 * @param source
	 */
	private void setSourceString(URL source)
	{
		// A null URL leaves the source string unchanged.
		if (source == null)
			return;

		StringBuffer buff = new StringBuffer();
		BufferedReader reader = null;

		try
		{
			reader = new BufferedReader(new InputStreamReader(source.openStream()));
			String next = null;
			while ((next = reader.readLine()) != null)
			{
				buff.append(next).append("\n");
			}
		} catch (Exception e) { }
		finally
		{
			// Close failures are ignored so the partial text is still stored.
			try { if (reader != null) reader.close(); } catch (Exception e) { }
		}

		this.setSourceString(buff.toString());
	}

	
	
	
	/**
	 * Sets the source string of the XML document, instead of its URL.
	 *
	 * @param source  The source string of the XML document.
	 */
	private void setSourceString(String source)
	{
		this.sourceString = source;
	}

	/**
	 * Parses the XML document at the given URL and remembers its source.
	 *
	 * @param navURL  URL referencing the configuration file.
	 *
	 * @exception ConfigurationException  Thrown if configuration fails.
	 * @exception ParserException  Thrown if parsing fails.
	 */
	public void loadConfiguration(URL navURL)
		throws ConfigurationException, ParserException
	{
		// The source is recorded only after a successful parse; a parse exception leaves sourceURL
		// and sourceString unchanged.
		super.loadConfiguration(navURL);
		this.setSourceURL(navURL);
	}
}
