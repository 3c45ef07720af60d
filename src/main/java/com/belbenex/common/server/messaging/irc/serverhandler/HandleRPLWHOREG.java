/*
 * Holds helpers that cut a delimiter-separated dataset into rows of a fixed number of columns,
 * plus a main method that prints sample datasets through them. getRow takes the next row, and
 * getDataRow walks forward row by row to a given index. getDataRowWithHeader first strips a header
 * row and then walks rows one column wider. The response handler does nothing with the message.
 */
package com.belbenex.common.server.messaging.irc.serverhandler;

import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandler;
import com.belbenex.common.server.messaging.irc.service.IRCAbstractHandlerListener;

public class HandleRPLWHOREG extends IRCAbstractHandler
{

    /**
     * Returns the prefix of dataset up to and including the columns-th delimiter. For
     * A\tB\tC\tD\t1... with four columns, the fourth tab sits at index 7 and the loop ends with
     * the counter at 8, so the result is A\tB\tC\tD\t. If the dataset holds fewer delimiters, the
     * whole string comes back; zero columns gives an empty result.
     */
    protected String getRow( String dataset, int columns, char delimiter )
    {
        int tokenCounter = 0;
        int rowCharCounter = 0;
        String payload = dataset;
        int payloadSize = payload.length();

        // The counter is bumped after the delimiter is seen, so the returned length includes the
        // delimiter and the next row starts right after it.
        for ( ; tokenCounter < columns && rowCharCounter < payloadSize; rowCharCounter++ )
        {
            char c = payload.charAt( rowCharCounter );
            if ( c == delimiter ) tokenCounter++;
        }

        return dataset.substring( 0, rowCharCounter );

    }

    /**
     * Skips a header of columns fields, then reads data rows of columns + 1 fields, for rows that
     * carry a leading label. For A\tB\tC\tD\tR1\t1\t2\t3\t4\tR2\t... with four columns and row
     * index 1, the header is the first eight characters and the result is R1\t1\t2\t3\t4\t.
     */
    protected String getDataRowWithHeader( String dataset, int columns,
            int rowIndex, char delimiter )
    {
        String header = getRow( dataset, columns, delimiter );

        return getDataRow( dataset.substring( header.length() ), columns + 1, rowIndex,
                delimiter );

    }

    /*
     * Iterates over the dataset and returns the specific row indicated by the
     * index.
     */
    protected String getDataRow( String dataset, int columns, int rowIndex,
            char delimiter )
    {
        // Row indexes count from 1: each pass takes one row and cuts it off the front, so index 2
        // returns the second row. Index 0 or below runs no pass and returns null. Past the end of
        // the data, getRow yields an empty row.
        String data = dataset;

        String dataRow = null;

        for ( int x = 0; x < rowIndex; x++ )
        {
            dataRow = getRow( data, columns, delimiter );
            data = data.substring( dataRow.length() );
        }

        return dataRow;
    }

    /**
     * Leaves the reply unhandled: no event is created and nothing is traced.
     */
    public void handleCommandResponse( IRCAbstractHandlerListener session,
            char[] data, String[] params )
    {
    }

    /**
     * Prints each sample input, the text it is expected to give, and the actual output of getRow
     * and getDataRow for comparison by eye; nothing is asserted.
     */
    public static void main( String[] args )
    {
        String input1 = "A\tB\tC\tD\t1\t2\t3\t4\t";

        System.out.println( "Test Case 1\nInput:" + input1 );
        System.out.println( "Expected Output:\nA\tB\tC\tD\t\n1\t2\t3\t4\t" );

        HandleRPLWHOREG subject = new HandleRPLWHOREG();
        String header = subject.getRow( input1, 4, '\t' );
        String data = subject.getDataRow( input1, 4, 1, '\t' );

        System.out.println( "Actual Output" );
        System.out.println( header );
        System.out.println( data );

        input1 = "A\tB\tC\tD\tR1\t1\t2\t3\t4\tR2\t5\t6\t7\t8\t";

        System.out.println( "Test Case 1\nInput:" + input1 );
        System.out
                .println( "Expected Output:\nA\tB\tC\tD\t\n1\t2\t3\t4\t\n5\t6\t7\t8\t" );

        header = subject.getRow( input1, 4, '\t' );
        // Index 2 walks two rows. For this input the first row is A\tB\tC\tD\t and the second is
        // the next four fields, R1\t1\t2\t3\t.
        data = subject.getDataRow( input1, 4, 2, '\t' );
        String data1 = subject.getDataRow( input1, 4, 1, '\t' );

        System.out.println( "Actual Output" );
        System.out.println( header );
        System.out.println( data );
        System.out.println( data1 );

        // Adjacent tabs stand for an empty field and still count toward the column total, so
        // 2\t\t4\t spans three columns.
        input1 = "A\tB\tC\tD\tR1\t1\t2\t\t4\tR2\t5\t6\t7\t8\t";

        System.out.println( "Test Case 1\nInput:" + input1 );
        System.out
                .println( "Expected Output:\nA\tB\tC\tD\t\n1\t2\t\t4\t\n5\t6\t7\t8\t" );

        header = subject.getRow( input1, 4, '\t' );
        data = subject.getDataRow( input1, 4, 2, '\t' );
        data1 = subject.getDataRow( input1, 4, 1, '\t' );

        System.out.println( "Actual Output" );
        System.out.println( header );
        System.out.println( data );
        System.out.println( data1 );

        input1 = "A\tB\tC\tD\tR1\t1\t\t\t4\tR2\t5\t6\t7\t8\t";

        System.out.println( "Test Case 1\nInput:" + input1 );
        System.out
                .println( "Expected Output:\nA\tB\tC\tD\t\n1\t\t\t4\t\n5\t6\t7\t8\t" );

        header = subject.getRow( input1, 4, '\t' );
        data = subject.getDataRow( input1, 4, 2, '\t' );
        data1 = subject.getDataRow( input1, 4, 1, '\t' );

        System.out.println( "Actual Output" );
        System.out.println( header );
        System.out.println( data );
        System.out.println( data1 );

        input1 = "A\tB\tC\tD\tR1\t1\t\t\t4\tR2\t5\t6\t7\t8\t";

        System.out.println( "Test Case 1\nInput:" + input1 );
        System.out
                .println( "Expected Output:\nA\tB\tC\tD\t\n1\t\t\t4\t\n5\t6\t7\t8\t" );

        header = subject.getRow( input1, 4, '\t' );
        data = subject.getDataRow( input1, 4, 2, '\t' );
        data1 = subject.getDataRow( input1, 4, 1, '\t' );

        System.out.println( "Actual Output" );
        System.out.println( header );
        System.out.println( data );
        System.out.println( data1 );
    }

}
