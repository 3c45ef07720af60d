package com.belbenex.common.application;

import com.belbenex.common.database.DatabaseProperties;
import com.belbenex.common.foundation.FoundationUtils;
import com.belbenex.common.license.License;
import com.belbenex.common.license.LicenseFlags;
import com.belbenex.common.license.LicenseXMLReader;
import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.foundation.util.CipherException;
import com.belbenex.foundation.util.FilePasswordEncryption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * This is the Application abstract class that handles all the system level properties like getting and setting proxy
 * object, log config file etc. It implements common functionalities that should be shared by all applications.
 * Application specific source should be implemented in the methods declared by this class.
 */
public abstract class AbstractApplication implements Runnable {
    // Id used to identify this class and its version in a source repository.
    private static final String ID = "$Id: AbstractApplication.java,v 1.22.1.2, 2005-11-02 16:17:40Z, Alex Carter$";

    /**
     * The application config filename (by defualt).  The actual file being used can be set using the
     * setAppConfigFile() method, taking as an argument the filename or the URL to the filename.
     */
    protected static String APPLICATION_CONFIG_NAME = "application-config.xml";

    /* App init keys */

    public static final String APPLICATION_VERSION = "application.version";

    public static final String APPLICATION_HOST = "application.host";

    public static final String APPLICATION_GLOBAL_PROPERTIES = "MindAlign.properties";

    public static final String SECURITY_LOGIN_HOST = "security.login.host";

    public static final String SECURITY_LOGIN_PORT = "security.login.port";

    public static final String SECURITY_TOKENCACHE_TIMEOUT = "security.tokencache.timeout";

    public static final String SECURITY_TOKENCACHE_SIZE = "security.tokencache.size";

    public static final String SECURITY_TOKEN_LIFETIME = "security.token.lifetime";

    public static final String DATABASE_IMPL_CLASS = "database.impl.class";

    public static final String DATABASE_LOCATION = "database.location";

    public static final String DATABASE_LOCATION_PORT = "database.location.port";

    public static final String DATABASE_NAME = "database.name";

    public static final String DATABASE_USERNAME = "database.dbuser";

    public static final String DATABASE_PASSWORD = "database.dbuserpwd";

    public static final String DATABASE_TYPE = "database.type";

    /**
     * Database retry timeout set in seconds
     */
    public static final String DATABASE_RETRY_TIMEOUT = "database.retry.timeout";

    public static final String SERVER_MODE = "mode";

    public static final String SERVICE_USER_ID = "service.user.id";

    public static final String SERVICE_USER_PASSWORD = "service.user.password";

    private static final String PROP_FILE_PASSWORD_KEY = "filePasswordKey";

    protected License license;

    protected Timer expirationTimer;

    protected boolean autoBootRSM;

    protected URL configURL;

    protected URL rootConfURL;

    private Map shutdownHookMap = new HashMap(11);

    private Map initMap = new HashMap(7);

    /**
     * Default token lifetime: 12 * 60 * 60 * 1000 = 43,200,000 ms (12 hours), used until
     * SECURITY_TOKEN_LIFETIME is supplied as an init param.
     */
    private long tokenLifeTimeMillis = 12 * 60 * 60 * 1000L;

    private String rsmHost, rsmName;

    private int rsmPort;

    private String appName;

    private ApplicationDigester rootDigester;

    private ArrayList codebaselist = new ArrayList();

    protected Properties serverProperties = new Properties();

    protected AbstractApplication() {
    }

    /**
     * Checks whether or not this program is properly licensed.
     */
    protected boolean checkLicense() {
        // A missing license fails the check. A license without an expiration date passes with no
        // timer scheduled.
        boolean okay = (license != null);
        if (okay) {
            LicenseFlags flags = license.getFlags();
            if (flags.getHasExpirationDate()) {
                boolean expired = isExpired(license.getExpirationDate());
                if (expired) {
                    Logger logger = getLogger();
                    if (logger != null) {
                        logger.fatal("The license to use this software has expired.");
                    }
                    okay = false;
                }
                else {
                    // Schedule a timer to run every 24 hours 
                    final long EVERY_24_HOURS = 24 * 60 * 60 * 1000L;
                    // A daemon timer, so it does not keep the JVM alive once the application
                    // threads end.
                    expirationTimer = new Timer(true);
                    // The first run is at the next midnight GMT, then every 24 hours. Each run
                    // re-checks expiry and exits the process with status 1 once expired.
                    expirationTimer.scheduleAtFixedRate(new LicenseExpirationCheckTask(this), getMidnightGMT(),
                            EVERY_24_HOURS);
                }
            }
        }
        return okay;
    }
    
    protected abstract void init();

    protected abstract void destroy();

    /**
     * Returns the logger to use with this application.
     */
    protected abstract Logger getLogger();

    /**
     * Adds a standard shutdown hook for the given runnable object.  If a hook has already been added for this
     * runnable, this call does nothing.
     */
    protected final void addShutdownHook(Runnable r) {
        // Sync on the map keeps the check-then-add atomic, so concurrent calls cannot register two
        // hooks for the same runnable.
        synchronized (shutdownHookMap) {
            if (shutdownHookMap.containsKey(r)) {
                return;
            }

            Thread t = new Thread(r, new StringBuffer().append("ShutdownHook").append(r.toString()).toString());
            // The Thread is kept because Runtime.removeShutdownHook needs the same Thread instance
            // that was registered.
            shutdownHookMap.put(r, t);
            // Throws IllegalStateException if the JVM is already shutting down.
            Runtime.getRuntime().addShutdownHook(t);
        }
    }
 
    /** 
     *  Sets the Global properties to be used by the application
     */
    public synchronized void setGlobalProperties(Properties props) {
        serverProperties = props;
    }
    
    /**
     *  Retrieves the Global properties to be used by the application
     */
    public synchronized Properties getGlobalProperties() {
        return serverProperties;
    }
    
    public void setRootConfURL(URL p_confURL) {
        rootConfURL = p_confURL;
    }

    public URL getRootConfURL() {
        return rootConfURL;
    }

    public void setRootDigester(ApplicationDigester digester) {
        rootDigester = digester;
    }

    public ApplicationDigester getRootDigester() {
        return rootDigester;
    }

    public void setLicense(String licenseFileName) {

        Logger logger = getLogger();

        // The name may be a URL, a file path or a classpath resource; see getURL.
        URL licenseURL = getURL(licenseFileName);

        if (licenseURL != null) {
            if (logger != null) {
                logger.info("Reading license data from: " + licenseURL);
            }

            String xml = null;
            try {
                InputStream urlStream = licenseURL.openStream();
                // read until end of stream; available() may report less than the whole file
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int count;
                // Reads until end of stream, so the whole file is buffered regardless of what
                // available() reports.
                while ((count = urlStream.read(bytes)) != -1) {
                    out.write(bytes, 0, count);
                }
                urlStream.close();
                // The platform default charset is used to decode the license XML.
                xml = new String(out.toByteArray());
            }
            catch (IOException ioe) {
                if (logger != null) {
                    logger.error("Error reading the license file.", ioe);
                }
            }
            if (xml != null) {
                // The license stays unchanged when the URL cannot be read. Once read, it is
                // replaced by whatever the reader returns, which may be null.
                LicenseXMLReader reader = new LicenseXMLReader(logger, xml);

                this.license = reader.getLicense();
                if (logger != null) {
                    if (license != null) {
                        logger.debug("We DO have a valid license!  Hurray!");
                    }
                    else {
                        logger.debug("We DO NOT have a valid license.  Booooo.");
                    }
                }
            }
        }
        else {
            if (logger != null) {
                logger.error("Cannot find specified license file: " + licenseFileName);
            }
        }
    }

    /**
     * Sets the config file to be loaded for ARAS.
     * 
     * @param name
     *            a valid url or filename.
     * @see AbstractApplication#getConfURL
     */
    public void setAppConfigFile(String name) {
        configURL = getURL(name);
    }

    /**
     * Returns the URL to the given application configuration file. May return null.
     */
    public URL getConfURL() {
        return configURL;
    }

    /**
     * Sets whether the ARAS should autoboot its defined RSMs.
     * 
     * @param val
     *            a String parsed as by Boolean.parseBoolean().
     */
    public void setAutoBootRSM(String val) {
        // True only for "true" in any case. Null or any other text gives false.
        this.autoBootRSM = (new Boolean(val)).booleanValue();
    }

    /** Returns whether ARAS should autoboot its RSMs */
    public boolean shouldAutoBootRSM() {
        return autoBootRSM;
    }

    /**
     * Removes a schutdown hook for the given runnable object. If no hook has already been added for this runnable, this
     * call does nothing.
     */
    protected final void removeShutdownHook(Runnable r) {
        synchronized (shutdownHookMap) {
            if (!shutdownHookMap.containsKey(r)) {
                return;
            }
            // A null Thread is tolerated here even though addShutdownHook never stores one.
            Thread t = (Thread) shutdownHookMap.remove(r);
            if (null != t) {
                Runtime.getRuntime().removeShutdownHook(t);
            }
        }
    }

    /**
     * Sets the RSM Name.
     */
    public final void setRSMName(String name) {
        rsmName = name;
    }

    /** Returns the RSM name */
    public final String getRSMName() {
        return rsmName;
    }

    /**
     * Sets the RSM host string.
     */
    public final void setRSMHost(String host) {
        rsmHost = host;
    }

    /** Returns the RSM host string. */
    public final String getRSMHost() {
        return rsmHost;
    }

    /**
     * Sets the RSM port. Throws NumberFormatException.
     */
    public final void setRSMPort(String port) {
        rsmPort = Integer.parseInt(port);
    }

    /** Returns the RSM port. */
    public final int getRSMPort() {
        return rsmPort;
    }

    /**
     * Sets the Application Name.
     */
    public final void setAppName(String name) {
        appName = name;
    }

    /** Returns the Application Name. */
    public final String getAppName() {
        return appName;
    }

    /** Adds a param to the internal map with the given name and value. */
    public final void addAppInitParam(String name, String value) {
        if (getLogger() != null) {
            getLogger().info("AppInitParam: " + name + " = " + value);
        }
        initMap.put(name, value);
        // The lifetime is parsed as soon as it is set, so getTokenLifeTimeMillis reflects it
        // without a separate step.
        if (name.equals(SECURITY_TOKEN_LIFETIME)) {
            setTokenLifeTime(value);
        }
    }

    /**
     * Gets the param with the given name from the internal map. Returns null if no param matches.
     */
    public final String getAppInitParam(String name) {
        String ret = null;
        if (initMap.containsKey(name)) {
            ret = (String) initMap.get(name);
        }
        return ret;
    }

    public long getTokenLifeTimeMillis() {
        return tokenLifeTimeMillis;
    }

    public void setTokenLifeTime(String lifetime) {
        try {
            // On an invalid value, the previous lifetime, initially 12 hours, is kept and only an
            // error is logged.
            tokenLifeTimeMillis = FoundationUtils.parseRequestTokenLifetime(lifetime);
        }
        catch (IllegalArgumentException e) {
            getLogger().error(e.getMessage());
        }
    }

    public void setRMIPolicyFile(String file) {
        URL url = getURL(file);
        if (url != null) {
            System.setProperty("java.security.policy", url.getFile());
        }
    }

    public void setRMIProtocolPackages(String packages) {
        if (null != packages) {
            System.setProperty("java.protocol.handler.pkgs", packages);
        }
    }

    public void addRMICodebasePath(String path) {
        codebaselist.add(path);
    }

    public void setLog4JConfigFile(String file) {
        URL url = getURL(file);

        // The watch follows the file path, so the URL must resolve to a local file; getURL
        // returning null fails here.
        DOMConfigurator.configureAndWatch(url.getPath());

        Logger logger = LogFactory.getInstance("startup", this.getClass());
        logger.info("===========================================================================");
        logger.info("===========================================================================");
        logger.info("    Starting application at " + SimpleDateFormat.getDateTimeInstance().format(new Date()));
        logger.info("===========================================================================");
        logger.info("===========================================================================");
    }

    public void setCodeBase() {
        StringBuffer buff = new StringBuffer();
        Iterator it = codebaselist.iterator();
        while (it.hasNext()) {
            String next = (String) it.next();
            URL nexturl = getURL(next);
            if (nexturl != null) {
                // Entries that do not resolve are skipped. The codebase is a space-separated list
                // of file parts, with a trailing space.
                buff.append(nexturl.getFile()).append(" ");
            }
        }
        // This overwrites any codebase property set earlier and uses only the paths added so far.
        System.setProperty("java.rmi.server.codebase", buff.toString());
    }

    /**
     * Returns the URL described by the given string. May return null.
     * 
     * @param source
     *            a valid url or filename.
     */
    protected URL getURL(String source) {
        URL theurl = null;
        try {
            // The name is tried as a URL first. The failure is expected for plain filenames and
            // falls through to the lookups below.
            theurl = new URL(source);
        }
        catch (MalformedURLException mue) {
        }

        if (theurl == null) {
            File file = new File(source);
            try {
                // Lookup order: existing file, system class loader, resource relative to this
                // class's package, then the classpath root. The first hit wins, and null means
                // nothing matched.
                if (file.exists()) {
                    theurl = file.toURL();
                } else {
                    theurl = ClassLoader.getSystemResource(source);
                    if (theurl == null) {
                        theurl = AbstractApplication.class.getResource(source);
                    }
                    if (theurl == null) {
                        theurl = AbstractApplication.class.getResource("/" + source);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return theurl;
    }

    public final void setSystemProperty(String name, String value) throws Exception {
        System.setProperty(name, value);
    }

    public final void setSecurityManager(String className) throws Exception {
        Class appClass = Class.forName(className);
        System.setSecurityManager((SecurityManager) appClass.newInstance());
    }

    public String getConfigurationString() {
        return rootDigester.getConfigurationString();
    }

    /**
     * Returns a DatabaseProperties object populated with the settings from this application's init params.
     */
    public DatabaseProperties getDatabaseConfig() throws DatabaseProperties.DatabaseDriverNotFoundException {

        // The password stays empty if the key file cannot be read or decoding fails; the
        // properties are still built with it.
        String databasePassword = "";

        try {

            File keyfile = new File(getAppInitParam(PROP_FILE_PASSWORD_KEY));

            FilePasswordEncryption filePasswordEncryption = new FilePasswordEncryption(keyfile);

            databasePassword = filePasswordEncryption.decode((getAppInitParam(DATABASE_PASSWORD)));

        }
        catch (IOException io) {
            getLogger().error("Error reading database password file", io);
        }
        catch (CipherException ce) {
            getLogger().error("Error decoding database password", ce);
        }

        DatabaseProperties props = new DatabaseProperties(getAppInitParam(DATABASE_LOCATION),
                getAppInitParam(DATABASE_LOCATION_PORT), getAppInitParam(DATABASE_NAME),
                getAppInitParam(DATABASE_USERNAME), databasePassword,
                getAppInitParam(DATABASE_TYPE));

        try {
            // A missing param gives parseInt(null), which also throws NumberFormatException, so an
            // unset timeout only logs a warning and leaves the DatabaseProperties default.
            int timeout = Integer.parseInt(getAppInitParam(DATABASE_RETRY_TIMEOUT));
            props.setDatabaseRetryTimeout(timeout);
        }
        catch (NumberFormatException e) {
            getLogger().warn(
                    "database.retry.timeout is not set to a valid integer, defaulting to 30 seconds.  Value: "
                            + getAppInitParam(DATABASE_RETRY_TIMEOUT));
        }

        return props;
    }

    private static class LicenseExpirationCheckTask extends TimerTask {
        private final AbstractApplication outer;

        private LicenseExpirationCheckTask(AbstractApplication outer) {
            super();
            this.outer = outer;
        }

        public void run() {
            // Runs on the timer thread. license is not re-checked for null here because the task
            // is only scheduled after checkLicense found one.
            boolean expired = outer.isExpired(outer.license.getExpirationDate());
            if (expired) {
                Logger logger = outer.getLogger();
                if (logger != null) {
                    logger.fatal("The license to use this software has expired.");
                }
                // exit program
                System.exit(1);
            }
        }
    }

    private boolean isExpired(long gmtTime) {

        // The local GMT offset is subtracted from the current millis before comparing with the
        // license's expiration time. With an offset of +1 hour, for example, 3,600,000 ms is
        // subtracted.
        long currentGmtMillis = System.currentTimeMillis() - getGmtOffset();
        return currentGmtMillis >= gmtTime;
    }

    private int getGmtOffset() {

        Calendar cal = Calendar.getInstance();
        int offset = cal.get(Calendar.ZONE_OFFSET);
        // DST is added only when the current instant is in daylight time. For example, a +1h zone
        // in summer gives 3,600,000 + 3,600,000 = 7,200,000 ms.
        if (cal.getTimeZone().inDaylightTime(cal.getTime())) {
            offset += cal.get(Calendar.DST_OFFSET);
        }
        return offset;
    }

    private Date getMidnightGMT() {

        GregorianCalendar rightNow = new GregorianCalendar();

        int year = rightNow.get(Calendar.YEAR);
        int month = rightNow.get(Calendar.MONTH);
        int day = rightNow.get(Calendar.DAY_OF_MONTH);

        // Incrementing the day past month end is safe because GregorianCalendar is lenient and
        // rolls it into the next month. The result is the coming local midnight.
        GregorianCalendar midnightGMT = new GregorianCalendar(year, month, ++day);

        int offsetInMillis = getGmtOffset();
        int offsetInMinutes = offsetInMillis / 60000;
        // Shifting local midnight by the offset gives midnight GMT. At UTC+2, local midnight is
        // 22:00 GMT, and adding 120 minutes moves it to 00:00 GMT.
        midnightGMT.add(Calendar.MINUTE, offsetInMinutes);

        return midnightGMT.getTime();
    }
}
