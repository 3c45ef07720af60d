/*
 * Stand-in for the product's download servlet (absent): the resource /download to which
 * FileDownloadAction forwards /do/file/download?<URL of a file>. It answers the bytes of the file
 * whose URL is the query string: a file of this application (.../ic_filetrans/load.cgi/<stored>/<name>,
 * the URLs that /do/upload answers) is handed on to the application's own FileTransRedirectorServlet
 * by a forward to the URL's path; any other URL answers 404.
 */
package com.belbenex.stubs.web;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StandInDownloadServlet extends HttpServlet {

    /** Where FileTransRedirectorServlet serves the files of this application. */
    private static final String FILES = "/ic_filetrans/load.cgi/";

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path;
        try {
            path = new URL(request.getQueryString()).getPath();
        } catch (MalformedURLException e) {
            path = "";
        }
        String context = request.getContextPath();
        if (!path.startsWith(context + FILES)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No file at " + request.getQueryString());
            return;
        }
        getServletContext().getRequestDispatcher(path.substring(context.length())).forward(request, response);
    }
}
