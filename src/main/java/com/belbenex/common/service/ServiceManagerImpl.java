/*
 * Drives one service implementation, named by class, through a lifecycle tracked in serviceState.
 * validate loads the class and the interface it must implement, then checks the class hierarchy.
 * It has to run first, because it sets clazz, which every lifecycle method consults.
 * initializeService creates an instance through its no-argument constructor, gives it the shared
 * ServiceContextImpl and calls initialize. startService and stopService forward to ActiveService
 * instances, while destroyService forwards to either kind and clears them. Once destroyed, the
 * service may be initialized again.
 */
package com.belbenex.common.service;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceManagerImpl implements ServiceManager
{
	/**
	 * The class object is resolved by name once and cached in the static field, so later instances
	 * reuse it.
	 */
	private Logger                       logger = LogFactory.getInstance(
			"sndi", serviceManagerImplClass == null ? ( serviceManagerImplClass = classForName( "com.belbenex.common.service.ServiceManagerImpl")) : serviceManagerImplClass);

	// Service Manager states
    private static final int REGISTERED = 0;	// Initial State
	private static final int INITIALIZED = 1;
	private static final int STARTED = 2;
	private static final int STOPPED = 3;
	private static final int DESTROYED = 4;

	/**
	 * Each lifecycle method checks this value before acting. The value changes only after the
	 * forwarded calls succeed, except in destroyService.
	 */
	private int serviceState = REGISTERED;

	public static final String SERVICE_CLASS="com.belbenex.common.service.Service";
	public static final String ACTIVE_SERVICE_CLASS="com.belbenex.common.service.ActiveService";
	public static final String PASSIVE_SERVICE_CLASS="com.belbenex.common.service.PassiveService";

    private Class activeClass = null;
    private Class passiveClass = null;
    private Class serviceClass = null;

    private String name;
    private String className;
    private Class clazz;

    private String interfaceName;
    private Class interfaze;

  /* 
   * This is the context needed by the the ServiceManager 
   */
    private ServiceContext serviceContext = null;

    /**
     * Holds the instances created by initializeService. Initializing is allowed only from the
     * registered or destroyed state, and destroyService clears the list, so it holds at most one
     * instance.
     */
    private ArrayList services = null;
    private ServiceNDI sndi = null;

    public ServiceManagerImpl()
    {
		services = new ArrayList();
		// The context is created once here and passed to each new instance, so init parameters
		// must be added before initializeService to be visible during initialize.
		serviceContext = new ServiceContextImpl();

		try{
			activeClass = Class.forName(ACTIVE_SERVICE_CLASS);
			passiveClass = Class.forName(PASSIVE_SERVICE_CLASS);
			serviceClass = Class.forName(SERVICE_CLASS);
		}
		catch( Exception e)
		{
			// On failure the error is logged and the constructor still returns, leaving the
			// unloaded marker fields null.
			logger
					.fatal("Unable to find the classes needed to start the ServiceManagerImpl", e);
		}

    }

    public void setServiceNDI( ServiceNDI sndi)
    {
		this.sndi = sndi;
    }

    public ServiceNDI getServiceNDI()
    {
		return sndi;
    }

    public void setName( String name )
    {
		this.name = name;
    }

    public String getName()
    {
		return name;
    }

    public void setClassName( String className)
    {
		this.className = className;
    }

    public String getClassName()
    {
		return className;
    }

    public void setInterfaceName( String interfaceName )
    {
		this.interfaceName = interfaceName;
    }

    public String getInterfaceName()
    {
		return interfaceName;
    }

    public ServiceContext getServiceContext()
    {
		return serviceContext;
    }

    public void validate() throws ServiceRegistrationException
    {
		try
		{
		    // clazz and interfaze are assigned as they load, so they keep these values even when a
		    // later check below throws.
		    clazz = Class.forName( className );
		}
	    catch( ClassNotFoundException e )
		{
	    	throw new ServiceRegistrationException( name,
                                                    className + " : " + e.toString());
		}


		//load the interfaze

		try
		{
		    interfaze = Class.forName( interfaceName );
		}
	    catch( ClassNotFoundException e )
		{
	    	throw new ServiceRegistrationException( name,
                                                    interfaceName + " : " + e.toString());
		}

		// The checks run in a fixed order, and the first failure throws
		// ServiceRegistrationException with the manager name and the reason.
		if( false == isInHierarchy( clazz, serviceClass) )
	    	throw new ServiceRegistrationException( name,
                                                    className + " does not implement " + serviceClass.getName());

		if( false == isInHierarchy( clazz, activeClass) &&
			false == isInHierarchy( clazz, passiveClass) )
	    	throw new ServiceRegistrationException( name,
                                                    className + " does not implement " + activeClass.getName() + " or " + passiveClass.getName());


		if( false == interfaze.isInterface() )
	    	throw new ServiceRegistrationException( name,
                                                    interfaceName + " is not an interface");

		if( false == isInHierarchy( clazz, interfaze) )
	    	throw new ServiceRegistrationException( name,
                                                    className + " not not implement " + interfaceName );
	
    }

    /*
	 * Returns true if targetClass is one of the interfaces or
	 * superclasses of sourceClass, searched recursively.
	 */
	@SuppressWarnings({"unchecked"})
	protected static boolean isInHierarchy( Class sourceClass, Class targetClass)
	{
		Class interfaces[] = null;
		Class superClass = null;
		int i;

		// Checks interfaces first, recursing into any that extend others, then climbs superclasses
		// until getSuperclass returns null. A class never matches itself, so isInHierarchy(X, X)
		// is false. For C extends B where B implements ActiveService, C's own interfaces miss and
		// B is not the target, but the recursion on B finds ActiveService.
		interfaces = sourceClass.getInterfaces();

		for( i=0; i<interfaces.length; i++)
		{
			if( targetClass.equals( interfaces[i]) )
				return true;
			if( interfaces[i].getInterfaces().length>0 && isInHierarchy( interfaces[i], targetClass) )
				return true;
		}
		
		if( null == (superClass = sourceClass.getSuperclass()))
			return false;

		if( targetClass.equals( superClass) )
			return true;

		return isInHierarchy( superClass, targetClass);
	}

    public synchronized void initializeService()
	throws ServiceAlreadyInitializedException,
           ServiceInitializationException,
           ServiceException
	{
		// Initialization is accepted only from REGISTERED or DESTROYED; any other state throws
		// ServiceAlreadyInitializedException.
		if( DESTROYED !=  serviceState && REGISTERED != serviceState)
			throw new ServiceAlreadyInitializedException( name);
		// The active branch is tested first, so a class that implements both marker interfaces is
		// handled as active.
		if( isInHierarchy( clazz, activeClass) )
		{
			try
			{
				ActiveService service = (ActiveService)clazz.newInstance();
				service.setServiceContext( serviceContext);
				// If initialize throws ServiceException, the instance is not stored and
				// serviceState stays unchanged.
				service.initialize();
				services.add( service);
			}
			catch( InstantiationException e)
			{
		    	throw new ServiceInitializationException( name, e.toString());
			}
			catch( IllegalAccessException e)
			{
		    	throw new ServiceInitializationException( name, e.toString());
			}
		}
		else if( isInHierarchy( clazz, passiveClass) )
		{
			try
			{
				PassiveService service = (PassiveService)clazz.newInstance();
				service.setServiceContext( serviceContext);
				service.initialize();
				services.add( service);
			}
			catch( InstantiationException e)
			{
		    	throw new ServiceInitializationException( name, e.toString());
			}
			catch( IllegalAccessException e)
			{
		    	throw new ServiceInitializationException( name, e.toString());
			}
		}
		serviceState = INITIALIZED;
	}

    public synchronized void startService()
	throws ServiceNotInitializedException,
           ServiceNotStoppedException,
           ServiceStateException,
           ServiceException
	{
		// Passive services are rejected before the state is examined. After that, REGISTERED,
		// STARTED and DESTROYED each lead to a different exception.
		if( isInHierarchy( clazz, passiveClass) )
			throw new ServiceStateException( name,
											 "Service must be an ActiveService to be started.");
		if( REGISTERED == serviceState)
			throw new ServiceNotInitializedException( name);
		if( STARTED == serviceState )
			throw new ServiceNotStoppedException( name);
		if( (INITIALIZED != serviceState) && (STOPPED != serviceState) )
			throw new ServiceStateException( name,
											 "Service must be in a initialized or stopped state to be started.");

		for( int i=0; i<services.size(); i++)
		{
			ActiveService service = (ActiveService)services.get(i);
			// A failing start ends the loop and leaves serviceState unchanged.
			service.start();
		}
		serviceState = STARTED;
	}

    public synchronized void stopService()
	throws ServiceNotStartedException,
           ServiceStateException,
           ServiceException
	{
		if( isInHierarchy( clazz, passiveClass) )
			throw new ServiceStateException( name,
											 "Service must be an ActiveService to be stopped.");
		// Only STARTED can be stopped; INITIALIZED, STOPPED and every other state throw
		// ServiceNotStartedException.
		if( STARTED != serviceState )
			throw new ServiceNotStartedException( name);

		for( int i=0; i<services.size(); i++)
		{
			ActiveService service = (ActiveService)services.get(i);
			service.stop();
		}
		serviceState = STOPPED;
	}

    public synchronized void destroyService()
	throws ServiceNotInitializedException,
           ServiceNotStoppedException,
           ServiceException
	{
		// Destroying is allowed only from INITIALIZED or STOPPED, so a started active service must
		// be stopped first.
		if( (INITIALIZED != serviceState) && (STOPPED != serviceState) )
		{
			if( isInHierarchy( clazz, activeClass) )
				throw new ServiceNotStoppedException( name);
			else if( isInHierarchy( clazz, passiveClass) )
				throw new ServiceNotInitializedException( name);
		}

		boolean exceptioned = false;
		String exceptionMessages = "";
		if( isInHierarchy( clazz, activeClass) )
		{
			for( int i=0; i<services.size(); i++)
			{
				ActiveService service = (ActiveService)services.get(i);
				// Each destroy failure is caught and recorded, so every instance still gets its
				// destroy call.
				try
				{
					service.destroy();
				}
				catch( Exception e)
				{
					exceptioned = true;
					exceptionMessages += (" " + e.toString());
				}
			}
		}
		else if( isInHierarchy( clazz, passiveClass) )
		{
			for( int i=0; i<services.size(); i++)
			{
				PassiveService service = (PassiveService)services.get(i);
				try
				{
					service.destroy();
				}
				catch( Exception e)
				{
					exceptioned = true;
					exceptionMessages += (" " + e.toString());
				}
			}
		}
		// The list is cleared and the state set to DESTROYED even when some destroy calls failed.
		// The failures are then reported together, with messages such as " e1 e2" appended after
		// the fixed prefix.
		services.clear();
		serviceState = DESTROYED;
		if( exceptioned)
			throw new ServiceException( name,
										"Services destroyed by one or more exceptioned for the following reasons: " + exceptionMessages);
	}

    public Object getService()
	throws ServiceStateException
	{
		// Returns the single stored instance in the INITIALIZED, STARTED or STOPPED state.
		if( (REGISTERED != serviceState) && (DESTROYED != serviceState) )
			return services.get(0);
		throw new ServiceStateException( name,
										 "A Service must be initialized or started to be obtained.");
	}



    @SuppressWarnings({"unchecked","deprecation"})
	public class ServiceContextImpl implements ServiceContext
	{
	    protected HashMap initParameters = null;
	    public ServiceContextImpl()
		{
			initParameters = new HashMap();
		}

	    public String getName()
		{
			return ServiceManagerImpl.this.getName();
		}

	    public ServiceManager getServiceManager()
		{
			return ServiceManagerImpl.this;
		}

	    public void addInitParameter( String paramName,
                                          String paramValue)
		{
			initParameters.put( paramName, paramValue );
		}

	    public String getInitParameter( String paramName)
		{
			return (String)initParameters.get( paramName );
		}

	    public Map getInitParameters()
		{
			// Returns the backing map itself, so entries put through it are seen by
			// getInitParameter.
			return initParameters;
		}
	}

	/**
	 * Converts ClassNotFoundException to NoClassDefFoundError, so a failed lookup in the logger
	 * initializer aborts construction with an Error rather than a checked exception.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class serviceManagerImplClass;

}
