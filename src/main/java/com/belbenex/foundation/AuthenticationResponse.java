/*
 * Carries the data of an authentication result: the user's numeric id, request token, first and
 * last name, nick and an optional SIP URI. Every value is set in the constructors and only read
 * afterwards, because no setters exist.
 */
package com.belbenex.foundation;

public class AuthenticationResponse {
    protected static final String UID = "UID";
    protected static final String TOKEN = "TOKEN";
    private RequestToken token;
    private int userid;
    private String firstName;
    private String lastName;
    private String nick;
    private String sipuri;

    public AuthenticationResponse(int userid, RequestToken rt, String firstName, String lastName, String nick) {
        // The five-argument form passes null for the SIP URI, so getSipUri returns null for such
        // responses.
        this(userid, rt, firstName, lastName, nick, null);
    }

    public AuthenticationResponse(int userid, RequestToken rt, String firstName, String lastName, String nick, String sipuri) {
        this.token = rt;
        this.userid = userid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nick = nick;
        this.sipuri = sipuri;
    }

    public RequestToken getToken() {
        return this.token;
    }

    public int getUserid() {
        return this.userid;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getNick() {
        return this.nick;
    }

    public String getSipUri(){
        return this.sipuri;
    }
}
