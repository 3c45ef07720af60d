/*
 * Drives BrandingAction through create, edit, save and commit on a copy of the web root in a
 * temporary folder, then runs edit on a package that does not exist. The servlet context maps "/"
 * and "/branding" to the copy, so the action's file writes land there and the shipped files stay
 * unchanged. The mapping and the form are built by hand, and each call picks the dispatch method
 * through the "method" request parameter. All steps share the form and the files, so they must run
 * in this order.
 */
package com.belbenex.common.web.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbenex.common.io.FileCopy;
import com.belbenex.common.web.util.Fakes;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.action.DynaActionFormClass;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.FormPropertyConfig;
import org.apache.struts.upload.FormFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shipped "main" branding view, worked on in a copy of the web root. */
public class BrandingActionTest {

    /**
     * TemporaryFolder creates a fresh root before the test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File root;
    BrandingAction action;
    ActionMapping mapping;
    DynaActionForm form;

    /**
     * Answers getParameter("method") with the given name, which is the parameter the mapping names
     * for dispatch. The caller's map is the request's answer table, and the test later reads the
     * request attributes set by the action from it under "getAttribute".
     */
    ActionForward call(String method, Map request) throws Exception {
        Map params = new HashMap();
        params.put("method", method);
        request.put("getParameter", params);
        request.put("getServerName", "localhost");
        request.put("getServerPort", Integer.valueOf(8080));
        return action.execute(mapping, form, (HttpServletRequest) Fakes.of(HttpServletRequest.class, request),
                (HttpServletResponse) Fakes.of(HttpServletResponse.class, new HashMap()));
    }

    /**
     * Closes the stream after loading. A missing file throws FileNotFoundException, which fails
     * the test.
     */
    static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(file);
        properties.load(in);
        in.close();
        return properties;
    }

    @Test
    public void createSaveAndCommitChangeThePackageAndTheInstallation() throws Exception {
        root = folder.getRoot();
        // Only the folders the action reads and writes are copied; WEB-INF holds nothing but the
        // properties file that commit updates.
        FileCopy.copy(new File("src/main/webapp/branding"), new File(root, "branding"));
        FileCopy.copy(new File("src/main/webapp/install"), new File(root, "install"));
        new File(root, "WEB-INF").mkdir();
        FileCopy.copy(new File("src/main/webapp/WEB-INF/LocalMindAlign.properties"), new File(root, "WEB-INF/LocalMindAlign.properties"));
        Map paths = new HashMap();
        paths.put("/", root.getPath());
        paths.put("/branding", new File(root, "branding").getPath());
        Map answers = new HashMap();
        answers.put("getRealPath", paths);
        final ServletContext context = (ServletContext) Fakes.of(ServletContext.class, answers);
        action = new BrandingAction();
        // The action reaches the servlet context through its servlet, so this subclass hands over
        // the context and a servlet name.
        action.setServlet(new ActionServlet() {
            public ServletContext getServletContext() { return context; }
            public String getServletName() { return "action"; }
        });
        mapping = new ActionMapping();
        // The action picks its method from the request parameter named here.
        mapping.setParameter("method");
        // The input path is where create, commit and a failed edit return.
        mapping.setInput("/admin/branding.jsp");
        // Both forwards lead to the same page, so only the path is checked after edit and save.
        mapping.addForwardConfig(new ActionForward("main.start", "/admin/branding-main.jsp", false));
        mapping.addForwardConfig(new ActionForward("main.success", "/admin/branding-main.jsp", false));
        FormBeanConfig bean = new FormBeanConfig();
        bean.setName("brandingForm");
        bean.setType(DynaActionForm.class.getName());
        String[] names = { "packageName", "templateName", "view", "title" };
        // Declares the properties the action reads and writes. "packages" is a string array, and
        // "stylesheet" carries the uploaded file as a FormFile.
        for (int i = 0; i < names.length; i++) bean.addFormPropertyConfig(new FormPropertyConfig(names[i], "java.lang.String", null));
        bean.addFormPropertyConfig(new FormPropertyConfig("packages", "java.lang.String[]", null));
        bean.addFormPropertyConfig(new FormPropertyConfig("stylesheet", FormFile.class.getName(), null));
        form = (DynaActionForm) DynaActionFormClass.createDynaActionFormClass(bean).newInstance();

        form.set("packageName", "acme");
        // Creates the package "acme" from the template "empty"; success returns to the input page.
        form.set("templateName", "empty");
        assertEquals("/admin/branding.jsp", call("create", new HashMap()).getPath());
        form.set("packageName", "acme");
        form.set("view", "main");
        assertEquals("/admin/branding-main.jsp", call("edit", new HashMap()).getPath());
        // Edit loads the view's strings into the form, and the title starts as "Chat".
        assertEquals("Chat", form.get("title"));

        Map file = new HashMap();
        byte[] css = "h1 {color:red}".getBytes("ISO-8859-1");
        // The upload answers only its size and its bytes.
        file.put("getFileSize", Integer.valueOf(css.length));
        file.put("getFileData", css);
        form.set("title", "Acme Chat");
        form.set("stylesheet", Fakes.of(FormFile.class, file));
        assertEquals("/admin/branding-main.jsp", call("save", new HashMap()).getPath());
        // Save writes the new title into the acme package's strings file and leaves the _default_
        // package's file as it was.
        assertEquals("Acme Chat", load(new File(root, "branding/acme/main/strings.properties")).getProperty("title"));
        assertEquals("Chat", load(new File(root, "branding/_default_/main/strings.properties")).getProperty("title"));

        form.set("packageName", "acme");
        form.set("view", "main");
        Map commit = new HashMap();
        // Commit returns to the input page. The empty attribute map afterwards shows that it
        // stored no errors in the request.
        assertEquals("/admin/branding.jsp", call("commit", commit).getPath());
        assertEquals(null, commit.get("getAttribute"));
        // Commit copies the title into LocalMindAlign.properties under branding.APP_TITLE, writes
        // the uploaded stylesheet to brand.css at the root, and creates resources.dat in the
        // package's winclient folder.
        assertEquals("Acme Chat", load(new File(root, "WEB-INF/LocalMindAlign.properties")).getProperty("branding.APP_TITLE"));
        assertEquals("h1 {color:red}", new String(Files.readAllBytes(new File(root, "brand.css").toPath()), "ISO-8859-1"));
        assertTrue(new File(root, "branding/acme/winclient/resources.dat").exists());

        // a package that is not there
        form.set("packageName", "nosuch");
        form.set("view", "main");
        Map unknown = new HashMap();
        // Editing an unknown package returns to the input page and stores ActionErrors under
        // Globals.ERROR_KEY. The first error carries the key branding.error.invalid.package.
        assertEquals("/admin/branding.jsp", call("edit", unknown).getPath());
        ActionErrors errors = (ActionErrors) ((Map) unknown.get("getAttribute")).get(Globals.ERROR_KEY);
        assertEquals("branding.error.invalid.package",
                ((org.apache.struts.action.ActionError) errors.get().next()).getKey());
    }
}
