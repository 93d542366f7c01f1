/*
 * Holds the fields of the update check reply. They are filled through setters and read through
 * getters, except the two announcement fields, which have setters only.
 */
package com.example.cxwrysdk.model;

/**
 * Reply of the update check.
 */
public class UpdateApp {

    /**
     * Like every boolean here, it is false until its setter runs; every String field starts as
     * null.
     */
    private boolean result;
    private String msg;
    private boolean announcemenstatus;
    private String announcementurl;
    private String updatecontent;
    /**
     * Read back by getNewversion, whose name drops the usual "is" prefix, as getResult does.
     */
    private boolean newversion;
    private String versionurl;
    private String updatetype;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAnnouncemenstatus(boolean announcemenstatus) {
        this.announcemenstatus = announcemenstatus;
    }

    public void setAnnouncementurl(String announcementurl) {
        this.announcementurl = announcementurl;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public void setUpdatecontent(String updatecontent) {
        this.updatecontent = updatecontent;
    }

    public boolean getNewversion() {
        return newversion;
    }

    public void setNewversion(boolean newversion) {
        this.newversion = newversion;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public void setVersionurl(String versionurl) {
        this.versionurl = versionurl;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }
}
