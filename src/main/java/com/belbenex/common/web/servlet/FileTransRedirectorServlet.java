package com.belbenex.common.web.servlet;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves files from the file transfer directory for requests under /ic_filetrans/load.cgi.
 */
public class FileTransRedirectorServlet extends HttpServlet {


    //Specifically for finding where the 'real' directory is.
    private String toDir;

    /**
     * Called by the web container to indicate to a servlet that the servlet is being placed into service.
     *
     * @throws ServletException if an exception has occurred that interferes with the servlet's normal operation
     */
    public void init() throws ServletException {

        String propertiesFile = getWebAppRoot() + "WEB-INF" + File.separator +
                "LocalMindAlign.properties";

        System.out.println("The propertiesFile value is: " + propertiesFile);

        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            try {
                in = new FileInputStream(propertiesFile);
                properties.load(in);
            } catch (Exception e) {
                System.out.println("Cannot find the LocalMindAlign.properties file: " + e.getMessage());
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException notUsed) {
        }

        String installDir = properties.getProperty("machine.installMARoot");

        System.out.println("The install directory is: " + installDir);

        toDir = installDir + File.separator + "dyn" + File.separator
                + "data" + File.separator + "file_server" + File.separator + "transfers";
        System.out.println("The to directory is: " + toDir);

    }

    /**
     * Called by the servlet container to indicate to a servlet that the servlet is being taken out of service.
     */
    public void destroy() {
    }

    /**
     * Called by the server (via the service method) to allow a servlet to handle a GET request.
     *
     * @param request  The servlet request to handle.
     * @param response The servlet response to generate.
     *
     * @throws IOException      if an I/O error occurs while handling the request
     * @throws ServletException if the servlet has a problem handling the request.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, javax.servlet.ServletException {
        processRequest(request, response);
    }

    /**
     * Called by the server (via the service method) to allow a servlet to handle a POST request.
     *
     * @param request  The servlet request to handle.
     * @param response The servlet response to generate.
     *
     * @throws IOException      if an I/O error occurs while handling the request
     * @throws ServletException if the servlet has a problem handling the request.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, javax.servlet.ServletException {
        processRequest(request, response);
    }

    /**
     * Reads the file named by the request URL from the transfer directory and writes it to the response.
     *
     * @param request  the original HTTP GET/POST request
     * @param response the servlet response
     *
     * @throws IOException      if an I/O error occurs while handling the request
     * @throws ServletException if the servlet has a problem handling the request
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        String urlString = request.getRequestURL().toString();

        String pseudoFileName = urlString.substring((urlString.indexOf("/ic_filetrans/load.cgi") + 23), (urlString.lastIndexOf("/"))  );

        String actualFileName = urlString.substring(urlString.lastIndexOf("/") + 1);

        byte[] outGoingByteArray = null;

        try {
             //Handle the actual filePath for the pseudoFile.
             File sourceFile = new File(toDir + File.separator + pseudoFileName);
             // reject paths that leave the transfer directory
             String baseDir = new File(toDir).getCanonicalPath() + File.separator;
             if (!sourceFile.getCanonicalPath().startsWith(baseDir)) {
                 throw new IOException("Path outside of the transfer directory.");
             }
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));

             int readBuff = 0;
             byte buf[] = new byte[ 8192 ];
                 while ( ( readBuff = bis.read( buf, 0, 8192 ) ) != -1 )
                     bos.write( buf, 0, readBuff );

             bis.close();
             bos.close();
             outGoingByteArray = bos.toByteArray();

        }
        catch ( IOException e )
        {
            System.out.println("Error in loading or finding file: " + pseudoFileName);
            System.out.println("Error message: \n" + e.getMessage());
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }


        String mimeType = getServletContext().getMimeType(urlString);

        if (null != mimeType) {
            response.setContentType(mimeType);
            response.addHeader("Content-Disposition", "filename=" + actualFileName);
        } else {
            response.setContentType("text/plain");
        }

        ServletOutputStream os = response.getOutputStream();

        if (outGoingByteArray != null) {
            os.write(outGoingByteArray);
        }

    }


    /**
     *The returned String has the trailing "/". E.g. /tomcat/webapps/context_name/
     *
     * @return The web application root directory.
     */
    protected String getWebAppRoot(){

        // not every container ends the real path of "/" with a separator
        String root = getServletContext().getRealPath("/");
        return root.endsWith(File.separator) ? root : root + File.separator;
    }

}
