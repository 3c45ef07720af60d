package com.belbenex.common.web.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fakes of servlet interfaces for tests, answering from a map keyed by getter name:
 * getX() returns the value, getX(key) looks key up in a map value (or returns a value that is no map,
 * as getSession(false) does), setX(key, value),
 * addX(key, value) and removeX(key) change that map, setX(value) replaces the value.
 * Collections and maps come back as an Enumeration where the method returns one.
 */
public class Fakes {

    public static Object of(Class type, final Map answers) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                String name = m.getName();
                // Key that reads back what a call stored: setAttribute and removeAttribute map to
                // "getAttribute", addCookie to "getCookie", and names without those prefixes just
                // gain "get", so sendError becomes "getsendError".
                String get = "get" + name.replaceFirst("^(get|set|add|remove)", "");
                int n = null == args ? 0 : args.length;
                if (name.startsWith("get") && n == 0) {
                    // A missing answer is null, which throws NullPointerException for a getter
                    // with a primitive return type.
                    return enumerate(m, answers.get(name));
                } else if (name.startsWith("get") && n == 1) {
                    Object value = answers.get(name);
                    // A value that is no map answers every key, so getSession(true) and
                    // getSession(false) return the same session.
                    return enumerate(m, value instanceof Map ? ((Map) value).get(args[0]) : value);
                } else if (n == 2) {
                    if (!answers.containsKey(get)) answers.put(get, new HashMap());
                    ((Map) answers.get(get)).put(args[0], args[1]);
                } else if (name.startsWith("remove") && n == 1) {
                    if (answers.containsKey(get)) ((Map) answers.get(get)).remove(args[0]);
                } else if (n == 1) {
                    answers.put(get, args[0]);
                }
                // Recording calls answer false, 0 or null according to the return type.
                if (m.getReturnType() == boolean.class) return Boolean.FALSE;
                if (m.getReturnType() == int.class) return Integer.valueOf(0);
                return null;
            }
        });
    }

    private static Object enumerate(Method m, Object value) {
        // Only an Enumeration return type is converted, so arrays such as the one from getCookies
        // pass as they are.
        if (m.getReturnType() != java.util.Enumeration.class || null == value) return value;
        return Collections.enumeration(value instanceof Map ? ((Map) value).keySet() : (Collection) value);
    }
}
