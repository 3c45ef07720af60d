package com.belbenex.common.web.redirector;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class Redirection {

    private String name = null;

    private String olduri = null;

    private String newuri = null;

    private Hashtable parameters;

    //
    // Constructor
    //

    public Redirection() {
        parameters = new Hashtable();
    }

    //
    // Setters
    //

    public void setName(String name) {
        this.name = name;
    }

    public void setOlduri(String uri) {
        olduri = uri;
    }

    public void setNewuri(String uri) {
        newuri = uri;
    }

    //
    // Getters
    //

    public String getName() {
        return name;
    }

    public String getOlduri() {
        return olduri;
    }

    public String getNewuri() {
        return newuri;
    }

    public Hashtable getParameters() {
        return parameters;
    }

    public void addParameter(Parameter parameter) throws ParameterKeywordException {
        if (parameter.getOldKeyword() == null) {
            throw new ParameterKeywordException("Parameter does not have an old keyword.");
        } else if (parameter.getNewKeyword() == null) {
            throw new ParameterKeywordException("Parameter does not have a new keyword.");
        }
        parameters.put(parameter.getOldKeyword(), parameter);
    }

    public String transformQuery(String oldQuery) {

        if (oldQuery == null) return null;

        StringBuffer newQuery = new StringBuffer("?");
        StringTokenizer st = new StringTokenizer(oldQuery, "&");
        String token;
        while (st.hasMoreTokens()) {

            token = st.nextToken();

            StringTokenizer st2 = new StringTokenizer(token, "=");
            String keyword = st2.hasMoreTokens() ? st2.nextToken() : "";
            String value = st2.hasMoreTokens() ? st2.nextToken() : "";
            if (parameters.containsKey(keyword)) {

                Parameter parm = (Parameter) parameters.get(keyword);
                newQuery.append(parm.getNewKeyword() + "=" + value);
            }
            else {
                newQuery.append(keyword + "=" + value);
            }
            if (st.hasMoreTokens()) {
                newQuery.append("&");
            }
        }
        return newQuery.toString();
    }

}
