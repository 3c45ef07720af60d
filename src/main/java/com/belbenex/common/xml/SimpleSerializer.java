package com.belbenex.common.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

/**
 * SimpleSerializer
 * <p/>
 *         <p/>
 *         We are extending the XMLSerializer to add our own functionality,
 *         mainly we like always to set whether we want the header or not
 */

public class SimpleSerializer extends XMLSerializer {

    /**
     * Defaults to false, so the XML declaration is left out unless the flag is turned on.
     */
    private boolean includeXMLHeader;

    public SimpleSerializer(OutputStream out, OutputFormat format) {
        super(out, format);
    }

    public SimpleSerializer(Writer out, OutputFormat format) {
        super(out, format);
    }

    public SimpleSerializer(OutputFormat format) {
        super(format);
    }

    /**
     * With the flag off the whole superclass startDocument is skipped, not just the header line.
     */
    protected void startDocument(String rootTagName) throws IOException {
        if (includeXMLHeader) {
            super.startDocument(rootTagName);
        }
    }

    public void setIncludeXMLHeader(boolean b) {
        includeXMLHeader = b;
    }

    public boolean getIncludeXMLHeader() {
        return includeXMLHeader;
    }

}
