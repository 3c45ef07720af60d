/*
 * Checks that HiddenTag writes hidden form inputs into the page. Each test puts what the tag needs
 * into a FakePageContext, sets the tag's properties and calls doStartTag. It then reads what the
 * tag printed from the fake's buffer, or catches the JspException the tag throws. Users come from
 * user(), which fakes the User interface with a dynamic proxy. FakePageContext keeps every
 * attribute in one map and collects output in a StringBuilder.
 */
package com.belbenex.common.web.taglib.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belbenex.foundation.User;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

import org.junit.Test;

public class HiddenTagTest {

    @Test
    public void rendersHiddenInputsForDestination() throws Exception {
        FakePageContext page = new FakePageContext();
        // The assertion expects the tag to find its users under this attribute name, and to write
        // one input per user in array order: 7, then 9.
        page.setAttribute("com.belbenex.foundation.User objects", new User[] { user(7), user(9) });
        HiddenTag tag = new HiddenTag();
        tag.setPageContext(page);
        // The ampersand checks escaping: the expected output carries it as &amp; inside the value
        // attribute.
        tag.setChannelName("sales & ops");
        tag.setDestination("users");

        // The tag writes through page.getOut(). Only print(String) and write(char[], int, int) of
        // the fake writer record anything, so the expected string covers only what reaches those
        // two methods.
        tag.doStartTag();

        // The order is fixed: the channelName input comes first, then a userID input for each
        // user.
        assertEquals("<input type=\"hidden\" name=\"channelName\" value=\"sales &amp; ops\">"
                + "<input type=\"hidden\" name=\"userID\" value=\"7\">"
                + "<input type=\"hidden\" name=\"userID\" value=\"9\">", page.out.toString());
    }

    @Test
    public void rejectsUnknownDestinationType() throws Exception {
        HiddenTag tag = new HiddenTag();
        tag.setPageContext(new FakePageContext());
        // Any destination text the tag does not recognise should end in a JspException whose
        // message quotes that text as given.
        tag.setDestination("everyone");
        try {
            tag.doStartTag();
            // fail() throws an AssertionError, which is not a JspException, so the catch below
            // cannot swallow it and the test fails when no exception comes.
            fail();
        } catch (JspException e) {
            assertEquals("Invalid destination type: everyone", e.getMessage());
        }
    }

    private static User user(final int id) {
        // The proxy answers getID with the boxed id and every other method with null. A call to
        // another method with a primitive return type would therefore end in a
        // NullPointerException from the proxy.
        return (User) Proxy.newProxyInstance(User.class.getClassLoader(), new Class[] { User.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return "getID".equals(m.getName()) ? Integer.valueOf(id) : null;
                    }
                });
    }

    /** Just enough of a JSP page: attributes in one map, output collected in a buffer. */
    static class FakePageContext extends PageContext {
        /**
         * One map serves every scope: the scope arguments are ignored, and getAttributesScope
         * always reports page scope.
         */
        final Map attributes = new HashMap();
        final StringBuilder out = new StringBuilder();
        /**
         * JspWriter(0, false) means a buffer size of zero and no autoflush. Output is not buffered
         * here, because the overridden methods append straight to out.
         */
        final JspWriter writer = new JspWriter(0, false) {
            public void print(String s) { out.append(s); }
            public void write(char[] c, int off, int len) { out.append(c, off, len); }
            // The remaining print, println and control methods drop their arguments. A tag that
            // printed a number or an object directly would leave no trace in out.
            public void newLine() {}
            public void print(boolean b) {}
            public void print(char c) {}
            public void print(int i) {}
            public void print(long l) {}
            public void print(float f) {}
            public void print(double d) {}
            public void print(char[] s) {}
            public void print(Object o) {}
            public void println() {}
            public void println(boolean x) {}
            public void println(char x) {}
            public void println(int x) {}
            public void println(long x) {}
            public void println(float x) {}
            public void println(double x) {}
            public void println(char[] x) {}
            public void println(String x) {}
            public void println(Object x) {}
            public void clear() {}
            public void clearBuffer() {}
            public void flush() {}
            public void close() {}
            public int getRemaining() { return 0; }
        };

        public void setAttribute(String name, Object value) { attributes.put(name, value); }
        public void setAttribute(String name, Object value, int scope) { attributes.put(name, value); }
        public Object getAttribute(String name) { return attributes.get(name); }
        public Object getAttribute(String name, int scope) { return attributes.get(name); }
        public Object findAttribute(String name) { return attributes.get(name); }
        public void removeAttribute(String name) { attributes.remove(name); }
        public void removeAttribute(String name, int scope) { attributes.remove(name); }
        public int getAttributesScope(String name) { return PAGE_SCOPE; }
        public Enumeration getAttributeNamesInScope(int scope) { return null; }
        public JspWriter getOut() { return writer; }
        /**
         * Services these tests do not use answer null, and initialize does nothing, so the fake is
         * ready as soon as it is constructed.
         */
        public ExpressionEvaluator getExpressionEvaluator() { return null; }
        public VariableResolver getVariableResolver() { return null; }
        public void initialize(Servlet s, ServletRequest req, ServletResponse res, String e, boolean n, int b, boolean f) {}
        public void release() {}
        public HttpSession getSession() { return null; }
        public Object getPage() { return null; }
        public ServletRequest getRequest() { return null; }
        public ServletResponse getResponse() { return null; }
        public Exception getException() { return null; }
        public ServletConfig getServletConfig() { return null; }
        public ServletContext getServletContext() { return null; }
        public void forward(String path) {}
        public void include(String path) {}
        public void include(String path, boolean flush) {}
        public void handlePageException(Exception e) {}
        public void handlePageException(Throwable t) {}
    }
}
