package com.belbenex.common.web.redirector;

public class Parameter {

    private String oldKeyword;

    private String newKeyword;

    //
    // Setters
    //

    public void setOldKeyword(String keyword) {
        oldKeyword = keyword;
    }

    public void setNewKeyword(String keyword) {
        newKeyword = keyword;
    }

    //
    // Getters
    //

    public String getOldKeyword() {
        return oldKeyword;
    }

    public String getNewKeyword() {
        return newKeyword;
    }

}
