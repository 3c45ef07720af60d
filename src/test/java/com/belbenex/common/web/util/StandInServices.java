/*
 * Unregisters the five Synchronous*Service classes, repeating until none of them is still
 * registered. It then builds a fake ServletContext through Fakes and runs the database listener on
 * it. After that it initialises ServiceNDIServlet with a fake ServletConfig whose init parameters
 * name the config resource. The synchronized method and the static field make every later call
 * return the same context.
 */
package com.belbenex.common.web.util;

import com.belbenex.common.service.ServiceNDI;
import com.belbenex.common.web.servlet.ServiceNDIServlet;
import com.belbenex.stubs.database.StandInDatabaseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.struts.Globals;
import org.apache.struts.util.MessageResources;

/**
 * Starts the stand-in services of stubs/webapp/WEB-INF/service-config.xml once per test run, through
 * ServiceNDIServlet as the container starts it (after the stand-in database's listener), and
 * answers the servlet context they were started in (with the application's message resources).
 */
public class StandInServices {

    /**
     * This stays null until a start() call completes. It is set only after the servlet's init
     * returns, so a start that throws is attempted again on the next call.
     */
    private static ServletContext context;

    public static synchronized ServletContext start() throws Exception {
        if (null != context) return context;
        ServiceNDI sndi = ServiceNDI.getInstance();
        String[] names = { "Authentication", "User", "Group", "Administration", "FileTransfer" };
        for (int i = 0; i < names.length; i++) {
            String name = "com.belbenex.foundation.Synchronous" + names[i] + "Service";
            while (sndi.isRegisteredByClass(name)) sndi.unregisterServiceByClass(name); // other tests' services
        }
        Map resources = new HashMap();
        // The URL comes from a relative path, so it resolves against the working directory, and
        // tests must run from the project root.
        resources.put("/WEB-INF/service-config.xml", new File("stubs/webapp/WEB-INF/service-config.xml").toURI().toURL());
        Map attributes = new HashMap();
        attributes.put(Globals.MESSAGES_KEY, MessageResources.getMessageResources("ApplicationResources"));
        Map answers = new HashMap();
        answers.put("getResource", resources);
        answers.put("getAttribute", attributes);
        // Fakes returns a value that is not a map whatever the key, so getRealPath gives this
        // directory for any path asked.
        answers.put("getRealPath", "src/main/webapp");
        ServletContext started = (ServletContext) Fakes.of(ServletContext.class, answers);
        // The listener runs before the servlet, on the same context object that the servlet later
        // reaches through getServletContext.
        new StandInDatabaseListener().contextInitialized(new ServletContextEvent(started));

        Map params = new HashMap();
        params.put("config", "/WEB-INF/service-config.xml");
        params.put("ma.database.type", "oracle");
        params.put("ma.database.host", "localhost");
        params.put("ma.database.port", "1521");
        params.put("ma.database.name", "MA");
        params.put("ma.database.user", "ma");
        params.put("ma.filepassword.key", "target/no-such.key");
        Map config = new HashMap();
        config.put("getInitParameter", params);
        config.put("getServletContext", started);
        new ServiceNDIServlet().init((ServletConfig) Fakes.of(ServletConfig.class, config));
        context = started;
        return context;
    }
}
