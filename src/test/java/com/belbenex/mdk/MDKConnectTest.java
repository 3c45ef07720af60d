/*
 * Starts one BackEnd for the whole class from stubs/users.properties and stops it after the last
 * test. Each test builds its own MDK through BackEndConfig. The tests cover creating a group with
 * attributes and looking it up, refusals from the group server surfacing as MDKException, and a
 * wrong password surfacing as AuthenticationException with the server's message.
 */
package com.belbenex.mdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.mdk.exception.AuthenticationException;
import com.belbenex.mdk.exception.MDKException;
import com.belbenex.stubs.backend.BackEnd;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The MDK connecting through the stand-in back end. */
public class MDKConnectTest {

    private static BackEnd backEnd;

    @BeforeClass
    public static void startBackEnd() throws Exception {
        // The four zero ports let the back end choose free ports, which BackEndConfig reads back
        // after start().
        backEnd = new BackEnd("stubs/users.properties", 0, 0, 0, 0, null);
        backEnd.start();
    }

    @AfterClass
    public static void stopBackEnd() throws Exception {
        backEnd.stop();
    }

    private static MDK mdk(String user, String password) throws Exception {
        MDK mdk = MDKFactory.createMDK();
        mdk.configure(BackEndConfig.config(backEnd, user, password));
        return mdk;
    }

    @Test
    public void createsGroupWithAttributesAndLooksItUp() throws Exception {
        MDK mdk = mdk("alice", "alice-pw");
        mdk.connect();
        // Every connected test disconnects in finally, so a failed assertion does not leave a
        // session open on the back end the other tests share.
        try {
            assertEquals("alice", mdk.getMDKUser().getUserName());
            mdk.createGroup("ConnectTestGroup",
                new GroupAttribute[] {GroupAttribute.SUBJECT, GroupAttribute.SECRET_GROUP},
                new Object[] {"quarterly figures", Boolean.TRUE});
            // The created group is expected at index 0 of the lookup result for its name.
            Group g = mdk.lookupGroups(new String[] {"ConnectTestGroup"}, null)[0];
            assertEquals("ConnectTestGroup", g.getName());
            assertEquals("quarterly figures", g.getAttributeValue(GroupAttribute.SUBJECT));
            assertEquals(Boolean.TRUE, g.getAttributeValue(GroupAttribute.SECRET_GROUP));
        } finally {
            mdk.disconnect();
        }
    }

    @Test
    public void categoryAndMembersTheGroupServerRefusesAreReported() throws Exception {
        MDK mdk = mdk("alice", "alice-pw");
        mdk.connect();
        try {
            Group g = mdk.createGroup("RefusedChild", new GroupAttribute[0], new Object[0]);
            Group cat = mdk.createGroup("RefusedCategory", new GroupAttribute[0], new Object[0]);
            try {
                // Both refusals must come back as MDKException. Reporting success for either one
                // fails the test.
                mdk.setCategory(g, cat);
                fail("a refused category was taken as set");
            } catch (MDKException expected) {
            }
            try {
                mdk.addMembersToGroup(g, new int[] {1002});
                fail("refused members were taken as added");
            } catch (MDKException expected) {
            }
        } finally {
            mdk.disconnect();
        }
    }

    @Test
    public void wrongPasswordIsAnAuthenticationFailure() throws Exception {
        // No disconnect is needed here, because connect() is expected to fail before a session
        // exists.
        MDK mdk = mdk("alice", "not-her-password");
        try {
            mdk.connect();
            fail("connected with a wrong password");
        } catch (AuthenticationException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().indexOf("Invalid username or password") >= 0);
        }
    }
}
