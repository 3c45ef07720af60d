package com.belbenex.common.service;

/**
 * Registers one service class, validates it by reflection, and drives its lifecycle through the
 * REGISTERED, INITIALIZED, STARTED, STOPPED and DESTROYED states.
 */
public interface ServiceManager
{

    /**
     * <code>setServiceNDI</code> Link this ServiceManager to a ServiceNDI.
     *
     * @param sndi a <code>ServiceNDI</code> value
     */
    public void setServiceNDI(ServiceNDI sndi);

    /**
     * <code>getServiceNDI</code> Obtain the ServiceNDI that this ServiceManager
     * is linked to.
     *
     * @return a <code>ServiceNDI</code> value
     */
    public ServiceNDI getServiceNDI();

    /**
     * <code>getName</code> Obtain the name of this ServiceManager.
     *
     * @return a <code>String</code> value
     */
    public String getName();

    /**
     * <code>setName</code> Associate a user recognizable name with this
     * ServiceManager.
     */

    public void setName(String name);

    /**
     * <code>getClassName</code> Obtain the implementing class' name.
     * A Service implementation must implement the Service interface.
     *
     * @return a <code>String</code> value
     */
    public String getClassName();

    /**
     * <code>setClassName</code> Register the class name for this
     * ServiceManager.
     *
     * @param clazz a <code>String</code> value
     */
    public void setClassName(String clazz);

    /**
     * <code>getInterfaceName</code> Get the name of the interface that this
     * Service produces.
     *
     * @return a <code>String</code> value
     */
    public String getInterfaceName();

    /**
     * <code>setInterfaceName</code> Bind an interface to this ServiceManager.
     * This service manager must produce an object that inherits from the
     * interface specified through interfaceName, or an Exception is thrown.
     *
     * @param interfaceName a <code>String</code> value
     */
    public void setInterfaceName(String interfaceName);

    /**
     * <code>getServiceContext</code> Get the context that this Service will
     * run in.
     *
     * @return a <code>ServiceContext</code> value
     */
    public ServiceContext getServiceContext();

    /**
     * <code>validate</code>  Ensure that the implementing class and the
     * interface can be loaded, that the class implements Service and either
     * ActiveService or PassiveService, that interfaceName names an interface
     * and that the class implements it.
     *
     * @exception ServiceRegistrationException if an error occurs
     */
    public void validate() throws ServiceRegistrationException;

    /**
     * <code>initializeService</code> Create and initialize the Service.
     * Initialization parameters can be provided using strings
     * stored in the ServiceContext.
     *
     * @exception ServiceAlreadyInitializedException if an error occurs
     * @exception ServiceInitializationException if an error occurs
     * @exception ServiceException if an error occurs
     */
    public void initializeService()
            throws ServiceAlreadyInitializedException,
            ServiceInitializationException,
            ServiceException;

    /**
     * <code>startService</code> This method is intended only for ActiveServices.
     *
     * @exception ServiceNotInitializedException if an error occurs
     * @exception ServiceNotStoppedException if an error occurs
     * @exception ServiceStateException if an error occurs
     * @exception ServiceException if an error occurs
     */
    public void startService()
            throws ServiceNotInitializedException, ServiceNotStoppedException,
            ServiceStateException, ServiceException;

    /**
     * <code>stopService</code> This method is intended only for
     * ActiveServices.
     *
     * @exception ServiceNotStartedException if an error occurs
     * @exception ServiceStateException if an error occurs
     * @exception ServiceException if an error occurs
     */
    public void stopService()
            throws ServiceNotStartedException, ServiceStateException,
            ServiceException;

    /**
     * <code>destroyService</code> This method is intended for both
     * PassiveServices and ActiveServices. The Services are destroyed and
     * released.
     *
     * @exception ServiceNotInitializedException if an error occurs
     * @exception ServiceNotStoppedException if an error occurs
     * @exception ServiceException if an error occurs
     */
    public void destroyService()
            throws ServiceNotInitializedException, ServiceNotStoppedException,
            ServiceException;

    /**
     * <code>getService</code> Obtain the Service instance produced by this
     * ServiceManager. If it does not exist (never been initialized), then
     * getService() IS EXPECTED to fail with a ServiceStateException.
     *
     * @return a <code>Object representing one of the produced ServiceTypes</code> value
     * @exception ServiceStateException if an error occurs
     */
    public Object getService() throws ServiceStateException;
}
