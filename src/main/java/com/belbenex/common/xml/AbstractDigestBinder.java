package com.belbenex.common.xml;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.SimpleLayout;
import org.xml.sax.SAXException;

/**
 * AbstractDigestBinder
 * <p/>
 *         <p/>
 *         This is the base class that will load navigation XML files and call
 *         the appropriate rules.
 *         <p/>
 *         to load a file
 *         <p/>
 *         <pre>
 *                 SubClassOfDigestBinder binder = new SubClassOfDigestBinder();
 *                 binder.loadConfiguration(url);
 *                 ... lookup some information
 *         </pre>
 *         <p/>
 *         to programatically create objects
 *         <p/>
 *         <pre>
 *                 SubClassOfDigestBinder binder = new SubClassOfDigestBinder();
 *                 ... create your instances and add them directly to the binder
 *                 ... nothing should be loaded
 *         </pre>
 */
public abstract class AbstractDigestBinder {

    /**
     * The binder class is resolved lazily by name and cached in digestBinderClass; a missing class
     * surfaces as NoClassDefFoundError during class initialisation.
     */
    protected static Logger logger = LogFactory.getInstance("digester",
            AbstractDigestBinder.digestBinderClass == null ? digestBinderClass = loadClass("com.belbenex.common.xml.AbstractDigestBinder") : AbstractDigestBinder.digestBinderClass);
    /**
     * Flat pairs: even index is a DTD public id, the following odd index is the classpath resource
     * that resolves it. Anything iterating this array steps by two and relies on the even length.
     */
    protected String[] registrations = new String[]{
            "-//Belbenex//DTD Validator Configuration 1.0//EN", "/com/belbenex/dtd/validator-config_1_0.dtd",
            "-//Belbenex//DTD Factory Selector Configuration 1.0//EN", "/com/belbenex/dtd/factory-selector_1_0.dtd",
            "-//Belbenex//DTD Navigation 1.0//EN", "/com/belbenex/dtd/navigation_1_0.dtd",
            "-//Belbenex//DTD Service Configuration 1.0//EN", "/com/belbenex/dtd/service-config_1_0.dtd",
            "-//Belbenex//DTD Redirector Configuration 1.0//EN", "/com/belbenex/dtd/redirector-config_1_0.dtd"
    };
    /**
     * This is the global Digester instance for the binder reads in the xml. *
     */
    protected Digester digester;

    /**
     * Every instance adds another console appender to the shared static logger and the Digester
     * category, so each new binder repeats output to System.err once more.
     */
    public AbstractDigestBinder() {
        logger.addAppender(new ConsoleAppender(new SimpleLayout(), "System.err"));
        Category c = LogFactory.getInstance("org.apache.commons.digester.Digester");
        c
                .addAppender(new ConsoleAppender(new SimpleLayout(), "System.err"));
        c.setLevel(Level.INFO);
    }

    /**
     * Merges public-id/resource pairs into registrations. An odd-length array is rejected with
     * false and nothing changes; a known id has its resource replaced, an unknown id is appended.
     * For example, passing {"-//X//EN","/x.dtd"} grows the array from 10 to 12 entries.
     */
    public boolean addRegistrations(String[] s) {
        if (s.length % 2 != 0) {
            return false;
        } else {
            List l = new ArrayList(Arrays.asList(registrations));
            for (int i = 0; i < s.length; i += 2) {
                boolean found = false;
                // Steps by two so only public ids at even positions are compared, never resource
                // paths.
                for (int j = 0; j < l.size(); j += 2) {
                    if (l.get(j).equals(s[i])) {
                        found = true;
                        l.set(j + 1, s[i + 1]);
                    }
                }
                if (!found) {
                    l.add(s[i]);
                    l.add(s[i + 1]);
                }
            }
            // The new array is only read by the next initDigester call, so a digester already
            // built keeps the old entries.
            registrations = (String[]) l.toArray(new String[0]);
        }
        return true;
    }

    /**
     * Load the configuration from file
     */
    public synchronized void loadConfiguration(URL navURL) throws ParserException, ConfigurationException {
        // A null URL throws NullPointerException here, before init runs.
        logger.debug("loading configuration: " + navURL.toString());
        // initialize this for all the subclasses
        init();

        // initialize the digester setting up the rules
        initDigester();

        // load the mappings
        try {
            // The opened stream is not closed by this method.
            initMappings(navURL.openStream());
        } catch (IOException e) {
            throw new com.belbenex.common.xml.ParserException(e.toString());
        }
    }

    /**
     * The string is turned into bytes with the platform default charset, so non-ASCII content
     * depends on the JVM's encoding.
     */
    public synchronized void loadConfiguration(String configurationString) throws ParserException, ConfigurationException {
        // initialize this for all the subclasses
        init();

        // initialize the digester setting up the rules
        initDigester();

        // load the mappings
        initMappings(new ByteArrayInputStream(configurationString.getBytes()));

    }

    /**
     * Hook that runs before the digester is built on every load; empty by default.
     */
    protected void init() {
    }

    /**
     * Builds a fresh Digester per load, which discards rules and state from earlier loads. The
     * binder itself is pushed first so rules can reach it as the root object.
     */
    protected void initDigester() {
        // initialize the digester
        digester = new Digester();
        digester.setNamespaceAware(true);
        digester.setValidating(true);
        digester.push(this);

        for (int i = 0; i < registrations.length; i += 2) {
            // Resources are resolved relative to the runtime subclass; ids whose DTD is not found
            // are skipped instead of raising an error.
            final URL url = getClass().getResource(registrations[i + 1]);
            if (null != url)
                digester.register(registrations[i], url.toString());
        }

        // from the subclass load the rules
        addRules();
    }

    /**
     * Subclasses register their digester rules here; it is called after the DTD registration.
     */
    protected abstract void addRules();

    /**
     * afterParse runs in finally, so it fires even when parsing fails. IO and SAX failures are
     * both logged and rethrown as ParserException carrying only the message.
     */
    protected void initMappings(InputStream inputStream)
            throws ParserException {
        beforeParse();
        try {
            // This clears the validating flag set in initDigester, so the document is parsed
            // without DTD validation.
            digester.setValidating(false);
            digester.parse(inputStream);
        } catch (IOException e) {
            logger.error("Error parsing.", e);
            throw new com.belbenex.common.xml.ParserException(e.getMessage());
        } catch (SAXException e) {
            logger.error("Error parsing.", e);
            throw new com.belbenex.common.xml.ParserException(e.getMessage());
        } finally {
            afterParse();
        }
    }

    /**
     * This will get called before the file has been parsed
     */
    protected void beforeParse() {
    }

    /**
     * This will get called after the file has been parsed
     */
    protected void afterParse() {
    }

    static Class digestBinderClass;

    /**
     * Turns a checked ClassNotFoundException into the unchecked NoClassDefFoundError so the call
     * can sit in a static field initialiser.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
