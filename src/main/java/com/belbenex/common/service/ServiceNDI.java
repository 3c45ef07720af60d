package com.belbenex.common.service;

import com.belbenex.common.net.rr.RRSingleRequestClientConnectionManager;
import com.belbenex.common.xml.AbstractDigestBinder;
import com.belbenex.foundation.SynchronousAuthenticationService;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.SynchronousUserService;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;

/**
 * <pre>
 * Service NDI is the Service Locator / Dependency Injector class.
 * It is a singleton so that all services in the container remain
 *  "visible".  Services are registered from a configuration that
 *  gives each one a name, an implementation class and an interface.
 *  Given the interface the NDI can return an object that
 *  implements it.
 * </pre>
 */
public class ServiceNDI extends AbstractDigestBinder {

	/**
	* A static that can be used to the initial capcity of a HashMap.
	*/
	private static final int INITIAL_MAP_CAPACITY = 11;

	/**
	 * Used unless a servicemanager element names another class; the named class must implement
	 * ServiceManager and have a public no-argument constructor.
	 */
	private static final String DEFAULT_SERVICE_MANAGER_IMPL = "com.belbenex.common.service.ServiceManagerImpl";

	/**
	 * This is the arraylist of registered service managers.
	 */
	private List serviceManagers = null;

	/**
	 * A list of the managers read from the configuration but not registered yet.
	 */
	private List temporaryManagers = null;

	/**
	 * The hash of service managers in this NDI, by their service Names.
	 */
	private Map byName = null;

	/**
	 * The hash of service managers in this NDI, by their interface Names.
	 */
	private Map byInterfaceName = null;

	/**
	 * The hash of service managers in this NDI, by their interfaces.
	 */
	private Map byInterfaceClass = null;

	/**
	 * Name of the service manager class being used.  By default it
	 * is ServiceManagerImpl.  It may be overridden in the configuration file
	 * with the servicemanager element.  
	 */
	private String serviceManagerClass = DEFAULT_SERVICE_MANAGER_IMPL;

	/**
	 * Created lazily by getInstance(); every caller shares this one instance and its caches.
	 */
	private static volatile ServiceNDI singleton = null;
	private static Object singletonLock = new Object();


	/**
	 * Stays null until setInitParamsForGroupServerRR succeeds; getBackChat needs it set first.
	 */
	private RRSingleRequestClientConnectionManager rrconn;
	/**
	 * Stays 0 until setInitParamsForGroupServerRR parses a valid number.
	 */
	private int cacheSize;

	/**
	 * Constructor.  Prepares the caches. 
	 */
	private ServiceNDI() {
		super();
		// The fields are still null here, so each map and list is simply created fresh.
		if (byName != null)
			byName = null;
		byName = new HashMap(INITIAL_MAP_CAPACITY);
		if (byInterfaceName != null)
			byInterfaceName = null;
		byInterfaceName = new HashMap(INITIAL_MAP_CAPACITY);
		if (byInterfaceClass != null)
			byInterfaceClass = null;
		byInterfaceClass = new HashMap(INITIAL_MAP_CAPACITY);
		if (serviceManagers != null)
			serviceManagers = null;
		serviceManagers = new ArrayList();
	}

	/**
	 * Adds Digester rules for parsing the configuration file.
	 * Those rules are for creating new service manager, setting 
	 * its data and adding init-param elements.
	 *
	 */
	protected void addRules() {
		// Rule order matters: the name rule creates the manager, so the class, interface and
		// init-param rules act on a manager that already exists.
		Digester digester = this.digester;
		digester.addCallMethod("service-config/service/servicemanager", "setServiceManagerImpl", 0);
		// The name element must come before class, interface and init-param in each service,
		// because the name rule is what creates and pushes the manager.
		digester.addRule("service-config/service/name", new SetParentNameRule(this, digester));
		digester.addRule("service-config/service/class", new SetParentClassRule(this, digester));
		digester.addRule("service-config/service/interface", new SetParentInterfaceRule(this, digester));
		digester.addCallMethod("service-config/service/init-param", "addInitParameter", 2);
		digester.addCallParam("service-config/service/init-param/param-name", 0);
		digester.addCallParam("service-config/service/init-param/param-value", 1);
	}

	/**
	 * Sets the name of the service manager class that will be used
	 *  
	 * @param clazz service manager class name 
	 */
	public void setServiceManagerImpl(String clazz) {
		// Only managers created after this call use the new class; those already read keep theirs.
		serviceManagerClass = clazz;
	}

	/**
	 * As some happy limitation of Digester, this is the work around to 
	 * set the service context into service manager
	 * 
	 * @throws Exception
	 */
	public void createServiceManager() throws Exception {
		// Both the manager and its context are pushed, so the manager sits at depth 1 and the
		// context on top. The parent rules peek(1), and init-params go to the context.
		Class smc = Class.forName(serviceManagerClass);
		ServiceManager sm = (ServiceManager) smc.newInstance();
		digester.push(sm);
		digester.push(sm.getServiceContext());
		addServiceManager(sm);
	}

	/**
	 * Adds service manager to temporary managers list. If it was loaded normally,
	 * it will be promoted to main container. 
	 * 
	 * @param manager
	 */
	public void addServiceManager(ServiceManager manager) {
		// temporaryManagers is set only by beforeParse, so this must run during a parse or it will
		// hit a null list.
		temporaryManagers.add(manager);
		manager.setServiceNDI(this);
	}

	/**
	 * Prepares the list of managers read from the configuration.
	 */
	protected void beforeParse() {
		temporaryManagers = new ArrayList();
	}

	/**
	 * Standard singleton access method.
	 * @return returns the singletone object for Service NDI.
	 */
	public static ServiceNDI getInstance() {
		if (null == singleton) {
			synchronized (singletonLock) {
				// Reads and writes of singleton happen inside the lock only on this path; the
				// outer check skips locking once the instance exists.
				if (null == singleton) { //possible for 2 threads to get here before initializing the singleton, check again.
					singleton = new ServiceNDI();
				}
			}
		}
		return singleton;
	}

	/**
	 * This method loads the specified xml file into the service NDI and throws
	 * if there is a problem loading the file, or incompatibility (i.e. duplcate name)
	 * <p>
	 * This will call registerService() methods to register all service configurations in the
	 * file. All registered services are ready to be initialized.
	 * <p>
	 * All existing services will remain registered and initialized. 
	 * <p>
	 * @param propertyFile an xml file in the proscribed format. 
	 * @see ServiceManager
	 */
	public synchronized void registerServices(URL propertyFile) throws ServiceAlreadyRegisteredException, ServiceRegistrationException {
		try {
			// Any parse failure is wrapped with the source so the caller sees which file failed;
			// nothing is registered in that case.
			loadConfiguration(propertyFile);
		} catch (Exception e) {
			throw new ServiceRegistrationException(propertyFile.toExternalForm(), "ParserException: " + e.toString());
		}
		registerServices();
	}

	public synchronized void registerServices(String xmlString) throws ServiceAlreadyRegisteredException, ServiceRegistrationException {
		try {
			loadConfiguration(xmlString);
		} catch (Exception e) {
			// The whole XML text is used as the service label in the message.
			throw new ServiceRegistrationException(xmlString, "ParserException: " + e.toString());
		}
		registerServices();
	}

	/**
	* Registers all managers in the temporaryManagers list, and adds
	* them to serviceManagers. Before that the managers are validated and checked
	* for duplicate names, and then added to the caches.
	* 
	* @throws ServiceAlreadyRegisteredException
	* @throws ServiceRegistrationException
	*/
	protected synchronized void registerServices() throws ServiceAlreadyRegisteredException, ServiceRegistrationException {
		/* validate the managers */
		for (int i = 0; i < temporaryManagers.size(); i++) {
			// Every manager is validated before any is checked or cached, so one invalid entry
			// rejects the whole file.
			ServiceManager manager = (ServiceManager) temporaryManagers.get(i);
			try {
				manager.validate();
			} catch (ServiceRegistrationException e) {
				// On any failure the whole batch is dropped; none of its managers stay registered.
				temporaryManagers = null;
				throw e;
			}
		}
		/* verify that none of these are already registered. */
		HashMap tempNames = new HashMap(INITIAL_MAP_CAPACITY);
		for (int i = 0; i < temporaryManagers.size(); i++) {
			ServiceManager manager = (ServiceManager) temporaryManagers.get(i);
			// A name already registered makes the whole file fail with
			// ServiceAlreadyRegisteredException; a name repeated inside the file fails with
			// ServiceRegistrationException instead.
			if (null != byName.get(manager.getName())) {
				temporaryManagers = null;
				throw new ServiceAlreadyRegisteredException(manager.getName());
			} else if (null != tempNames.get(manager.getName())) {
				temporaryManagers = null;
				throw new ServiceRegistrationException(manager.getName(), "Cannot register 2 services with the same name");
			}
			tempNames.put(manager.getName(), manager);
		}
		/* all good, caching can still fail if the interface class cannot be loaded */
		for (int i = 0; i < temporaryManagers.size(); i++) {
			ServiceManager manager = (ServiceManager) temporaryManagers.get(i);
			if (false == addToCaches(manager)) {
				// Managers from this batch cached before the failure are cleared by rebuilding
				// from the registered list alone.
				rebuildCaches();
				temporaryManagers = null;
				throw new ServiceRegistrationException(manager.getName(), "An error occured caching the service.");
			}
		}
		/* if by interface is OK then add these guys to the list and be done */
		serviceManagers.addAll(temporaryManagers);
		temporaryManagers = null;
	}

	/**
	* rebuild the caches from the serviceManagers list. */
	private void rebuildCaches() {
		// The maps are replaced, not cleared, so the entries of the failed batch go away.
		byInterfaceClass = new HashMap(INITIAL_MAP_CAPACITY);
		byName = new HashMap(INITIAL_MAP_CAPACITY);
		byInterfaceName = new HashMap(INITIAL_MAP_CAPACITY);
		for (int i = 0; i < serviceManagers.size(); i++) {
			ServiceManager manager = (ServiceManager) serviceManagers.get(i);
			addToCaches(manager);
		}
	}

	/**
	 * Adds given service to all caches
	 * @param manager to add to caches.
	 * @return false if error occurs.
	 */
	private boolean addToCaches(ServiceManager manager) {
		//try to add this to the ByInterfaceClass cache, fail if there is a problem....
		try {
			// The interface must be loadable here, or the manager is left out of every cache.
			Class clazz = Class.forName(manager.getInterfaceName());
			// The first manager for an interface wins; later ones with the same interface are
			// found only by name.
			if (null == byInterfaceClass.get(clazz)) {
				byInterfaceClass.put(clazz, manager);
			}
		} catch (Exception e) {
			return false;
		}
		// Names are unique by the time this runs, so this put never overwrites another entry.
		byName.put(manager.getName(), manager);
		if (null == byInterfaceName.get(manager.getInterfaceName())) {
			byInterfaceName.put(manager.getInterfaceName(), manager);
		}
		return true;
	}

	/**
	 * Initializes the given service.
	 * 
	 * @param serviceName
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceAlreadyInitializedException
	 * @throws ServiceInitializationException
	 * @throws ServiceException
	 */
	public synchronized void initializeService(String serviceName) throws ServiceNotRegisteredException, ServiceAlreadyInitializedException, ServiceInitializationException, ServiceException {
		ServiceManager manager = (ServiceManager) byName.get(serviceName);
		if (null == manager) {
			throw new ServiceNotRegisteredException(serviceName);
		}
		// Lookups by name, interface name or Class all lead to the same manager when it is the
		// first one for its interface.
		manager.initializeService(); //this is the bottleneck, initialization must be serialized
	}

	/**
	 * Initializes the service by given interface name
	 * 
	 * @param className
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceAlreadyInitializedException
	 * @throws ServiceInitializationException
	 * @throws ServiceException
	 */
	public synchronized void initializeServiceByClass(String className) throws ServiceNotRegisteredException, ServiceAlreadyInitializedException, ServiceInitializationException, ServiceException {
		ServiceManager manager = (ServiceManager) byInterfaceName.get(className);
		if (null == manager) {
			throw new ServiceNotRegisteredException(className);
		}
		manager.initializeService(); //this is the bottleneck, initialization must be serialized
	}

	/**
	 * Initializes a Service for the specified Class.
	 * @param clazz the interface class for this service.
	 */
	public synchronized void initializeServiceByClass(Class clazz) throws ServiceNotRegisteredException, ServiceAlreadyInitializedException, ServiceInitializationException, ServiceException {
		ServiceManager manager = (ServiceManager) byInterfaceClass.get(clazz);
		if (null == manager) {
			throw new ServiceNotRegisteredException(clazz.getName());
		}
		manager.initializeService(); //this is the bottleneck, initialization must be serialized
	}

	/**
	 * Starts the given service
	 * 
	 * @param serviceName
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotInitializedException
	 * @throws ServiceNotStoppedException
	 * @throws ServiceStateException
	 * @throws ServiceException
	 */
	public synchronized void startService(String serviceName) throws ServiceNotRegisteredException, ServiceNotInitializedException, ServiceNotStoppedException, ServiceStateException, ServiceException {
		ServiceManager manager = (ServiceManager) byName.get(serviceName);
		if (null == manager) {
			throw new ServiceNotRegisteredException(serviceName);
		}
		manager.startService();
	}

	/**
	 * Starts the service by given interface name.
	 * @param className
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotInitializedException
	 * @throws ServiceNotStoppedException
	 * @throws ServiceStateException
	 * @throws ServiceException
	 */
	public synchronized void startServiceByClass(String className) throws ServiceNotRegisteredException, ServiceNotInitializedException, ServiceNotStoppedException, ServiceStateException, ServiceException {
		ServiceManager manager = (ServiceManager) byInterfaceName.get(className);
		if (null == manager) {
			throw new ServiceNotRegisteredException(className);
		}
		manager.startService();
	}

	/**
	 * Starts the service by given interface class.
	 * @param clazz
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotInitializedException
	 * @throws ServiceNotStoppedException
	 * @throws ServiceStateException
	 * @throws ServiceException
	 */
	public synchronized void startServiceByClass(Class clazz) throws ServiceNotRegisteredException, ServiceNotInitializedException, ServiceNotStoppedException, ServiceStateException, ServiceException {
		ServiceManager manager = (ServiceManager) byInterfaceClass.get(clazz);
		if (null == manager) {
			throw new ServiceNotRegisteredException(clazz.getName());
		}
		manager.startService();
	}

	/**
	 * Stops the service by service name.
	 * @param serviceName
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotStartedException
	 * @throws ServiceStateException
	 * @throws ServiceException
	 */
	public synchronized void stopService(String serviceName) throws ServiceNotRegisteredException, ServiceNotStartedException, ServiceStateException, ServiceException {
		ServiceManager manager = (ServiceManager) byName.get(serviceName);
		if (null == manager) {
			throw new ServiceNotRegisteredException(serviceName);
		}
		manager.stopService();
	}

	/**
	 * Stops Service by given interface name.
	 * 
	 * @param className
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotStartedException
	 * @throws ServiceStateException
	 * @throws ServiceException
	 */
	public synchronized void stopServiceByClass(String className) throws ServiceNotRegisteredException, ServiceNotStartedException, ServiceStateException, ServiceException {
		ServiceManager manager = (ServiceManager) byInterfaceName.get(className);
		if (null == manager) {
			throw new ServiceNotRegisteredException(className);
		}
		manager.stopService();
	}

	/**
	 * Stops the service by given interface class.
	 * @param clazz
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotStartedException
	 * @throws ServiceStateException
	 * @throws ServiceException
	 */
	public synchronized void stopServiceByClass(Class clazz) throws ServiceNotRegisteredException, ServiceNotStartedException, ServiceStateException, ServiceException {
		ServiceManager manager = (ServiceManager) byInterfaceClass.get(clazz);
		if (null == manager) {
			throw new ServiceNotRegisteredException(clazz.getName());
		}
		manager.stopService();
	}

	/**
	 * Destroys the service by given name.
	 * 
	 * @param serviceName
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotStoppedException
	 * @throws ServiceNotInitializedException
	 * @throws ServiceException
	 */
	public synchronized void destroyService(String serviceName) throws ServiceNotRegisteredException, ServiceNotStoppedException, ServiceNotInitializedException, ServiceException {
		ServiceManager manager = (ServiceManager) byName.get(serviceName);
		if (null == manager) {
			throw new ServiceNotRegisteredException(serviceName);
		}
		manager.destroyService();
	}

	/**
	 * Destroys the service with given interface name.
	 * 
	 * @param className
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotStoppedException
	 * @throws ServiceNotInitializedException
	 * @throws ServiceException
	 */
	public synchronized void destroyServiceByClass(String className) throws ServiceNotRegisteredException, ServiceNotStoppedException, ServiceNotInitializedException, ServiceException {
		ServiceManager manager = (ServiceManager) byInterfaceName.get(className);
		if (null == manager) {
			throw new ServiceNotRegisteredException(className);
		}
		manager.destroyService();
	}

	/**
	 * Destroys the service with given interface class.
	 *
	 * @param clazz
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceNotStoppedException
	 * @throws ServiceNotInitializedException
	 * @throws ServiceException
	 */
	public synchronized void destroyServiceByClass(Class clazz) throws ServiceNotRegisteredException, ServiceNotStoppedException, ServiceNotInitializedException, ServiceException {
		ServiceManager manager = (ServiceManager) byInterfaceClass.get(clazz);
		if (null == manager) {
			throw new ServiceNotRegisteredException(clazz.getName());
		}
		manager.destroyService();
	}

	/**
	 * This is  to unregister the existing service.  
	 * 
	 * @param serviceName Service name that needs to be removed, 
	 * @throws ServiceNotRegisteredException
	 */
	public synchronized void unregisterService(String serviceName) throws ServiceNotRegisteredException {
		// Unregistering does not stop or destroy the service; only the lookups and the list entry
		// are removed.
		ServiceManager manager = (ServiceManager) byName.get(serviceName);
		if (null == manager) {
			throw new ServiceNotRegisteredException(serviceName);
		}
		removeManager(manager);
	}

	/**
	 * Same as unregister by name, except uses the interface name to determine 
	 * which service to unregister.
	 * 
	 * @param className
	 * @throws ServiceNotRegisteredException
	 */
	public synchronized void unregisterServiceByClass(String className) throws ServiceNotRegisteredException {
		ServiceManager manager = (ServiceManager) byInterfaceName.get(className);
		if (null == manager) {
			throw new ServiceNotRegisteredException(className);
		}
		removeManager(manager);
	}

	/**
	 * Same as unregister by name, except uses the interface class to determine 
	 * which service to unregister.
	 * 
	 * @param clazz class whose service needs to be deregisterd.
	 * @throws ServiceNotRegisteredException
	 */
	public synchronized void unregisterServiceByClass(Class clazz) throws ServiceNotRegisteredException {
		ServiceManager manager = (ServiceManager) byInterfaceClass.get(clazz);
		if (null == manager) {
			throw new ServiceNotRegisteredException(clazz.getName());
		}
		removeManager(manager);
	}

	/**
	 * Removes given Manager.
	 * 
	 * @param manager manager to be removed.
	 */
	private void removeManager(ServiceManager manager) {
		byName.remove(manager.getName());
		// The interface entries are removed even if they point to another manager with the same
		// interface. That manager then stays reachable by name only.
		byInterfaceName.remove(manager.getInterfaceName());
		try {
			Class clazz = Class.forName(manager.getInterfaceName());
			byInterfaceClass.remove(clazz);
		} catch (Exception e) { //just go on if can't get the class.
		}
		// Names are unique, so at most one entry matches. After a remove the next element moves
		// down to index i.
		for (int i = 0; i < serviceManagers.size(); i++) {
			if (((ServiceManager) serviceManagers.get(i)).getName().equals(manager.getName())) {
				serviceManagers.remove(i);
			}
		}
	}

	/**
	 * Determins whether there is a service registered for given name
	 * 
	 * @param serviceName name to look for
	 * @return true if is registered.
	 */
	public boolean isRegistered(String serviceName) {
		// These queries and getters are not synchronized, so they can run while a registration is
		// in progress.
		return byName.containsKey(serviceName);
	}

	/**
	 * Used to determine whether any service is registered for given interface name.
	 * 
	 * @param className interface name to look for
	 * @return true if a service is registered.
	 */
	public boolean isRegisteredByClass(String className) {
		return byInterfaceName.containsKey(className);
	}

	/**
	 * Used to determine whethre there is a service registered for this class.
	 * @param clazz the interface that this is a service for.
	 * @return <code>true</code> if a service is alread registered.
	 */
	public boolean isRegisteredByClass(Class clazz) {
		return byInterfaceClass.containsKey(clazz);
	}

	/**
	 * Returns the instance of the service registered under the specified name.
	 * <p>
	 * @throws ServiceNotRegisteredException if there is no service with this name.
	 * @return the instance
	 */
	public Object getServiceByName(String serviceName) throws ServiceNotRegisteredException, ServiceStateException {
		ServiceManager manager = (ServiceManager) byName.get(serviceName);
		if (null == manager) {
			throw new ServiceNotRegisteredException(serviceName);
		}
		return manager.getService();
	}

	/**
	 * Same as get by class, except instead of taking the interface class
	 * it takes the fully qualified name of the interface.
	 * <p>
	 * @param className name of the class (interface).
	 * @return the service as an object
	 */
	public Object getServiceByClass(String className) throws ServiceNotRegisteredException, ServiceStateException {
		ServiceManager manager = (ServiceManager) byInterfaceName.get(className);
		if (null == manager) {
			throw new ServiceNotRegisteredException(className);
		}
		return manager.getService();
	}

	/**
	* Returns the service registered for the interface
	* passed in this method.
	* <p>
	* @throws ServiceNotRegisteredException if there is no service registered for this interface.
	*/
	public Object getServiceByClass(Class clazz) throws ServiceNotRegisteredException, ServiceStateException {
		ServiceManager manager = (ServiceManager) byInterfaceClass.get(clazz);
		if (null == manager) {
			throw new ServiceNotRegisteredException(clazz.getName());
		}
		return manager.getService();
	}

	private static Class authServiceClass;
	/**
	 * Returns service for SynchronousAuthenticationService implementation.
	 * 
	 * @return service for SynchronousAuthenticationService implementation.
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceStateException
	 * @see com.belbenex.foundation.SynchronousAuthenticationService
	 */
	public SynchronousAuthenticationService getAuthService() throws ServiceNotRegisteredException, ServiceStateException {
		// The Class is cached in a static on first use. A missing class raises
		// NoClassDefFoundError, not ServiceNotRegisteredException.
		return (com.belbenex.foundation.SynchronousAuthenticationService) getServiceByClass((authServiceClass == null ? (authServiceClass = loadClass("com.belbenex.foundation.SynchronousAuthenticationService")) : authServiceClass).getName());
	}

	private static Class groupServiceClass;
	/**
	 * Returns service for SynchronousGroupService implementation
	 * @return Returns service for SynchronousGroupService implementation
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceStateException
	 * @see com.belbenex.foundation.SynchronousGroupService
	 */
	public SynchronousGroupService getGroupService() throws ServiceNotRegisteredException, ServiceStateException {
		return (com.belbenex.foundation.SynchronousGroupService) getServiceByClass((groupServiceClass == null ? (groupServiceClass = loadClass("com.belbenex.foundation.SynchronousGroupService")) : groupServiceClass).getName());
	}

	private static Class userServiceClass;
	/**
	 * Returns service for SynchronousUserService implementation
	 * @return service for SynchronousUserService implementation
	 * @throws ServiceNotRegisteredException
	 * @throws ServiceStateException
	 * @see com.belbenex.foundation.SynchronousUserService
	 */
	public SynchronousUserService getUserService() throws ServiceNotRegisteredException, ServiceStateException {
		return (com.belbenex.foundation.SynchronousUserService) getServiceByClass((userServiceClass == null ? (userServiceClass = loadClass("com.belbenex.foundation.SynchronousUserService")) : userServiceClass).getName());
	}

	/**
	 * Returns array of all registered service names
	 * @return array of all registered service names
	 */
	public String[] getRegisteredServiceNames() {
		// Returns an empty array when nothing is registered.
		return (String[]) byName.keySet().toArray(new String[0]);
	}

	/**
	 * Returns array of all registered service class names 
	 * @return array of all registered service class names
	 */
	public String[] getRegisteredServiceClasses() {
		return (String[]) byInterfaceName.keySet().toArray(new String[0]);
	}

	/**
	 * Returns array of all registered service classes
	 * @return array of all registered service classes
	 */
	public Class[] getRegisteredServiceClazzes() {
		// Lists only interfaces that could be loaded, at most one per interface.
		return (Class[]) byInterfaceClass.keySet().toArray(new Class[0]);
	}

	/**
	 * Describes the contents of the caches and the registered managers.
	 */
	public String toString() {
		String out = "";
		out += "byName hash contents:\n";
		Object[] keys = byName.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			out += "    key=\"" + key + "\" value=\"" + ((ServiceManager) byName.get(key)).getName() + "\"\n";
		}
		out += "byInterfaceClass hash contents:\n";
		keys = byInterfaceClass.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			Class key = (Class) keys[i];
			out += "    key=\"" + key + "\" value=\"" + ((ServiceManager) byInterfaceClass.get(key)).getName() + "\"\n";
		}
		out += "byInterfaceName hash contents:\n";
		keys = byInterfaceName.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			out += "    key=\"" + key + "\" value=\"" + ((ServiceManager) byInterfaceName.get(key)).getName() + "\"\n";
		}
		out += "serviceManagers array contents:\n";
		for (int i = 0; i < serviceManagers.size(); i++) {
			out += "    " + (i + 1) + ". name=\"" + ((ServiceManager) serviceManagers.get(i)).getName() + "\"\n";
			out += "    " + (i + 1) + ". className=\"" + ((ServiceManager) serviceManagers.get(i)).getClassName() + "\"\n";
			out += "    " + (i + 1) + ". interfaceName=\"" + ((ServiceManager) serviceManagers.get(i)).getInterfaceName() + "\"\n";
		}
		return out;
	}



	static final class SetParentInterfaceRule extends Rule {
		public SetParentInterfaceRule(ServiceNDI serviceNDI, Digester digester) {
			super(digester);
			this.serviceNDI = serviceNDI;
		}
		public void body(String text) throws Exception {
			// Depth 1 is the manager; the top of the stack is its context.
			ServiceManager parent = (ServiceManager) digester.peek(1);
			parent.setInterfaceName(text);
		}
		private final ServiceNDI serviceNDI;
	}

	static final class SetParentClassRule extends Rule {
		public SetParentClassRule(ServiceNDI serviceNDI, Digester digester) {
			super(digester);
			this.serviceNDI = serviceNDI;
		}
		public void body(String text) throws Exception {
			ServiceManager parent = (ServiceManager) digester.peek(1);
			parent.setClassName(text);
		}
		private final ServiceNDI serviceNDI;
	}

	static final class SetParentNameRule extends Rule {
		public SetParentNameRule(ServiceNDI serviceNDI, Digester digester) {
			super(digester);
			this.serviceNDI = serviceNDI;
		}
		public void body(String text) throws Exception {
			// A manager is created here rather than by an object-create rule, so that its context
			// can be pushed above it.
			serviceNDI.createServiceManager();
			ServiceManager parent = (ServiceManager) digester.peek(1);
			parent.setName(text);
		}
		private final ServiceNDI serviceNDI;
	}

	ServiceNDI(int unused) {
		this();
	}

	/**
	 * Turns the checked exception into an Error, so callers need no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Any bad argument is logged and the method returns early. Settings from an earlier successful
	 * call are kept, but cacheSize may already hold the new value when only host or port fail.
	 */
	public void setInitParamsForGroupServerRR(String groupServerHost, String groupServerPort, String backchatCacheSize) {
		InetAddress host = null;
		int port = 0;
		try {
			 host = InetAddress.getByName(groupServerHost);
		} catch (UnknownHostException e) {
			logger.error("Unable to bind to group server for backchat RR in ServiceNDI servlet: " + groupServerHost);
			return;
		}
		try {
			// The port is parsed but not range-checked.
			port = Integer.parseInt(groupServerPort);
		} catch (NumberFormatException e) {
			logger.error("Unable to parse RR port for backchat RR in ServiceNDI: " + groupServerPort);
			return;
		}
		try {
			cacheSize = Integer.parseInt(backchatCacheSize);
		} catch(NumberFormatException e) {
			logger.error("Unable to parse backchatCacheSize for backchat RR in ServiceNDI: " + backchatCacheSize);
			return;
		}

		// A new manager replaces any earlier one.
		rrconn = new RRSingleRequestClientConnectionManager(new MyConnectionPolicy(host, port));
	}

	class MyConnectionPolicy implements RRSingleRequestClientConnectionManager.ConnectionPolicy {
		private InetAddress host;
		private int port;
		/**
		 * Creates a new instance of MyConnectionPolicy.
		 */
		public MyConnectionPolicy(InetAddress host, int port) {
			this.host = host;
			this.port = port;
		}
		public InetAddress getHost() {
			return host;
		}
		public int getPort() {
			return port;
		}
		public String getConnectionName() {
			return "SNDI RR Backchat Socket";
		}
		public void connectionEstablished() {
			if (logger.isDebugEnabled())
				logger.debug("connectionEstablished - backchat socket");
		}
		public void connectionFailed(Exception exception) {
			logger.error("Error in connectionFailed - backchat socket", exception);
		}
		public void readTimedOut() {
			logger.error("readTimedOut - SNDI backchat socket");
		}
		public int getReadTimeOut() {
			// 60000 ms.
			return 1000 * 60; // 60 sec
		}
		public boolean closeAfterResponse() {
			// The connection stays open between requests.
			return false;
		}

	}

	/**
	 * Returns configured size of backchat cache.
	 * 
	 * @return size of backchat cache. 
	 */
	public int getBackchatCacheSize() {
		return cacheSize;
	}

	public String getBackChat(String request) {
		// Uses the platform default charset both ways.
		byte[] rrRequestData = request.getBytes();
		byte[] rrResponseData = null;
		// Requests are serialised so only one request is on the connection at a time. Calling this
		// before the connection is set up throws NullPointerException.
		synchronized (rrconn) {
			rrResponseData = rrconn.sendRequest(rrRequestData);
		}
		return new String(rrResponseData);
	}

}
