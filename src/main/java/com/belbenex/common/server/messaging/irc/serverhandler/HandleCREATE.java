/*
 * Handles CREATE messages by doing nothing, so they are neither traced nor passed to the session.
 * The class also carries a console main. It builds tab-separated attribute/value strings and
 * prints what the inherited getAttributesFromAttributeValuePairString and
 * getValuesFromAttributeValuePairString return, each item followed by a colon.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

/**
 * Handle CREATE
 *
 * <p>The handler does nothing; main exercises the attribute/value
 * pair parsing.
 */
public class HandleCREATE extends IRCAbstractHandler
{
    /**
     * Handle CREATE - does nothing
     */
    public void handleCommandResponse(IRCAbstractHandlerListener session,
        char[] message, String[] parameters)
    {
    }

    /**
     * Prints each input, then its parsed items on one line. Nothing is asserted, so the output has
     * to be checked by eye.
     */
    public static void main(String[] args)
    {
        // Items alternate attribute, tab, value, tab. Here C's value is empty (two tabs in a row)
        // and F ends with an empty value, exercising empty values mid-string and at the end.
        String input1 =
            "A" + '\t' + "A1" + '\t' + "B" + '\t' + "B1" + '\t' + "C" + '\t'
            + '\t' + "D" + '\t' + "D1" + '\t' + "E" + '\t' + "E1" + '\t'
            + "F" + '\t' + '\t';

        System.out.println("Test Case 1" + "\nInput:" + input1);

        HandleCREATE create = new HandleCREATE();
        String[] atts =
            create.getAttributesFromAttributeValuePairString(input1);
        int attCount = atts.length;

        for (int x = 0; x < attCount; x++) {
            System.out.print(atts[x] + ":");
        }

        // Same as the first input, except C now has the value C1; only F keeps an empty value.
        input1 =
            "A" + '\t' + "A1" + '\t' + "B" + '\t' + "B1" + '\t' + "C" + '\t'
            + "C1" + '\t' + "D" + '\t' + "D1" + '\t' + "E" + '\t' + "E1"
            + '\t' + "F" + '\t' + '\t';

        System.out.println("\nTest Case 2" + "\nInput:" + input1);
        atts = create.getAttributesFromAttributeValuePairString(input1);
        attCount = atts.length;

        for (int x = 0; x < attCount; x++) {
            System.out.print(atts[x] + ":");
        }

        // This time D carries the empty value while C is filled.
        input1 =
            "A" + '\t' + "A1" + '\t' + "B" + '\t' + "B1" + '\t' + "C" + '\t'
            + "C1" + '\t' + "D" + '\t' + '\t' + "E" + '\t' + "E1" + '\t'
            + "F" + '\t' + '\t';

        System.out.println("\nTest Case 2" + "\nInput:" + input1);
        atts = create.getAttributesFromAttributeValuePairString(input1);
        attCount = atts.length;

        for (int x = 0; x < attCount; x++) {
            System.out.print(atts[x] + ":");
        }

        // The same string as the previous case, but fed to the value extractor instead of the
        // attribute extractor.
        input1 =
            "A" + '\t' + "A1" + '\t' + "B" + '\t' + "B1" + '\t' + "C" + '\t'
            + "C1" + '\t' + "D" + '\t' + '\t' + "E" + '\t' + "E1" + '\t'
            + "F" + '\t' + '\t';

        System.out.println("\nTest Case 3" + "\nInput:" + input1);
        atts = create.getValuesFromAttributeValuePairString(input1);
        attCount = atts.length;

        for (int x = 0; x < attCount; x++) {
            System.out.print(atts[x] + ":");
        }

        // Every attribute has a value here, ending with F1 and a trailing tab, giving a fully
        // populated case for the value extractor.
        input1 =
            "A" + '\t' + "A1" + '\t' + "B" + '\t' + "B1" + '\t' + "C" + '\t'
            + "C1" + '\t' + "D" + '\t' + "D1" + '\t' + "E" + '\t' + "E1"
            + '\t' + "F" + '\t' + "F1" + '\t';

        System.out.println("\nTest Case 4" + "\nInput:" + input1);
        atts = create.getValuesFromAttributeValuePairString(input1);
        attCount = atts.length;

        for (int x = 0; x < attCount; x++) {
            System.out.print(atts[x] + ":");
        }
    }
}
