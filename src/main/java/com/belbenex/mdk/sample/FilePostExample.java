/*
 * Command-line tool that reads its settings from a properties file, makes sure a named group
 * exists, and posts one file to it. init loads the user name, password, host, file path and group
 * name, hands the first three to AbstractExample.init and keeps the other two in fields. run then
 * finds or creates the group and posts the file with a fixed prefix and comment, printing the
 * strings returned by postFiles.
 */
package com.belbenex.mdk.sample;

import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.mdk.FilePost;
import com.belbenex.mdk.exception.MDKException;

import java.io.File;
import java.net.URL;
import java.util.Properties;

/**
 * Minimal example for posting a file to a messaging group.
 */

public class FilePostExample extends AbstractExample {

    private String file;
    private String group;

    public void init(String propfile) {

        Properties p = new Properties();
        try {
            // When the source is neither an existing file nor a system resource, getURL returns
            // null and openStream fails; that failure, like any other load error, ends the program
            // with status 1.
            URL url = getURL(propfile);
            p.load(url.openStream());
        }
        catch (Exception e) {
            System.out.println("Unable to load props file.  Exiting.");
            System.exit(1);
        }

        String uname = p.getProperty("username");
        String pwd = p.getProperty("userpassword");
        String host = p.getProperty("allhosts");
        String file = p.getProperty("file");
        String gname = p.getProperty("group");

        // file and group are the example's own settings, kept for run; the MDKConfig takes only
        // the keys the MDK knows.
        super.init(uname, pwd, host);
        // The local variable file shadows the field, so the field is set through this.file.
        this.file = file;
        this.group = gname;
  
    }

    @Override
    public void run() {
        Group g = setupGroup();
        doPost(g);
    }

    private Group setupGroup() {
        System.out.println("Setting up group...");
        Group g = null;
        try {
            String gname = group;
            // A null lookup result leads to creating the group with three attributes; an
            // MDKException from the lookup or the creation ends the program with status 1.
            g = mdk.lookupGroup(gname, null);
            if (g == null) {
                GroupAttribute [] atts = new GroupAttribute [] {
                    GroupAttribute.SUBJECT, GroupAttribute.DESCRIPTION, GroupAttribute.LOG_MESSAGES
                };
                Object [] vals = new Object [] {
                    "Messaging bot", "Generic description", Boolean.TRUE
                };
                g = mdk.createGroup(gname, atts, vals);                
            }
        }
        catch (MDKException ex) {
            System.out.println("MDK error setting up group: "+ex.getMessage());
            System.exit(1);
        }
        return g;
    }
    
    @SuppressWarnings("deprecation")
	private void doPost(Group g) {
        
        File file = new File(this.file);
        String [] specs = null;
        try {
            FilePost post = new FilePost(file, "please review");
            String prefix = "Here is a new file: ";
            System.out.println("Posting file "+file.getName());
            // Any failure while building or sending the post prints a stack trace and returns
            // before the result is printed.
            specs = mdk.postFiles(prefix, new FilePost [] { post }, g, false);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        System.out.println("File post succeeded.  Resulting spec:");
        for (int i=0; i < specs.length; i++)
            System.out.println(specs[i]);
    }
    
    
    private URL getURL(String source) throws Exception {
        File file = new File(source);
        URL theurl = null;
        // An existing path wins over a classpath resource of the same name.
        if (file.exists()) { // try as filename
            theurl = file.toURL();            
        }
        else {  // try as system resource
            theurl = ClassLoader.getSystemResource(source);
        }
        return theurl;
    }
    
    public static void main(String [] args) {
        
        FilePostExample example = new FilePostExample();
        // Exactly one argument, the properties file, is required; otherwise the expected keys are
        // listed and the program exits with status 0.
        if ((args == null) || (args.length != 1)) {
            System.out.println("\nRequired parameter: properties file with the following properties:");
            System.out.println("username");
            System.out.println("userpassword");
            System.out.println("allhosts");
            System.out.println("group");
            System.out.println("file");
            System.exit(0);
        }
        example.init(args[0]);
        example.connect();
        example.run();
        example.end();
    }
    
    
}
