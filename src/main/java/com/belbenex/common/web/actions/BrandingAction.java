package com.belbenex.common.web.actions;

import com.belbenex.common.io.FileCopy;
import com.belbenex.common.system_installer.ConfigurationFactory;
import com.belbenex.common.system_installer.ConfigurationInterface;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

/**
 * Branding action used to update customer specific branding packages
 */
public class BrandingAction extends DispatchAction
{
   /** Reserved name of the default branding package, used as template for new packages */
   public static final String DEFAULT_PACKAGE = "_default_";
   /** Name of the properties file that contains the strings that will be replaced */
   public static final String STRINGS_PROPERTIES = "strings.properties";
   /** Name of the file that contains the upload file names that can replace the default files */
   public static final String UPLOAD_PROPERTIES = "upload.properties";
   /** Name of the file that contains the mapping where the replacement upload files will be copied to, or if a zip is being created, what entries will be put in that zip */
   public static final String MAPPING_PROPERTIES = "mapping.properties";
   /** Name of the client branding properties file */
   public static final String CLIENT_BRANDING_PROPERTIES = "branding.properties";
   /** Prefix used for the copy command. */
   public static final String COMMIT_COPY = "copy.";
   /** Prefix used for the tag command. */
   public static final String COMMIT_TAG  = "tag.";
   /** Prefix used for the zip command. */
   public static final String COMMIT_ZIP  = "zip.";
   /** Suffix used to indicate that a zip should be created. */
   public static final String ZIP_INTO    = "into";
   /** Command to reload the servlet. */
   public static final String COMMIT_RELOAD = "reload";

   /**
    * Validate the incoming form for processing
    * @param form ActionForm
    * @param errors ActionErrors
    * @return DynaActionForm
    */
   protected DynaActionForm validateForm ( ActionForm form, ActionErrors errors )
   {
      if ( null == form )
      {
         getServlet().log ( "DynaActionForm in BrandingAction was null." );
         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "error.form.null",BrandingAction.class.getName() ) );
         return null;
      }

      DynaActionForm dynaForm = null;
      try
      {
         dynaForm = (DynaActionForm)form;
      }
      catch ( ClassCastException e )
      {
         getServlet().log ( "BrandingAction expects a DynaActionForm as the incoming form type.", e );
         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "error.form.invalid", BrandingAction.class.getName() ) );
         return null;
      }

      return dynaForm;
   }

   /**
    * Delete a file from the system.  If the file is a directory, its contents are deleted first.
    * @param fileToDelete File
    * @param errors ActionErrors
    */
   protected void deleteFile ( File fileToDelete, ActionErrors errors )
   {
      try
      {
         // A directory's contents are deleted depth-first before the directory itself, since
         // File.delete refuses a non-empty directory.
         if ( true == fileToDelete.isDirectory() )
         {
            File [] files = fileToDelete.listFiles();
            if ( null != files )
            {
               for ( int i = 0; i < files.length; i++ )
               {
                  deleteFile ( files[i], errors );
                  // The first failure stops the walk, so files after it are left in place.
                  if ( false == errors.empty() )
                  {
                     break;
                  }
               }
            }
         }

         // If the errors list was already non-empty on entry, nothing is deleted, even a plain
         // file.
         if ( true == errors.empty() )
         {
            boolean wasDeleted = fileToDelete.delete();
            if ( false == wasDeleted )
            {
               errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.delete", fileToDelete ) );
            }
         }
      }
      catch ( Exception e )
      {
         getServlet().log ( "BrandingAction an exception occured trying to delete: " + fileToDelete, e );

         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.delete.exception", e ) );
      }
   }

   /**
    * Delete any files that end with the filetype provided.  
    * It will search the current directory and all subdirectories.
    * @param dir File
    * @param type String
    */
   private void deleteFiletypes(File dir, String type)
   {
      // Null, missing or non-directory arguments are ignored without error.
      if ( null == dir || false == dir.exists() || false == dir.isDirectory() )
      {
         return;
      }
      
      File[] contents = dir.listFiles();
      // listFiles can still return null if the directory cannot be read, which throws here.
      for ( int i = 0; i < contents.length; i++ )
      {
         File content = contents[i];
         if ( true == content.isDirectory() )
         {
            deleteFiletypes(content, type);
         }
         
         else {
            // The match is a plain suffix test that cares about case, so ".GZ" is not removed.
            if ( content.getName().endsWith(type) )
            {
               // The result of delete is ignored, so files that cannot be deleted stay without any
               // message.
               content.delete();
            }
         }
      }
   }
   
   /**
    * Check that a package, template or view name denotes a single directory
    * directly below its parent directory.
    * @param name String
    * @return boolean
    */
   private boolean isDirectoryName ( String name )
   {
      // Blocks empty names, names with either separator style, "." and "..", so a name always
      // resolves to one child of its parent directory.
      return null != name
         && name.length() > 0
         && name.indexOf ( '/' ) == -1
         && name.indexOf ( '\\' ) == -1
         && name.indexOf ( File.separatorChar ) == -1
         && false == ".".equals ( name )
         && false == "..".equals ( name );
   }

   /**
    * Build the branding directory for this web application.
    * @return String
    */
   protected String getBrandingDirectory()
   {
      return getServlet().getServletContext().getRealPath ( "/branding" );
   }

   
   /**
    * Build the client install directory for this web application.
    * @return String
    */
   private String getClientInstallDirectory()
   {
      return getWebAppRoot()+File.separator+"install"+File.separator+"client"+File.separator+"delphi"+File.separator+"windows";
   }
   
   /**
    * Return the root directory of this web installation
    * @return String
    */
   protected String getWebAppRoot()
   {
      String result = getServlet().getServletContext().getRealPath ( "/" );
      // not every container ends the real path of "/" with a separator
      return result.endsWith ( File.separator ) ? result : result + File.separator;
   }
   
   /**
    * Get a list of packages that are supported by this web application.
    * If the directory containing the packages is empty, then an empty list
    * will be returned.
    * @return String[]
    */
   protected String [] getPackages()
   {
      File brandingDirectory = new File ( getBrandingDirectory() );
      // listFiles returns null when the branding directory is missing, which gives an empty
      // package list.
      File [] files = brandingDirectory.listFiles();
      ArrayList packages = new ArrayList();
      if ( null != files )
      {
         for ( int i = 0; i < files.length; i++ )
         {
            //display all subdirectories as package names (no files)
            if ( true == files[i].isDirectory() )
            {
               // Plain files in the branding directory are skipped; every subdirectory is listed,
               // including _default_ and any temp directory.
               packages.add ( files[i].getName() );
            }
         }
      }
      String [] result = (String [])packages.toArray ( new String [0] );

      return result;
   }


   /**
    * Given an array of files, place them into a zip file.
    * @param zipFile the new zip file to create
    * @param files the list of files that should be in the zip file
    * @param errors ActionErrors
    */
   protected void zip ( File zipFile, File [] files, ActionErrors errors )
   {
      try
      {
         //Delete any existing zip files
         if ( true == zipFile.exists() )
         {
            // An existing zip is deleted first, and any delete error stops the method before a new
            // file is opened.
            deleteFile ( zipFile, errors );
            if ( false == errors.empty() )
            {
               return;
            }
         }


         BufferedInputStream origin = null;
         FileOutputStream dest = new FileOutputStream(zipFile);
         ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

         // The buffer size matches the 2048-byte buffered input stream, so each read fills at most
         // one buffer.
         byte data[] = new byte[2048];

         for( int i = 0; i < files.length; i++ )
         {
            //Get an input stream on the file we're preparing to zip
            FileInputStream fi = new FileInputStream( files[i] );
            origin = new BufferedInputStream(fi, 2048);

            //Create a zip entry with the same name as the file, and put it on the output stream
            ZipEntry entry = new ZipEntry( files[i].getName() );
            out.putNextEntry(entry);

            //Write to the zip output stream, since the zip entry is set to the current file
            //being read by the input stream
            int count;
            // The read loop ends at -1; zero-length files give an entry with no data.
            while ((count = origin.read(data, 0, 2048)) != -1)
            {
               out.write(data, 0, count);
            }
            origin.close();
         }

         out.close();
      }
      catch ( Exception e )
      {
         getServlet().log ( "BrandingAction an exception occured zipping: " + zipFile, e );
         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.exception", e ) );
         return;
      }

      getServlet().log ( "BrandingAction - successfully created zip" );
   }
   
   
   /**
    * Given an existing zipfile, replace any existing files with replacement files.
    *   Send result to an output zip file.
    * @param inzipfile the existing zip file to replace items within
    * @param outzipfile the zip file to create out of the replaced files
    * @param replaces the list of files that should be included in the replacement
    * @param errors ActionErrors
    */
   protected void replaceZips ( File inzipfile, File outzipfile, File [] replaces, ActionErrors errors)
   {
      try {
         ZipInputStream zipin = new ZipInputStream( new FileInputStream( inzipfile ) );
         ZipOutputStream zipout = new ZipOutputStream( new FileOutputStream( outzipfile ) );
         
         ZipEntry entry = null;
         while ( ( entry = zipin.getNextEntry() ) != null ) {
            File replace = null;
            for ( int i = 0; i < replaces.length; i++ ) {
               // Only the entry whose name matches a replacement gets the new data.
               if ( entry.getName().equals( replaces[i].getName() ) ) {
                  replace = replaces[i];
               }
            }
            // Each input entry is put exactly once in the output.
            zipout.putNextEntry( new ZipEntry( entry.getName() ) );
            if ( null != replace ) {
               FileInputStream fin = new FileInputStream( replace );
               copyStream( fin, zipout );
               fin.close();
            } else {
               copyStream( zipin, zipout );
            }
         }
         zipin.close();
         zipout.close();
      } catch ( Exception e) {
         
      }
   }

   /**
    * Copy the contents of the input stream to the output stream.
    * @param in the stream to read from
    * @param out the stream to write to
    * @throws IOException
    */
   private void copyStream ( InputStream in, OutputStream out ) throws IOException 
   {
      // Both streams are locked for the whole copy, so two threads that share a stream cannot
      // interleave their writes.
      synchronized ( in )
      {
         synchronized ( out )
         {
            // Reads go until end of stream; on a ZipInputStream that is the end of the current
            // entry, so one call copies exactly one entry.
            byte[] buffer = new byte[256];
            while ( true )
            {
               int bytesRead = in.read( buffer );
               if ( bytesRead == -1 ) break;
               out.write( buffer, 0, bytesRead );
            }
         }
      }
   }

   /**
    * Load a file of properties into memory.
    * @param filePath the string of the file path to load as properties
    * @param errors ActionErrors
    * @return Properties
    */
   protected Properties loadProperties ( String filePath, ActionErrors errors )
   {
      Properties properties = null;

      File file = new File( filePath );

      // A missing file adds an invalid-package error and returns null; callers check errors before
      // they use the result.
      if ( true == file.exists() )
      {
         FileInputStream fis = null;
         try
         {
            //Open the file
            fis = new FileInputStream ( file );

            //Add the properties in this file to the map
            properties = new Properties();
            // If load fails partway, the partly filled Properties is still returned along with an
            // error.
            properties.load ( fis );
         }
         catch ( Exception e )
         {
            getServlet().log ( "BrandingAction an exception occured opening: " + file, e );
            errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.exception", e ) );
         }
         finally
         {
            //Close the file
            try
            {
               if ( null != fis )
               {
                  fis.close();
               }
            }
            catch ( Exception e )
            {
               getServlet().log ( "BrandingAction unable to close input steam for file: " + file  );
            }
         }
      }
      else
      {
         getServlet().log ( "BrandingAction file doesn't exist: " + file );
         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.invalid.package" ) );
      }

      return properties;
   }

   /**
    * Save a list of properties to a file.
    * @param filePath String     The path to the file that needs to be saved
    * @param properties Properties The properties being saved
    * @param user User            The user saving the properties
    * @param errors ActionErrors
    */
   protected void saveProperties ( String filePath, Properties properties, User user, ActionErrors errors )
   {
      File file = new File( filePath );

      // Only an existing file is overwritten; this method never creates a new properties file.
      if ( true == file.exists() )
      {
         FileOutputStream fos = null;
         try
         {
            //Open the file
            fos = new FileOutputStream ( file );

            //Save properties to the file
            properties.store ( fos, "Last changed by "+user );
         }
         catch ( Exception e )
         {
            getServlet().log ( "BrandingAction an exception occured saving: " + file, e );
            errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.exception", e ) );
         }
         finally
         {
            //Close the file
            try
            {
               if ( null != fos )
               {
                  fos.close();
               }
            }
            catch ( Exception e )
            {
               getServlet().log ( "BrandingAction unable to close output steam for file: " + file  );
            }
         }
      }
      else
      {
         getServlet().log ( "BrandingAction file doesn't exist: " + file );
         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.invalid.package" ) );
      }
   }

   /**
    * Given a dynaform and a valid packageName, load the dynaform with the
    * values contained in the packages strings properties file
    * @param form DynaActionForm
    * @param packageName String
    * @param view String       The particular view needing to be populated
    * @param errors ActionErrors
    */
   protected void loadForm ( DynaActionForm form, String packageName, String view, ActionErrors errors )
   {
      //Open the properties file containing the text values
      String file = getBrandingDirectory()+File.separator+packageName+File.separator+view+File.separator+STRINGS_PROPERTIES;
      
      //Load the properties into memory
      Properties properties = loadProperties ( file, errors );

      // The form is touched only if loading succeeded; an error already present before the call
      // also skips the update.
      if ( true == errors.empty() )
      {
         //Populate the dynaform with the readback properties
         Enumeration enumeration = properties.propertyNames();
         String propertyName = null;
         String propertyValue = null;
         while ( enumeration.hasMoreElements() )
         {
            propertyName = (String)enumeration.nextElement();
            propertyValue = properties.getProperty (propertyName);
            try
            {
               // Each key in strings.properties must be a property of the form; the first unknown
               // key stops loading and reports an error.
               form.set ( propertyName, propertyValue );
            }
            catch ( Exception e )
            {
               getServlet().log ( "BrandingAction - loadForm - invalid property name \"" + propertyName + "\" in file (" + file + "), unable to continue" );
               errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.exception", e ) );
               return;
            }
         }
      }
   }
   
   /**
    * Given a packageName, take all the files submitted on the form and save them in the package directory.
    * The upload.properties file is used to give an index into the file names while the strings.properties
    * file are the items that are replaced with custom strings, located in specific locations in the package.
    * @param form DynaActionForm
    * @param packageName String
    * @param view String            The particular view (main, login, etc) to be saved
    * @param user User                 The user who made this save
    * @param errors ActionErrors
    */
   protected void saveForm ( DynaActionForm form, String packageName, String view, User user, ActionErrors errors )
   {
      //Open the properties files containing the text values and the hard coded file names
      String file = getBrandingDirectory()+File.separator+packageName+File.separator+view+File.separator+STRINGS_PROPERTIES;

      //Load the properties into memory
      Properties properties = loadProperties ( file, errors );

      if ( true == errors.empty() )
      {
         //Copy the submitted form values into the properties
         Enumeration enumeration = properties.propertyNames();
         String propertyName = null;
         String propertyValue = null;
         while ( enumeration.hasMoreElements() )
         {
            propertyName = (String)enumeration.nextElement();
            try
            {
               // Form values are read only for keys already in strings.properties, so the form can
               // never add new keys.
               propertyValue = (String)form.get ( propertyName );
            }
            catch ( Exception e )
            {
               errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.exception", e ) );
               break;
            }
            // An empty value for any key stops the update, and the key goes into the message key,
            // for example branding.error.title.invalid.value.
            if ( (null == propertyValue) || ("".equals(propertyValue)) )
            {
               errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error."+propertyName+".invalid.value" ) );
               break;
            }
            else
            {
               getServlet().log ( "Property ("+propertyName+") is being given a propertyvalue of ("+propertyValue+")." );
               properties.setProperty ( propertyName, propertyValue );
            }
         }
         if ( true == errors.empty() )
         {
            // The strings file is written only when every key had a value, so a rejected save
            // leaves the file as it was.
            saveProperties ( file, properties, user, errors );
         }
      }

      //Open the properties file containing the upload file names
      file = getBrandingDirectory() + File.separator + view+ "." + UPLOAD_PROPERTIES;

      //Load the properties into memory
      properties = loadProperties ( file, errors );

      // Errors from the strings step above also skip every file upload.
      if ( true == errors.empty() )
      {
         //Cycle through all the files submitted on the form
         FormFile uploadedFile = null;
         FileOutputStream fos = null;
         File destinationFile = null;
         Enumeration enumeration = properties.propertyNames();
         String propertyName = null;
         String propertyValue = null;
         while ( enumeration.hasMoreElements() )
         {
            propertyName = (String)enumeration.nextElement();
            propertyValue = properties.getProperty (propertyName);

            try
            {
               uploadedFile = (FormFile)form.get ( propertyName );
            }
            catch ( Exception e )
            {
               getServlet().log ( "BrandingAction - saveForm - invalid property name \"" + propertyName + "\" in file (" + file + ") , unable to continue" );
               errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.exception", e ) );
               return;
            }

            //If the uploaded file isn't empty, then save it
            if ( (null != uploadedFile) && (uploadedFile.getFileSize() != 0) )
            {
               //Create the destination path
               destinationFile = new File ( getBrandingDirectory()+File.separator+packageName+File.separator+view+File.separator+propertyValue );

               try
               {
                  fos = new FileOutputStream ( destinationFile );
                  fos.write ( uploadedFile.getFileData() );
               }
               catch ( Exception e )
               {
                  getServlet().log ( "BrandingAction an exception occured saving: " + destinationFile, e );
                  errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.exception", e ) );
               }
               finally
               {
                  //Close the file
                  try
                  {
                     // fos is declared outside the loop, so after a failed open it still points to
                     // the stream of an earlier upload, which is closed again.
                     if ( null != fos )
                     {
                        fos.close();
                     }
                  }
                  catch ( Exception e )
                  {
                     getServlet().log ( "BrandingAction unable to close output steam for file: " + file  );
                  }
               }
            }
         }
      }
   }

   /**
    * Initial request for BrandingAction.
    * This will populate the drop down box with the current packages available.
    */
   public ActionForward none( RequestToken token, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
   {
      ActionErrors errors = new ActionErrors();

      //Make sure the form is as expected
      DynaActionForm brandingForm = validateForm ( form, errors );
      // A null form already adds an error, so either test alone sends the request to
      // generic.failure.
      if ( null == brandingForm || (false == errors.empty()) )
      {
         saveErrors ( request, errors );
         return mapping.findForward ( "generic.failure" );
      }

      //Reset the form
      brandingForm.reset ( mapping, request );

      //Populate the form with a list of packages
      brandingForm.set ( "packages", getPackages() );

      //Store the errors
      if ( errors.size() > 0 )
      {
         saveErrors(request, errors);
      }

      return new ActionForward ( mapping.getInput() );
   }

   /**
    * Delete a particular branding package.
    */
   public ActionForward delete( RequestToken token, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
   {
      ActionErrors errors = new ActionErrors();

      //Make sure the form is as expected
      DynaActionForm brandingForm = validateForm ( form, errors );
      if ( null == brandingForm || (false == errors.empty()) )
      {
         saveErrors ( request, errors );
         return mapping.findForward ( "generic.failure" );
      }

      String packageName = (String)brandingForm.get ( "packageName" );
      // "choose" and "empty" are placeholder dropdown values that cannot be deleted; the test
      // ignores case.
      if ( "choose".equalsIgnoreCase( packageName ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.delete.none" ) );
      }
      else if ( "empty".equalsIgnoreCase( packageName ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.delete.empty" ) );
      }
      else if ( false == isDirectoryName ( packageName ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.invalid.package" ) );
      }

      if ( true == errors.empty() )
      {
         {
            //Get access to that packages directory
            File packageDirectory = new File ( getBrandingDirectory()+File.separator+packageName+File.separator );

            getServlet().log ( "BrandingAction deleteing package under: " + packageDirectory );

            //Delete the directory
            deleteFile ( packageDirectory, errors );

            if ( false == errors.empty() )
            {
               //Store the errors
               saveErrors(request, errors);
               // A failed delete goes back to the input without refreshing the package list, so
               // the page can show a stale list.
               return new ActionForward ( mapping.getInput() );
            }

            //Save a message to the front end that this delete was successful
            ActionMessages messages = new ActionMessages();
            messages.add ( ActionMessages.GLOBAL_MESSAGE, new ActionMessage ( "branding.success.delete", packageName ) );
            saveMessages(request, messages);
         }
      }

      //Reset the form
      brandingForm.reset ( mapping, request );

      //Populate the form with a list of packages
      brandingForm.set ( "packages", getPackages() );

      //Store the errors
      if ( errors.size() > 0 )
      {
         saveErrors ( request, errors) ;
      }

      return new ActionForward ( mapping.getInput() );
   }

   /**
    * Create a new branding package.
    */
   public ActionForward create( RequestToken token, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
   {
      ActionErrors errors = new ActionErrors();

      //Make sure the form is as expected
      DynaActionForm brandingForm = validateForm ( form, errors );
      if ( null == brandingForm || (false == errors.empty()) )
      {
         saveErrors ( request, errors );
         return mapping.findForward ( "generic.failure" );
      }

      String templateName = (String)brandingForm.get ( "templateName" );
      String packageName = (String)brandingForm.get ( "packageName" );
      
      //Check to make sure no spaces are used for the file name, and it isn't the reserved name
      if ( null != packageName && !"".equals(packageName) )
      {
         // Spaces are refused as well as separators and dot names; null or empty names are handled
         // in the else branch.
         if ( packageName.indexOf(' ') != -1 || false == isDirectoryName ( packageName ) )
         {
            errors.add ( "packageName", new ActionError ( "branding.error.create.invalid" ) );
         }
         else if ( packageName.equalsIgnoreCase(BrandingAction.DEFAULT_PACKAGE) )
         {
            errors.add ( "packageName", new ActionError ( "branding.error.create.reserved" ) );
         }
      }
      else
      {
         errors.add ( "packageName", new ActionError ( "branding.error.create.required" ) );
      }

      // A template that is null, "choose" or "empty" means the default template, so only other
      // names are checked here.
      if ( (null != templateName) && (!"choose".equalsIgnoreCase( templateName)) && (!"empty".equalsIgnoreCase( templateName))
           && (false == isDirectoryName ( templateName )) )
      {
         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.create.template.notFound" ) );
      }
      
      if ( true == errors.empty() )
      {  
         /*
          * Get access to the default templates directory (_default_)
          * if the user selected the "empty" option in the dropdown box, 
          * OR get access to the appropriate template directory
          */
         File templateDirectory = new File ( getBrandingDirectory()+File.separator+DEFAULT_PACKAGE+File.separator);
         if ( (null != templateName) && (!"choose".equalsIgnoreCase( templateName)) && (!"empty".equalsIgnoreCase( templateName)) ) 
         {
            templateDirectory = new File ( getBrandingDirectory()+File.separator+templateName+File.separator);
         }
         
         /* 
          * Get access to the new branding package directory using the user supplied name
          */
         File newPackageDirectory = new File ( getBrandingDirectory()+File.separator+packageName+File.separator);

         // The template directory must exist before the new directory is created, so a missing
         // template leaves no empty package behind.
         if ( templateDirectory.exists() )
         {
            //Create the new branding directory
            getServlet().log ( "BrandingAction - create - creating directory: " + newPackageDirectory );       
            // mkdir fails if the package already exists, which stops an existing package from
            // being overwritten.
            boolean wasCreated = newPackageDirectory.mkdir();
            if ( wasCreated )
            {
               //Copy the template directory into the new branding directory
               getServlet().log ( "BrandingAction - create - copying all files from: " + templateDirectory + " into: " + newPackageDirectory );       

               try 
               {
                  FileCopy.copy ( templateDirectory, newPackageDirectory );
                  //Save a message to the front end that this create was successful
                  ActionMessages messages = new ActionMessages();
                  messages.add ( ActionMessages.GLOBAL_MESSAGE, new ActionMessage ( "branding.success.create", packageName ) );
                  saveMessages(request, messages);                  
               } 
               catch (IOException e) 
               {
                  getServlet().log ( "BrandingAction - create - an exception occurred copying the template directory: " + templateDirectory + 
                             " to the new package directory: " + newPackageDirectory, e );       
                  // A failed copy leaves the new directory in place, partly filled.
                  errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.create" ) );
               }
            }
            else
            {
               errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.create" ) );
            }
         }
         else
         {
            //Template selected, but couldn't be found
            errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.create.template.notFound" ) );
         }
      }

      //Reset the form
      brandingForm.reset ( mapping, request );

      //Populate the form with a list of packages
      brandingForm.set ( "packages", getPackages() );

      //Store the errors
      if ( errors.size() > 0 )
      {
         saveErrors(request, errors);
      }

      return new ActionForward ( mapping.getInput() );      
   }


   /**
    * Edit a particular branding package.
    */
   public ActionForward edit( RequestToken token, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
   {
      ActionErrors errors = new ActionErrors();

      //Make sure the form is as expected
      DynaActionForm brandingForm = validateForm ( form, errors );
      if ( null == brandingForm || (false == errors.empty()) )
      {
         saveErrors ( request, errors );
         return mapping.findForward ( "generic.failure" );
      }

      String packageName = (String)brandingForm.get ( "packageName" );
      String view = (String)brandingForm.get ( "view" );
      if ( "choose".equalsIgnoreCase( packageName ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.edit.none" ) );
      }
      else if ( "empty".equalsIgnoreCase( packageName ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.edit.empty" ) );
      }
      else if ( (null == view) || "".equals(view) )
      {
         errors.add ( "view", new ActionError ( "branding.error.view.empty" ) );
      }
      else if ( false == isDirectoryName ( packageName ) || false == isDirectoryName ( view ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.invalid.package" ) );
      }

      //Reset the form
      brandingForm.reset ( mapping, request );

      //Load the requested properties into the form
      if ( true == errors.empty() )
      {
         {
            //Load the form with the info
            loadForm ( brandingForm, packageName, view, errors );

            //If everything went okay, send us off to edit the view
            if ( errors.empty() )
            {
               //Populate the form with those items needed to build the page, but not in the form
               brandingForm.set ( "packageName", packageName );
               brandingForm.set ( "view", view );

               // The forward name comes from the view, for example a view of main forwards to
               // main.start; that forward must be defined in the mapping.
               return mapping.findForward ( view + ".start" );
            }
         }
      }

      //Store the errors
      saveErrors(request, errors);

      //Populate the form for the next page
      brandingForm.set ( "packages", getPackages() );

      return new ActionForward ( mapping.getInput() );
   }


   /**
    * Save edits to the selected branding package, and prep for viewing
    */
   public ActionForward save ( RequestToken token, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
   {
      ActionErrors errors = new ActionErrors();

      //Make sure the form is as expected
      DynaActionForm brandingForm = validateForm ( form, errors );
      if ( null == brandingForm || (false == errors.empty()) )
      {
         saveErrors ( request, errors );
         return mapping.findForward ( "generic.failure" );
      }

      //Get access to the page variables
      String packageName = (String)brandingForm.get ( "packageName" );
      String view = (String)brandingForm.get ( "view" );

      //Make sure the view is valid
      if ( (null == view) || "".equals(view) )
      {
         errors.add ( "view", new ActionError ( "branding.error.view.empty" ) );
      }
      else if ( false == isDirectoryName ( packageName ) || false == isDirectoryName ( view ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.invalid.package" ) );
      }

      //get access to the the user object
      User authUser = (User)request.getAttribute ( "authenticated com.belbenex.foundation.User object" );

      if ( true == errors.empty() )
      {
         if ( true == errors.empty() )
         {
            //Alter the form per what was requested.  This will have to call a method specific to the form.
            saveForm ( brandingForm, packageName, view, authUser, errors );
            if ( false == errors.empty() )
            {
               //Store the errors
               saveErrors ( request, errors );

               // After a save error the view's failure forward is used directly, without reloading
               // the form.
               return mapping.findForward ( view+".failure" );
            }

            //Save a message to the front end that this save was successful
            ActionMessages messages = new ActionMessages();
            messages.add ( ActionMessages.GLOBAL_MESSAGE, 
                           new ActionMessage ( "branding.success.save", packageName ) );
            saveMessages(request, messages);
         }
      }

      //Reset the form
      brandingForm.reset ( mapping, request );

      //Load the requested properties into the form
      brandingForm.set ( "packageName", packageName );
      brandingForm.set ( "view", view );
      // The saved values are read back from disk so the next page shows what was actually stored.
      if ( true == errors.empty() )
      {
         loadForm ( brandingForm, packageName, view, errors );

         //if everything went okay, send us off to view the view
         if ( errors.empty() )
         {
            return mapping.findForward ( view+".success" );
         }
      }

      //Store the errors
      saveErrors ( request, errors );

      return mapping.findForward ( view+".failure" );
   }


   /**
    * Commit all the specified changes of a branding package to the installation:
    * copies the mapped files, rebuilds the client resources.dat with the package's
    * replacement files, stores the tags in the branding configuration and creates
    * any zip files.
    */
   public ActionForward commit ( RequestToken token, ActionMapping mapping, 
            ActionForm form, HttpServletRequest request, HttpServletResponse response ) 
      throws IOException, ServletException
   {
      getServlet().log ( "BrandingAction - Begin branding commit" );
      ActionErrors errors = new ActionErrors();

      //Make sure the form is as expected
      DynaActionForm brandingForm = validateForm ( form, errors );
      if ( null == brandingForm || (false == errors.empty()) )
      {
         saveErrors ( request, errors );
         return mapping.findForward ( "generic.failure" );
      }

      //Get access to the page variables
      String packageName = (String)brandingForm.get( "packageName" );
      String view = (String)brandingForm.get( "view" );
      if ( "choose".equalsIgnoreCase( packageName ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.commit.none" ) );
      }
      else if ( "empty".equalsIgnoreCase( packageName ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.commit.empty" ) );
      }
      else if ( (null == view) || "".equals(view) )
      {
         errors.add ( "view", new ActionError ( "branding.error.view.empty" ) );
      }
      else if ( false == isDirectoryName ( packageName ) || false == isDirectoryName ( view ) )
      {
         errors.add ( "packageName", new ActionError ( "branding.error.invalid.package" ) );
      }

      //reset the form
      brandingForm.reset ( mapping, request );

      // Validation errors are only acted on after the form reset, so handleError still fills in
      // the package list on a reset form.
      if ( false == errors.empty() ) {
         return handleError ( request, errors, brandingForm, mapping );
      }

      //stores mapping from COMMIT tags with the strings properties values
      HashMap tags = new HashMap();
      //list of zip files that need to be created
      ArrayList zips = new ArrayList();
      File destinationZip = null;

      //Load the strings properties file into memory
      String stringsFile = getBrandingDirectory()
                          + File.separator + packageName 
                          + File.separator + view 
                          + File.separator + STRINGS_PROPERTIES;
      getServlet().log( "Branding Action - stringsFile being loaded is " + stringsFile );
      Properties stringsProperties = loadProperties ( stringsFile, errors );

      //Load the upload properties file into memory
      String uploadFile = getBrandingDirectory() 
                         + File.separator + view 
                         + "." 
                         + UPLOAD_PROPERTIES;
      getServlet().log( "Branding Action - uploadFile being loaded is " + uploadFile );
      Properties uploadProperties = loadProperties ( uploadFile, errors );

      //Load the COMMIT properties file into memory
      String mappingFile = getBrandingDirectory()
                          + File.separator + view 
                          + "." 
                          + MAPPING_PROPERTIES;
      getServlet().log( "Branding Action - mappingFile being loaded is " + mappingFile );
      Properties mappingProperties = loadProperties ( mappingFile, errors );

      boolean reloadServlet = false;
      // All three property files are loaded before errors are checked, so one failed load reports
      // every missing file together.
      if ( false == errors.empty() )
      {
         return handleError ( request, errors, brandingForm, mapping );
      }

      getServlet().log("BrandingAction - Preparing to commit package " + packageName );
      String propertyName = null;
      String propertyValue = null;
      Enumeration enumeration = mappingProperties.propertyNames();
      while ( enumeration.hasMoreElements() )
      {
         propertyName = (String)enumeration.nextElement();
         propertyValue = mappingProperties.getProperty ( propertyName );

         //If COMMIT is a copy command
         if ( true == propertyName.startsWith ( COMMIT_COPY ) )
         {
            commitCopy(propertyName, propertyValue, uploadProperties, uploadFile, errors, view, packageName);
         }

         //if COMMIT is a tag command
         else if ( true == propertyName.startsWith ( COMMIT_TAG ) )
         {
            commitTag(propertyName, propertyValue, stringsProperties, tags);
         }

         //If COMMIT is a zip command
         else if ( true == propertyName.startsWith ( COMMIT_ZIP ) )
         {
            try {
               // Property enumeration order is not fixed, so zip.into may be handled before or
               // after the entries it collects; the list of zips only gets used after the loop, so
               // order does not matter here.
               destinationZip = commitZip(propertyName, propertyValue, destinationZip, errors, view, packageName,
                          uploadProperties, uploadFile, zips);
               if(destinationZip != null)
               {
            	   getServlet().log("Branding Action: destinationZip produced by commitZip:  " + destinationZip.getAbsolutePath());
               }
               else
               {
            	   getServlet().log("Branding Action: destinationZip produced by commitZip is null!!!!");
               }
            } catch (Exception e) {
               // Exceptions thrown here are only printed and add no error, so the commit carries
               // on.
               e.printStackTrace();
            }
         }
         //If COMMIT is a reload command
         else if ( true == propertyName.startsWith ( COMMIT_RELOAD ) )
         {
            //flag to do a servlet reload
            reloadServlet = true;
         }

      }

      getServlet().log("\n\n After looking at all mapping properties, we are ready to ");
      getServlet().log("BrandingAction - Finished processing all mapped properties");

      if ( false == errors.empty() )
      {
         return handleError ( request, errors, brandingForm, mapping );
      }
      
      //Unpack the client resources, replace them with the package's winclient files and repack them
      File brandingTempDir = new File(getBrandingDirectory()+File.separator+packageName);
      // The temp directory sits inside the package directory and is removed again by
      // deleteFilesInDirectory once resources.dat has been rebuilt.
      brandingTempDir = new File(brandingTempDir, "temp");
      if (!brandingTempDir.exists()){
    	  // mkdir creates only the last level; if the package directory is gone, unzipping into
    	  // temp fails.
    	  brandingTempDir.mkdir();
      }
      getServlet().log("Creating branding temp dir "+brandingTempDir);

      File clientZip = new File(getClientInstallDirectory()+File.separator+"config"+File.separator+"resources.dat");
      getServlet().log("Creating clientZip file "+clientZip.getAbsolutePath());

      getServlet().log("Unzipping "+clientZip.getName()+" into "+brandingTempDir.getName());
      // Each entry is written flat into the temp directory under its entry name, so the rebuilt
      // resources.dat holds only the top-level files the archive listed.
      unzipInto(clientZip, brandingTempDir);
      
      File replacedir = new File(getBrandingDirectory() + File.separator+packageName + File.separator+"winclient");
      getServlet().log("directory for replacement files is "+replacedir.getAbsolutePath());
      // listFiles returns null if winclient is missing; the commit then stops with an error.
      File[] replacefiles = replacedir.listFiles();
      if ( null == replacefiles )
      {
         getServlet().log( "BrandingAction ERROR - commit - replacement directory doesn't exist: " + replacedir );
         deleteFilesInDirectory(brandingTempDir);
         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.commit", view, packageName ) );
         return handleError ( request, errors, brandingForm, mapping );
      }
      getServlet().log("Files to be replaced are:");
      for (int i=0; i<replacefiles.length; i++){
    	  File replacefile = replacefiles[i];
    	  getServlet().log(replacefile.getAbsolutePath());
      }
      
      // Only files that already exist in the unpacked archive are overwritten; replacement files
      // with new names are not added.
      replaceFiles(brandingTempDir, replacefiles);
      
      // The rebuilt archive is written into winclient, so on the next commit it is one of the
      // replacement files too.
      File tempClientZip = new File(replacedir, "resources.dat");
      // listFiles is called after replaceFiles, so the archive is built from the updated temp
      // contents.
      zipFiles(tempClientZip, brandingTempDir.listFiles());
      
      File backupClientZip = new File(getBrandingDirectory()+File.separator+"backupresources.dat");
      // The backup path does not depend on the package, so each commit overwrites the previous
      // backup.
      copyFile(clientZip, backupClientZip);
      
      // The live resources.dat is replaced only after the backup copy succeeded; an IOException
      // before this point leaves it unchanged.
      copyFile(tempClientZip, clientZip);
      
      deleteFilesInDirectory(brandingTempDir);
      
      //copy the mindalign.ico file to client install dir
      File newIconFile =  new File( 
    		 getBrandingDirectory() 
            + File.separator + packageName
    		+ File.separator + "winclient"
    		+ File.separator + "mindalign.ico"
    	);
      
      // The target name differs in case from the source mindalign.ico; on file systems that care
      // about case these are different names.
      File currentIconFile = new File(
    		 getClientInstallDirectory()
    		 + File.separator +"MindAlign.ico"
      );
      copyFile(newIconFile, currentIconFile);

      //get all the extracted tag values and save them into the tag file for the configuration
      if ( tags.size() > 0 )
      {
         // getRealPath("/") normally ends with a separator, which is why none is added before
         // WEB-INF.
         String propertiesFile = getWebAppRoot() + "WEB-INF" + File.separator + "LocalMindAlign.properties";
         getServlet().log ( "BrandingAction - commit - using web app directory: " + getWebAppRoot() );
         getServlet().log ( "BrandingAction - commit - using property file: " + propertiesFile );

         ConfigurationInterface ci = null;
         try
         {
            //open the configuration, using past values as defaults 
            ci = ConfigurationFactory.getConfiguration( getWebAppRoot(), propertiesFile, 
                     request.getServerName(), request.getServerPort() );
         }
         catch ( Exception e )
         {
            getServlet().log("BrandingAction - getting ConfigurationInterface failed. ", e);
            errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.commit", view, packageName ) );
            return handleError ( request, errors, brandingForm, mapping );
         }
         getServlet().log("BrandingAction - Applying tags to branding config map");
         HashMap brand = ci.getBrandingConfig();
         Iterator keys = tags.keySet().iterator();
         // iterator() on a HashMap key set never returns null, so this branch cannot run.
         if ( null == keys ) 
         {
            getServlet().log( "BrandingAction ERROR- commit - unable to generate the tags from: " + stringsFile );
            errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.commit", view, packageName ) );
            return handleError ( request, errors, brandingForm, mapping );
         }
         try {
            String key = null; 
            String value = null;
            while ( keys.hasNext() )
            {
               key = (String)keys.next();
               value = (String)tags.get ( key );
               // Only tags already present in the branding configuration are updated; unknown tags
               // are logged and skipped, never added.
               if ( true == brand.containsKey ( key ) )
               {
                  getServlet().log( "BrandingAction - commit - saving the tag: "+key+" and value: "+value+" in the branding hash" );
                  brand.put ( key, value );
               }
               else
               {
                  getServlet().log( "BrandingAction ERROR- commit - tag: "+key+" not found in the branding tags" );
               }
            }
            //reset the branding hash tags in the configuration instance
            ci.setBrandingConfig ( brand );

            //Save the configuration
            ci.writeConfiguration();
         } catch (Exception e) {
         	// Failures while writing the configuration are reported as a commit error.
         	getServlet().log( "BrandingAction ERROR - commit - unable to save the branding configuration", e );
         	errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.commit", view, packageName ) );
         	return handleError ( request, errors, brandingForm, mapping );
         }
         
      }

      //Delete all .gz files saved in the client installation directory 
      deleteFiletypes(new File ( getClientInstallDirectory() ), ".gz");
      
      //Build all the necessary zip files
      if ( zips.size() > 0 )
      {
         // Files were collected but no valid zip.into was seen; this is reported as a commit
         // error.
         if ( null != destinationZip )
         {
            //Convert the list of files in the list to a simple array
            File[] files = (File[])zips.toArray(new File[0]);
            //Compress all those items in the list into one zip file
            zip(destinationZip, files, errors);
         }
         else
         {
            getServlet().log( "BrandingAction ERROR - commit zip - zip destination not specified" );
            errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.commit", view, packageName ) );
         }
      }
      else
      {
         getServlet().log( "BrandingAction - No zips to create, wrapping up" );
      }

      if ( false == errors.empty() )
      {
         return handleError ( request, errors, brandingForm, mapping );
      }

      if ( true == reloadServlet )
      {
         // A reload entry is recorded but only produces this warning.
         getServlet().log( "BrandingAction WARNING - servlet reload was requested, but we don't know how to reload." );
      }

      //Populate the form for the next page
      brandingForm.set ( "packages", getPackages() );

      getServlet().log( "BrandingAction - done." );

      return new ActionForward ( mapping.getInput() );
   }
   
   /**
    * Given a file containing lines of text, replace every line that starts
    * with the search text by the replacement line.
    *  
    * @param file the file containing the target lines
    * @param search the start of the lines to be replaced
    * @param replacement the line to put in their place
    */
   private void replaceLine(File file, String search, String replacement) {
      BufferedReader reader = null;
      PrintWriter writer = null;
      try {
         reader = new BufferedReader( new FileReader( file ) );
         ArrayList lines = new ArrayList();
         String nextline = null;
         while((nextline = reader.readLine()) != null) {
            if(nextline.startsWith( search )) {
               nextline = replacement;
            }
            lines.add( nextline );
         }
         reader.close();
         reader = null;
         writer = new PrintWriter ( new FileWriter ( file ) );
         Iterator it = lines.iterator();
         while(it.hasNext()) {
            String next = (String)it.next();
            writer.println ( next );
         }
         writer.flush();
         writer.close();
         writer = null;
      }
      catch ( Exception e ) {
         e.printStackTrace();
      }
      finally {
         try {
            if(reader != null)
               reader.close();
            if(writer != null)
               writer.close();
         }
         catch ( Exception x ) { 

         }
      }
   }

   /**
    *  Handle an error by saving the errors, populating the list 
    *  of supported packages, and returning an ActionForward that should send us back
    *  to the Branding page.
    *  @param request saves the errors to this request
    *  @param errors contains any errors
    *  @param brandingForm this is the branding form that should be set with the list
    *           of packages supported.
    *  @param mapping is the ActionMapping object for the page being displayed.  It is
    *           used to create an ActionForward object to redisplay this page.
    *  @return an ActionForward object to send the user to the Branding page.
    */
   private ActionForward handleError(HttpServletRequest request, ActionErrors errors,
         DynaActionForm brandingForm, ActionMapping mapping)
   {
      getServlet().log("BrandingAction - exiting branding, with errors.");
      //Store the errors
      saveErrors ( request, errors );
      // and set the packages in the form so Branding page will work
      brandingForm.set( "packages", getPackages() );
      
      return new ActionForward( mapping.getInput()  );
   }
   
   /**
    * Handle any copy command coming from the mapping.properties file.  Validate the command,
    *    then execute it. 
    *  
    * 
    * @param propertyName should be copy.*text* where *text* corresponds to the property name
    *          of the filename for an uploaded file. 
    * @param propertyValue this is the path where the target file will be copied and possibly
    *          renamed.
    * @param uploadProperties contains the mapping between the variable name and the actual file name
    * @param uploadFile this is the upload file used to search for an entry whose key is the propertyName
    * @param errors this is the collection to store all the errors encountered in.
    * @param view this is the view (mail, login, etc) we are branding ...
    * @param packageName this is the name of the branding package being used for this branding
    */
   private void commitCopy(String propertyName, String propertyValue, Properties uploadProperties,
            String uploadFile, ActionErrors errors, String view, String packageName)
   {
      //Determine which file needs to be retrieved
      propertyName = propertyName.substring( COMMIT_COPY.length() );
      
      //A trailing suffix is dropped, so copy.name.suffix uses the upload entry for name
      if(propertyName.lastIndexOf(".") > -1) 
      {
         // Only the last dot-separated part is dropped, so copy.logo.big.gif looks up the upload
         // entry logo.big.
         propertyName = propertyName.substring(0,propertyName.lastIndexOf("."));
      }
      // The remaining key must name an entry in the view's upload.properties; otherwise the copy
      // is reported as a commit error and nothing is written.
      String sourceFileName = uploadProperties.getProperty( propertyName );
      if( null == sourceFileName )
      {
         getServlet().log("BrandingAction - commit copy - invalid property name \"" 
                           + propertyName 
                           + "\" in file (" + uploadFile + ") , unable to continue" 
                         );
         errors.add( ActionErrors.GLOBAL_ERROR, 
                     new ActionError( "branding.error.commit", view, packageName ) );
         return;
      }

      //Determine the source file from which file copy will operate
      File sourceFile = new File( getBrandingDirectory()+File.separator
                                        +packageName+File.separator
                                        +view+File.separator
                                        +sourceFileName
                                );
      if ( false == sourceFile.exists() )
      {
         getServlet().log("BrandingAction - commit copy - source file doesn't exist: " 
                  + sourceFile);
         errors.add( ActionErrors.GLOBAL_ERROR, 
                     new ActionError( "branding.error.commit", view, packageName ) );
         return;
      }

      //Determine the desitination directory to which file copy will operate
      File destinationFile = new File( getWebAppRoot()+propertyValue );
      // Only the parent directory has to exist; the destination file itself is created or
      // overwritten by the copy.
      if ( false == destinationFile.getParentFile().exists() )
      {
         getServlet().log("BrandingAction - commit copy - destination directory doesn't exist: " 
                  + destinationFile.getParentFile() );
         errors.add( ActionErrors.GLOBAL_ERROR, 
                     new ActionError( "branding.error.commit", view, packageName ) );
         return;
      }

      //Copy the file to its destination
      try
      {
         FileCopy.copy ( sourceFile, destinationFile );
      }
      catch ( IOException e )
      {
         getServlet().log ( "BrandingAction - commit copy - an exception occurred copying the source file: " + 
                              sourceFile + " to the destination file: " + destinationFile, e );
         errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.commit", view, packageName ) );
         return;
      }

      getServlet().log ( "BrandingAction - commit copy - committing file: " + sourceFile + " to: " + destinationFile );
      return;
   }

   /**
    * Helper method to handle the tag command coming from mapping.properties.
    * The tag is only recorded when both the tag identifier and the matching value
    * in the strings.properties file are present.
    * 
    * @param propertyName should be tag.*text* where *text* corresponds to the property name
    *          of the value for a particular string (or file name), generally a tag on the client.
    * @param propertyValue this is the actual identifier for the tag specified by this string
    *          this is most often a string that would be passed to the client as an override.
    * @param stringsProperties contains the properties of the strings.properties file to be matched
    *          against the entry where propertyName is the key.
    * @param tags is the hashmap where we will store the actual propertyValue identifier for 
    *          the tag - stringValue found in the strings.properties file
    */
   private void commitTag(String propertyName, String propertyValue,
         Properties stringsProperties, HashMap tags)
   {
      propertyName = propertyName.substring( COMMIT_TAG.length() );

      // The part after "tag." is looked up in strings.properties, and the mapping value becomes
      // the key in the tags map; for example tag.title=APP_TITLE stores APP_TITLE mapped to the
      // value of title.
      String stringValue = stringsProperties.getProperty( propertyName );
      if ( null != propertyValue  &&  null != stringValue )
      {
         getServlet().log("BrandingAction - commit tag - saving found branding tag: "
                      + propertyValue + " value: " + stringValue );
         //place the string in the array
         tags.put ( propertyValue, stringValue );
      }
      else {
         getServlet().log("BrandingAction - commit tag error.  " +
               "propertyValue=" + propertyValue + ", stringValue=" + stringValue);
      }
   }
   
   
   /**
    * Handle a zip command coming from mapping.properties.
    * @param propertyName is the name of the property used to store this zip instruction.
    *    zip.into gives the zip file to create, zip.name with a value of true adds the
    *    uploaded file stored under name, any other zip.name adds the file given by the value.
    * @param propertyValue is the value of the zip instruction.
    * @param destinationZip is the file to store the zip 
    * @param errors containing all of the errors already encountered by processing this request 
    * @param view the particular view (admin, mail, login, etc) being modified
    * @param packageName the name of the branding package being used                    
    * @param uploadProperties are the properties from the uploadFile
    * @param uploadFile is the file containing the mapping of propertyNames to the uploaded
    *    file names
    * @param zips is an array containing the files to be zipped during a particular zip operation
    * @return the new destinationZip location to be used for zipping
    */
   private File commitZip(String propertyName,
            String propertyValue, File destinationZip, ActionErrors errors, String view,
            String packageName, Properties uploadProperties, String uploadFile,
            ArrayList zips)
   {
      getServlet().log ("Branding Action - commitZip with these properties:");
      getServlet().log ("propertyName " + propertyName);
      getServlet().log ("propertyValue " + propertyValue);
      getServlet().log ("view " + view);
      getServlet().log ("packageName " + packageName);
      getServlet().log ("uploadFile " + uploadFile);

      propertyName = propertyName.substring( COMMIT_ZIP.length() );

      File sourceFile = null;
      //If the "into" command was entered, get the zip filename
      if ( ZIP_INTO.equalsIgnoreCase( propertyName ) )
      {
         //zip.into=[file] - file is the location of the zip in the product tree
         //Determine if the parent diretory exists in the webapp tree
         destinationZip = new File ( getWebAppRoot(), propertyValue );
         // A missing parent directory returns null, and commit then keeps that null as the
         // destination; later zip lines can set it again.
         if ( false == destinationZip.getParentFile().exists() )
         {
            getServlet().log ( "BrandingAction - commit zip - destination directory doesn't exist: " + destinationZip.getParentFile() );
            errors.add ( ActionErrors.GLOBAL_ERROR, new ActionError ( "branding.error.commit", view, packageName ) );
            return null;
         }
      }
      else if ( Boolean.TRUE.equals ( Boolean.valueOf(propertyValue) ) )
      {
         //zip.product=true - add the uploaded file to the zip
         //Get the name of the source file from the uploadFile
         String sourceFileName = uploadProperties.getProperty( propertyName );
         if ( null == sourceFileName )
         {
            getServlet().log ( "BrandingAction - commit zip - invalid property name \"" + propertyName + "\" in file (" + uploadFile + ") , unable to continue" );
            errors.add( ActionErrors.GLOBAL_ERROR, 
                        new ActionError( "branding.error.commit", view, packageName ) );
            return null;
         }

         sourceFile = new File( getBrandingDirectory()+File.separator
                                         +packageName+File.separator
                                         +view+File.separator
                                , sourceFileName
                              );
         if ( false == sourceFile.exists() )
         {
            getServlet().log ( "BrandingAction - commit zip - source file doesn't exist: " + sourceFile );
            errors.add( ActionErrors.GLOBAL_ERROR, 
                        new ActionError( "branding.error.commit", view, packageName ) );
            return null;
         }
      }
      else
      {
         //zip.[name]=[file] - file from the branding root tree is added to the zip
         //Determine if the source file exists in the branding root tree
         sourceFile = new File ( getBrandingDirectory()+File.separator, propertyValue );
         if ( false == sourceFile.exists() )
         {
            getServlet().log ( "BrandingAction - commit zip - warning source file doesn't exist yet: " + sourceFile );
         }
      }

      if ( null != sourceFile )
      {
         //Add the file to the list of files that will be zipped
         zips.add ( sourceFile );
         getServlet().log ( "BrandingAction - commit zip property processed for " + sourceFile );
      }
      else
      {
         getServlet().log( "BrandingAction - commit zip source file not found" );
      }
      // The destination is passed in and returned again so that zip.into keeps its value across
      // calls; only the last zip.into seen applies to all collected files.
      return destinationZip;
   }
   
   /**
    * Zip the given files into a new zip file
    * @param zipfile the zip file to create
    * @param files the files to put in the zip file
    * @throws IOException
    */
   private void zipFiles(File zipfile, File[] files) throws IOException 
   {
      ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zipfile));
      ZipEntry zipentry = null;
      for (int i=0; i<files.length; i++)
      {
         File file = files[i];
         zipentry = new ZipEntry(file.getName());
         zout.putNextEntry( zipentry );

         FileInputStream fin = new FileInputStream(file);
         copyStream( fin, zout );
         fin.close();
      }
      zout.close();
   }

   /**
    * Delete a directory with all the files in it
    * @param dir
    * @throws IOException
    */
   private void deleteFilesInDirectory(File dir) throws IOException
   {
      if (dir == null) return;
      if (!dir.exists()) return;

      if (dir.isDirectory())
      {
         File[] entries = dir.listFiles();
         // listFiles returns null when the directory cannot be read, so this loop throws
         // NullPointerException in that case.
         for (int i=0; i<entries.length; i++)
         {
            File entry = entries[i];
            deleteFilesInDirectory(entry);
         }
      }
      else 
      {
         dir.delete();
      }
      
      // Deleted again after the recursion so a directory goes once its entries are gone; for a
      // plain file this second delete finds nothing and does nothing.
      dir.delete();
   }
   
   /**
    * Copy from a source to a destination
    * @param src
    * @param dest
    * @throws IOException
    */
   private void copyFile(File src, File dest) throws IOException
   {
      FileInputStream fin = new FileInputStream(src);
      FileOutputStream fout = new FileOutputStream(dest);
      copyStream(fin, fout);
      fin.close();
      fout.close();
   }

   /**
    * Unzip the contents of a zipfile into a directory
    * @param zipfile
    * @param dir
    * @throws IOException
    */
   private void unzipInto(File zipfile, File dir) throws IOException
   {
      ZipInputStream zin = new ZipInputStream( new FileInputStream( zipfile ) );
      ZipEntry entry = null;
      while ( ( entry = zin.getNextEntry() ) != null) 
      {
         File file = new File(dir, entry.getName());
         FileOutputStream fout = new FileOutputStream(file);
         copyStream(zin, fout);
         fout.close();
      }
      zin.close();
   }

   /**
    * Function to replace one set of files with another set of files that have the same names.
    * @param dir
    * @param replacements
    */
   private void replaceFiles(File dir, File[] replacements) throws IOException
   {
      File[] currentFiles = dir.listFiles();
      for (int i=0; i<currentFiles.length; i++)
      {
         File current = currentFiles[i];
         String currentname = current.getName();
         
         for (int j=0; j<replacements.length; j++){
            File replacement = replacements[j];
            String replacename = replacement.getName();
            if (currentname.equals(replacename)) {
               copyFile(replacement, current);
            }
         }
      }
   }
}
