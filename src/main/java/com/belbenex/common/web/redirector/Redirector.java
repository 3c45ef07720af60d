package com.belbenex.common.web.redirector;

import com.belbenex.common.xml.AbstractDigestBinder;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class Redirector extends AbstractDigestBinder {

    private static volatile Redirector singleton = null;

    private Hashtable redirections = new Hashtable();

    String name = null;

    private static Object singletonLock = new Object();

    private ServletContext servletContext = null;

    //
    // Constructor
    //

    private Redirector() {
        super();
    }

    //
    // Required methods
    //

    public static Redirector getInstance() {
        if (null == singleton) {
            synchronized (singletonLock) {
                if (null == singleton) {
                    singleton = new Redirector();
                }
            }
        }
        return singleton;
    }

    public Hashtable getRedirections() {
        return redirections;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    protected void addRules() {

        digester.addObjectCreate("redirector-config/redirection", "com.belbenex.common.web.redirector.Redirection");
        digester.addSetProperties("redirector-config/redirection");
        digester.addSetNext("redirector-config/redirection", "addRedirection",
                "com.belbenex.common.web.redirector.Redirection");

        digester.addObjectCreate("redirector-config/redirection/param", "com.belbenex.common.web.redirector.Parameter");
        digester.addSetProperties("redirector-config/redirection/param");
        digester.addSetNext("redirector-config/redirection/param", "addParameter",
                "com.belbenex.common.web.redirector.Parameter");

    }

    public void addRedirection(Redirection redirection) throws RedirectionNameException, RedirectionURIException {

        name = redirection.getName();

        if (name == null) {
            throw new RedirectionNameException("Redirection does not have a name.");
        } else if (redirection.getOlduri() == null) {
            throw new RedirectionURIException("Redirection does not have an old URI.");
        } else if (redirection.getNewuri() == null) {
            throw new RedirectionURIException("Redirection does not have a new URI.");
        }

        redirections.put(name, redirection);
    }

    public String transformPath(String oldPath) throws ServletException {

        Redirection redirection = findRedirection(oldPath);
        if (redirection != null) {
            return redirection.getNewuri();
        }else {
            throw new ServletException("Page does not exist.");
        }
    }

    public String transformQuery(String oldPath, String oldQuery) {

        Redirection redirection = findRedirection(oldPath);
        if (redirection != null) {
            return redirection.transformQuery(oldQuery);
        } else {
            return oldQuery;
        }
    }

    private Redirection findRedirection(String path) {

        Enumeration names = redirections.keys();

        Redirection redirection = null;
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();

            if (path.indexOf(name) >= 0) {
                redirection = (Redirection) redirections.get(name);
                break;
            }
        }
        return redirection;
    }

    protected void log(String message) {

        if (null != servletContext) {
            servletContext.log("Redirector - " + message);
        } else {
            System.out.println("Redirector - " + message);
        }
    }

    //
    // For testing and debugging purposes
    //

    public static void main(String args[]) {
        if (args.length != 1) {
            System.out.println("Invalid Usage: Redirector <config-file-path>");
            System.exit(1);
        }

        Hashtable redirections = null;

        // Load all of the redirections
        try {
            URL path = new URL(args[0]);
            Redirector redirector = Redirector.getInstance();
            redirector.loadConfiguration(path);
            System.out.println("Configuration successfully loaded.");
            redirections = Redirector.getInstance().getRedirections();
        } catch (Exception e) {
            System.out.println("Configuration unsuccessfully loaded: " + e.getMessage());
            e.printStackTrace();
        }

        // Regurgitate the redirections
        try {
            Enumeration keys = redirections.keys();
            System.out.println(redirections.size() + " redirections were found.");

            int counter = 0;
            while (keys.hasMoreElements()){
                String key = (String) keys.nextElement();
                counter++;
                System.out.println(counter +": name: " + key);

                Redirection redirection = (Redirection) redirections.get(key);
                Hashtable parms = redirection.getParameters();

                Enumeration keywords = parms.elements();
                System.out.println("  Parameters: ");
                while (keywords.hasMoreElements()) {
                    Parameter parm = (Parameter) keywords.nextElement();
                    System.out.println("    oldkeyword: " + parm.getOldKeyword() +
                    "    newkeyword: " + parm.getNewKeyword());
                }
            }
        } catch (Exception e) {
            System.out.println("Failure during regurgitation: " + e.getMessage());
            e.printStackTrace();
        }

    }

}
