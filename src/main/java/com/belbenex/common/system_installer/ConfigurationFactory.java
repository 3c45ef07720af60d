package com.belbenex.common.system_installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Opens the configuration of an installation.
 */
public class ConfigurationFactory
{
   /**
    * Prefix of the branding tags in the properties file; branding.APP_TITLE holds the tag APP_TITLE.
    */
   public static final String BRANDING_PREFIX = "branding.";

   /**
    * Open the configuration kept in the given properties file. The values already in the file
    * are kept; the web root, server name and port fill in the machine entries the file lacks.
    *
    * @param webRoot root directory of the web installation
    * @param propsFile the properties file, normally WEB-INF/LocalMindAlign.properties
    * @param serverName name of the server the installation answers on
    * @param port port the installation answers on
    * @return ConfigurationInterface
    * @throws IOException if an existing file cannot be read
    */
   public static ConfigurationInterface getConfiguration( String webRoot, String propsFile,
         String serverName, int port ) throws IOException
   {
      Properties properties = new Properties();
      File file = new File( propsFile );
      // A missing file gives an empty configuration; writeConfiguration later creates it.
      if ( file.exists() )
      {
         InputStream in = new FileInputStream( file );
         try
         {
            properties.load( in );
         }
         finally
         {
            in.close();
         }
      }
      // Entries already in the file win, e.g. machine.serverPort=8443 stays 8443 whatever port is
      // passed; a null webRoot or serverName leaves its entry unset.
      if ( null == properties.getProperty( "machine.webRoot" ) && null != webRoot )
         properties.setProperty( "machine.webRoot", webRoot );
      if ( null == properties.getProperty( "machine.serverName" ) && null != serverName )
         properties.setProperty( "machine.serverName", serverName );
      // Being an int, the port always fills this entry when the file lacks it.
      if ( null == properties.getProperty( "machine.serverPort" ) )
         properties.setProperty( "machine.serverPort", String.valueOf( port ) );

      // The filled-in entries share these Properties, so writeConfiguration stores them too.
      return new PropertiesConfiguration( file, properties );
   }

   /**
    * Configuration held in a properties file.
    */
   private static class PropertiesConfiguration implements ConfigurationInterface
   {
      private File file;
      private Properties properties;

      PropertiesConfiguration( File file, Properties properties )
      {
         this.file = file;
         this.properties = properties;
      }

      /**
       * Builds a new map on each call, e.g. branding.APP_TITLE=Portal gives APP_TITLE mapped to
       * Portal; edits reach the configuration only through setBrandingConfig.
       */
      public HashMap getBrandingConfig()
      {
         HashMap brand = new HashMap();
         Enumeration names = properties.propertyNames();
         while ( names.hasMoreElements() )
         {
            String name = (String)names.nextElement();
            if ( name.startsWith( BRANDING_PREFIX ) )
               brand.put( name.substring( BRANDING_PREFIX.length() ), properties.getProperty( name ) );
         }
         return brand;
      }

      public void setBrandingConfig( HashMap brandingConfig )
      {
         // drop the old tags first so a tag left out of the new map is removed
         Iterator names = properties.keySet().iterator();
         // Removing only through the iterator avoids a ConcurrentModificationException.
         while ( names.hasNext() )
         {
            if ( ((String)names.next()).startsWith( BRANDING_PREFIX ) )
               names.remove();
         }
         Iterator keys = brandingConfig.keySet().iterator();
         while ( keys.hasNext() )
         {
            String key = (String)keys.next();
            // A null value throws NullPointerException after the old tags are already gone.
            properties.setProperty( BRANDING_PREFIX + key, (String)brandingConfig.get( key ) );
         }
      }

      public void writeConfiguration() throws IOException
      {
         // Truncates the file; store rewrites all entries, so comments and key order of the old
         // file are lost.
         OutputStream out = new FileOutputStream( file );
         try
         {
            properties.store( out, "installation configuration" );
         }
         finally
         {
            out.close();
         }
      }
   }
}
