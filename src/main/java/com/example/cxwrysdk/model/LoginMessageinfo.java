/*
 * Value object handed back to the game after a login attempt. It holds result as a string rather
 * than a boolean, plus a message, time, gametoken, uid and sessid, each with a getter and a
 * setter.
 */
package com.example.cxwrysdk.model;

/**
 * Login result handed to the game: "success" or "fail" in result, with the session values.
 */
public class LoginMessageinfo {

    private String result;
    private String msg;
    private String time;
    private String gametoken;
    private String uid;
    /**
     * LoginMessage has no sessid field, unlike this class.
     */
    private String sessid;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }
}
