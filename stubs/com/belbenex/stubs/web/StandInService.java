/*
 * Common part of the web tier's stand-in services for the product's servers (absent): the
 * ServiceNDI life cycle (an ActiveService, since ServiceNDIServlet starts every service it
 * registers) and the user directory named by the init-param "users".
 */
package com.belbenex.stubs.web;

import com.belbenex.common.service.ActiveService;
import com.belbenex.common.service.ServiceContext;
import com.belbenex.common.service.ServiceException;

public abstract class StandInService implements ActiveService {

    protected ServiceContext context;
    protected StandInDirectory directory;

    public void setServiceContext(ServiceContext sc) {
        context = sc;
    }

    public void initialize() throws ServiceException {
        directory = StandInDirectory.forService(context);
    }

    public void start() throws ServiceException {
    }

    public void stop() throws ServiceException {
    }

    public void destroy() throws ServiceException {
    }

    /** Thrown by the members of the service interfaces that no caller in the tree uses. */
    protected static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not in the stand-in");
    }
}
