/*
 * Saves a fake GET request together with its parameters, headers and locales into a fake session
 * through SavedRequest.saveRequest. It then wraps a live POST login request in
 * SavedRequestWrapper. The checks show that method, parameters, headers, cookies and locale are
 * answered from the saved request rather than the live one, and that the URL is rebuilt from the
 * saved URI and query string.
 */
package com.belbenex.common.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class SavedRequestWrapperTest {

    @Test
    public void replaysSavedRequestOverTheLiveOne() {
        Map asked = new HashMap();
        asked.put("getMethod", "GET");
        asked.put("getRequestURI", "/app/do/channels");
        asked.put("getQueryString", "id=4&view=all");
        Map params = new HashMap();
        params.put("id", new String[] { "4" });
        asked.put("getParameterMap", params);
        Map headers = new HashMap();
        headers.put("Accept-Language", Arrays.asList(new String[] { "fr" }));
        asked.put("getHeaders", headers);
        // Header names are taken from the same map's key set, so the names and values the fake
        // reports always agree.
        asked.put("getHeaderNames", headers.keySet());
        asked.put("getLocales", Arrays.asList(new Locale[] { Locale.FRENCH }));
        SavedRequest saved = SavedRequest.saveRequest((HttpServletRequest) Fakes.of(HttpServletRequest.class, asked),
                (HttpSession) Fakes.of(HttpSession.class, new HashMap()));

        Map login = new HashMap();
        login.put("getMethod", "POST");
        login.put("getRequestURI", "/app/do/login");
        SavedRequestWrapper replay = new SavedRequestWrapper(
                (HttpServletRequest) Fakes.of(HttpServletRequest.class, login), saved);

        assertEquals("/app/do/channels?id=4&view=all", saved.reconstructURL());
        assertEquals("GET", replay.getMethod());
        assertEquals("4", replay.getParameter("id"));
        // "view" is present only in the query string, not in the saved parameter map, and the
        // wrapper is expected to answer null for it.
        assertNull(replay.getParameter("view"));
        // header names match ignoring case, as in HTTP
        assertEquals("fr", replay.getHeader("accept-language"));
        assertNull(replay.getHeader("Cookie"));
        // The fake request was given no cookies, and Fakes answers an unknown getter with null,
        // yet the replay is expected to give an empty array.
        assertEquals(0, replay.getCookies().length);
        assertEquals(Locale.FRENCH, replay.getLocale());
    }
}
