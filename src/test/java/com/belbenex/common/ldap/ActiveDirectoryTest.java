/*
 * Starts an UnboundID in-memory LDAP server holding AD-shaped entries under two naming contexts,
 * points one ADConfiguration at it, then checks people searches, group listing and ranged member
 * reads, and login validation. startDirectory runs once before all tests and fills the shared
 * static server, config and corp. The entries are added before the server listens, and the domains
 * are built after it listens, because domain() reads the listener's port. The RangedRetrieval
 * interceptor answers "name;range=low-high" requests by reading the stored entry back from the
 * same server and cutting out the slice. stopDirectory shuts the server down at the end.
 */
package com.belbenex.common.ldap;

import static org.junit.Assert.*;

import com.belbenex.common.web.util.LabelValueBean;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.config.ADConfiguration;
import com.belbenex.foundation.config.ADDomain;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Entry;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Searcher, validator and ADGroup against an UnboundID in-memory LDAP server on 127.0.0.1 holding
 * AD-shaped entries: two forest domains, a guest account, people, more groups than one result page,
 * and a group of 1500 members read
 * back through AD's ranged retrieval (member;range=low-high), which the interceptor below adds.
 */
public class ActiveDirectoryTest {

    /**
     * Member values on the Sales group; getMembers must return every one of them in order, so the
     * last element must be Member 1499.
     */
    private static final int MEMBERS = 1500;
    /**
     * Team groups added on top of Sales, Support and the Paris group, so listAllGroups must return
     * TEAMS + 3 entries.
     */
    private static final int TEAMS = 1200;
    /**
     * A DN whose RDN value holds an escaped comma and an unclosed parenthesis, so getMembers must
     * cope with both when it looks the group up.
     */
    private static final String PARIS = "CN=Sales (EU\\, Paris,OU=Groups,DC=corp,DC=example";
    /**
     * Shared by the interceptor, the helpers and every test; set once in startDirectory.
     */
    private static InMemoryDirectoryServer server;
    private static ADConfiguration config;
    private static ADDomain corp;

    /** AD's ranged retrieval: "member;range=0-999" gives that slice, the last one named "...-*". */
    static class RangedRetrieval extends InMemoryOperationInterceptor {
        /**
         * Case-insensitive; group 1 is the attribute, group 2 the low index, group 3 the high
         * index or "*", e.g. "member;range=1000-*" gives member, 1000 and *.
         */
        private static final Pattern RANGE = Pattern.compile("(?i)(\\w+);range=(\\d+)-(\\d+|\\*)");
        /**
         * Each requested attribute that matches RANGE replaces the search entry with a new one
         * holding only that slice; other requested attributes are passed through untouched.
         */
        public void processSearchEntry(InMemoryInterceptedSearchEntry result) {
            List requested = result.getRequest().getAttributeList();
            for (int i = 0; i < requested.size(); i++) {
                Matcher m = RANGE.matcher((String) requested.get(i));
                if (!m.matches()) continue;
                try {
                    // The ranged name is not a stored attribute, so the full value list is read
                    // from the stored entry by its DN.
                    String[] all = server.getEntry(result.getSearchEntry().getDN()).getAttributeValues(m.group(1));
                    int low = Integer.parseInt(m.group(2));
                    // "*" or a high index past the end is capped at the last index: with 1500
                    // values, "member;range=1000-1999" gives high = min(1999, 1499) = 1499.
                    int high = m.group(3).equals("*") ? all.length - 1 : Math.min(Integer.parseInt(m.group(3)), all.length - 1);
                    Entry slice = new Entry(result.getSearchEntry().getDN());
                    // The slice that reaches the last value is named with "*", which marks the
                    // final range: 1500 values read as 0-999 come back as "member;range=0-999",
                    // then 1000-1499 as "member;range=1000-*".
                    slice.addAttribute(m.group(1) + ";range=" + low + "-" + (high == all.length - 1 ? "*" : "" + high),
                            Arrays.copyOfRange(all, low, high + 1));
                    // The new entry carries only the slice attribute, not the entry's other
                    // attributes.
                    result.setSearchEntry(slice);
                } catch (Exception e) {
                    // Any failure, such as a low index past the value count that copyOfRange
                    // rejects, surfaces as an unchecked exception.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Copies the DN into a distinguishedName attribute, then reads attrs as name-value pairs; an
     * odd count would index past the array on its last name.
     */
    private static void add(String dn, String... attrs) throws Exception {
        Entry e = new Entry(dn);
        e.addAttribute("distinguishedName", dn);
        for (int i = 0; i < attrs.length; i += 2) e.addAttribute(attrs[i], attrs[i + 1]);
        server.add(e);
    }

    private static void person(String cn, String login, String given, String sn, String pw) throws Exception {
        add("CN=" + cn + ",OU=People,DC=corp,DC=example", "objectClass", "user", "objectClass", "person",
                "cn", cn, "sAMAccountName", login, "userPrincipalName", login + "@corp.example",
                "givenName", given, "sn", sn, "mail", login + "@corp.example", "userPassword", pw);
    }

    @BeforeClass
    public static void startDirectory() throws Exception {
        // Two naming contexts: the configured AD domain and a second one that no ADDomain points
        // at.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("DC=corp,DC=example", "DC=other,DC=example");
        cfg.setSchema(null); // AD's schema is not the standard one
        // Port 0 lets the system choose a free port, which domain() later reads back through
        // getListenPort.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        // The interceptor has to be on the config before the server is built from it.
        cfg.addInMemoryOperationInterceptor(new RangedRetrieval());
        server = new InMemoryDirectoryServer(cfg);
        // Parents are added before their children, since each entry is stored under an existing
        // parent.
        add("DC=corp,DC=example", "objectClass", "domain", "dc", "corp");
        add("CN=Users,DC=corp,DC=example", "objectClass", "container");
        add("CN=guest,CN=Users,DC=corp,DC=example", "objectClass", "user", "sAMAccountName", "guest", "userPassword", "guest-pw");
        add("OU=People,DC=corp,DC=example", "objectClass", "organizationalUnit");
        person("Alice Smith", "alice", "Alice", "Smith", "alice-pw");
        person("Bob Jones", "bob", "Bob", "Jones", "bob-pw");
        person("Bill Jonas", "bill", "Bill", "Jonas", "bill-pw");
        add("OU=Groups,DC=corp,DC=example", "objectClass", "organizationalUnit");
        Entry sales = new Entry("CN=Sales,OU=Groups,DC=corp,DC=example");
        sales.addAttribute("objectClass", "group");
        sales.addAttribute("distinguishedName", sales.getDN());
        sales.addAttribute("name", "Sales");
        sales.addAttribute("sAMAccountName", "sales");
        // All 1500 member values sit on one entry; only the interceptor splits them into ranges.
        for (int i = 0; i < MEMBERS; i++) sales.addAttribute("member", "CN=Member " + i + ",OU=People,DC=corp,DC=example");
        server.add(sales);
        add("CN=Support,OU=Groups,DC=corp,DC=example", "objectClass", "group", "name", "Support", "sAMAccountName", "support",
                "member", "CN=Bob Jones,OU=People,DC=corp,DC=example");
        add(PARIS, "objectClass", "group", "name", "Sales (EU, Paris", "sAMAccountName", "salesparis",
                "member", "CN=Alice Smith,OU=People,DC=corp,DC=example");
        for (int i = 0; i < TEAMS; i++) // more groups than one page (999) holds
            add("CN=Team " + i + ",OU=Groups,DC=corp,DC=example", "objectClass", "group", "name", "Team " + i, "sAMAccountName", "team" + i);
        // Sandbox lives in this second context, so listing groups over the configured domains must
        // not see it.
        add("DC=other,DC=example", "objectClass", "domain", "dc", "other");
        add("CN=Sandbox,DC=other,DC=example", "objectClass", "group", "name", "Sandbox", "sAMAccountName", "sandbox");
        // Listening must start before domain() is called, as it reads the chosen port.
        server.startListening();

        config = new ADConfiguration();
        // The default guest is CN=guest under CN=Users, the account added above with password
        // guest-pw.
        config.setUseDefaultGuest(true);
        config.setDefaultGuestContext("CN=Users");
        config.setDefaultGuestRdn("CN=guest");
        config.setDefaultGuestPassword("guest-pw"); // no /file_password.key: the text is used as is
        corp = domain("CORP");
        config.addDomain(corp);
        // A second ADDomain with the same NT name and host, registered as the global catalog,
        // using its own guest settings that point at the same guest account.
        ADDomain gc = domain("CORP");
        gc.setUseSpecificGuest(true);
        gc.setSpecificGuestContext("CN=Users");
        gc.setSpecificGuestRdn("CN=guest");
        gc.setSpecificGuestPassword("guest-pw");
        config.addGC(gc);
    }

    /**
     * Every domain points at the local listener and the AD name corp.example; only the NT domain
     * name varies by argument.
     */
    private static ADDomain domain(String ntdom) {
        ADDomain d = new ADDomain();
        d.setHost("127.0.0.1");
        d.setPort(String.valueOf(server.getListenPort()));
        d.setNtdom(ntdom);
        d.setAddom("corp.example");
        return d;
    }

    @AfterClass
    public static void stopDirectory() {
        // The null check covers a startup that failed before the server was assigned.
        if (server != null) server.shutDown(true);
    }

    /**
     * A search result maps each DN to a list of DirectoryAttributeValue; this returns the first
     * value whose attribute is attr, or null when none matches, and throws NullPointerException
     * when the DN is absent.
     */
    private static Object value(Map result, String dn, DirectoryAttribute attr) {
        List pairs = (List) result.get(dn);
        for (int i = 0; i < pairs.size(); i++) {
            DirectoryAttributeValue v = (DirectoryAttributeValue) pairs.get(i);
            if (v.getAttribute() == attr) return v.getValue();
        }
        return null;
    }

    @Test
    public void searchesPeopleByMailLastNameAndUserName() throws Exception {
        ActiveDirectorySearcher searcher = new ActiveDirectorySearcher(config);
        DirectoryAttribute[] attrs = { DirectoryAttribute.DISTINGUISHEDNAME, DirectoryAttribute.GIVENNAME, DirectoryAttribute.MAIL };
        // A partial address with no domain given matches Alice alone among the three people.
        Map byMail = searcher.searchByEmail("alice@", null, null, null, attrs);
        assertEquals(1, byMail.size());
        assertEquals("Alice", value(byMail, "CN=Alice Smith,OU=People,DC=corp,DC=example", DirectoryAttribute.GIVENNAME));
        // "Jo" matches Jones and Jonas but not Smith, searched in the domain named by its AD name.
        Map byName = searcher.searchByLastname("Jo", "corp.example", null, null, attrs);
        assertEquals(2, byName.size()); // Jones and Jonas
        assertEquals("bob@corp.example", value(byName, "CN=Bob Jones,OU=People,DC=corp,DC=example", DirectoryAttribute.MAIL));
        // No match gives an empty map, not null.
        assertTrue(searcher.searchByUsername("carol", null, null, null, attrs).isEmpty());
        // no attributes named: all of the entry's, each under its own name
        List all = (List) searcher.getEntry("CN=Alice Smith,OU=People,DC=corp,DC=example", null)
                .get("CN=Alice Smith,OU=People,DC=corp,DC=example");
        // Rebuilds name to value so the unfiltered entry can be checked by attribute name.
        Map entry = new HashMap();
        for (int i = 0; i < all.size(); i++) {
            DirectoryAttributeValue v = (DirectoryAttributeValue) all.get(i);
            entry.put(v.getAttribute().getName(), v.getValue());
        }
        assertEquals("Alice", entry.get("givenName"));
        assertEquals("alice@corp.example", entry.get("mail"));
        Map mailOnly = searcher.getEntry("CN=Alice Smith,OU=People,DC=corp,DC=example",
                new DirectoryAttribute[] { DirectoryAttribute.MAIL });
        assertEquals("alice@corp.example", value(mailOnly, "CN=Alice Smith,OU=People,DC=corp,DC=example", DirectoryAttribute.MAIL));
        try {
            // An AD domain not in the configuration fails with NT_DOMAIN_UNKNOWN instead of
            // returning an empty result.
            searcher.searchByUsername("bob", "nowhere.example", null, null, attrs);
            fail("unknown domain searched");
        } catch (PLException e) {
            assertEquals(PLService.NT_DOMAIN_UNKNOWN, e.getStatusCode());
        }
    }

    @Test
    public void listsGroupsPagedAndReadsAllMembersInRanges() throws Exception {
        // "<ALL>" as the base searches every configured domain; the result maps each group DN to a
        // LabelValueBean.
        HashMap all = ADGroup.listAllGroups("All", "<ALL>", null);
        assertEquals(TEAMS + 3, all.size()); // Sandbox lies outside the configured domains
        LabelValueBean sales = (LabelValueBean) all.get("CN=Sales,OU=Groups,DC=corp,DC=example");
        assertEquals("Sales", sales.getLabel());
        // The value is the group's sAMAccountName joined to the domain's AD name.
        assertEquals("sales@corp.example", sales.getValue());
        // Under the corp base, filter "su" matches Support alone.
        HashMap some = ADGroup.listAllGroups("All", corp.getBaseDN(), "su");
        assertEquals(Arrays.asList("CN=Support,OU=Groups,DC=corp,DC=example"), new ArrayList(some.keySet()));

        // Reading 1500 members passes through the ranged retrieval, with the last range named with
        // "*".
        ArrayList members = ADGroup.getMembers(corp, "CN=Sales,OU=Groups,DC=corp,DC=example");
        assertEquals(MEMBERS, members.size());
        assertEquals("CN=Member 1499,OU=People,DC=corp,DC=example", members.get(MEMBERS - 1));
        // a group name with an unclosed parenthesis and an escaped comma
        assertEquals(Arrays.asList("CN=Alice Smith,OU=People,DC=corp,DC=example"), ADGroup.getMembers(corp, PARIS));
        try {
            // A group DN that does not exist raises PLException rather than returning an empty
            // list.
            ADGroup.getMembers(corp, "CN=Nobody,OU=Groups,DC=corp,DC=example");
            fail("members of a missing group");
        } catch (PLException expected) {
        }
    }

    @Test
    public void validatesLoginsThenBindsAsTheUser() throws Exception {
        ActiveDirectoryValidator validator = new ActiveDirectoryValidator(config);
        // The expected DN has lower-case dc components, the form validate is asserted to return.
        String alice = "CN=Alice Smith,OU=People,dc=corp,dc=example";
        // Both the NT form, with the domain in any case, and the userPrincipalName form resolve to
        // the same DN.
        assertEquals(alice, validator.validate("corp\\alice", "alice-pw"));
        assertEquals(alice, validator.validate("alice@corp.example", "alice-pw"));
        // a wrong password and an unknown user both give no DN
        assertNull(validator.validate("CORP\\alice", "bob-pw"));
        assertNull(validator.validate("CORP\\carol", "carol-pw"));
        try {
            // A login with no domain part raises NT_DOMAIN_UNKNOWN instead of returning null like
            // a failed bind.
            validator.validate("alice", "alice-pw");
            fail("login without a domain");
        } catch (PLException e) {
            assertEquals(PLService.NT_DOMAIN_UNKNOWN, e.getStatusCode());
        }
    }
}
