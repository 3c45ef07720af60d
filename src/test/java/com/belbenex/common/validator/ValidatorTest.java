/*
 * Loads the validator configuration shipped with the web application and checks masks for group
 * and user attributes. It then shows that an attribute name unknown to its section makes loading
 * fail with a ParserException that names it.
 */
package com.belbenex.common.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbenex.common.xml.ParserException;
import com.belbenex.foundation.UserAttribute;

import java.io.File;

import org.junit.Test;

public class ValidatorTest {

    @Test
    public void shippedMasksAcceptGoodValuesAndRejectBadOnes() throws Exception {
        Validator validator = new Validator();
        // The path is relative, so the test has to run from the project root.
        validator.loadConfiguration(new File("src/main/webapp/WEB-INF/validator-config.xml").toURI().toURL());

        assertTrue(validator.isValidGroupAttributeValue("ID", "42"));
        assertFalse(validator.isValidGroupAttributeValue("ID", "4x"));
        // An empty value is rejected for both the user name and the auth login.
        assertFalse(validator.isValidUserAttributeValue("USERNAME", ""));
        assertFalse(validator.isValidAttributeValue(UserAttribute.AUTH_LOGIN, ""));
    }

    @Test
    public void unknownAttributeNameFailsTheLoad() throws Exception {
        try {
            new Validator().loadConfiguration("<validator-config><group-attributes>"
                    + "<attribute name=\"COLOUR\" mask=\".+\"/></group-attributes></validator-config>");
            fail("COLOUR is no group attribute");
        } catch (ParserException e) {
            // The message is passed as the assertion text, so a failure shows what the parser
            // actually said.
            assertTrue(e.getMessage(), e.getMessage().indexOf("COLOUR is not a valid GroupAttribute") >= 0);
        }
    }
}
