/*
 * Carries one order as twelve strings and implements Parcelable so it can travel in a Bundle or
 * Intent. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * CREATOR is the static factory the platform looks up to rebuild the object. The public
 * no-argument constructor leaves every field null until the setters run.
 */
package com.example.cxwrysdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order the game hands to CXWSDK.payment; passed to the pay screen in a Bundle.
 */
public class PaymentInfo implements Parcelable {

    private String agent;
    private String amount;
    private String billno;
    private String extrainfo;
    private String subject;
    private String istest;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String uid;
    private String productid;

    public PaymentInfo() {
    }

    /**
     * The read order must match writeToParcel field for field. Reordering one side alone shifts
     * every later value; for example, swapping amount and billno would put the order number into
     * amount.
     */
    protected PaymentInfo(Parcel in) {
        agent = in.readString();
        amount = in.readString();
        billno = in.readString();
        extrainfo = in.readString();
        subject = in.readString();
        istest = in.readString();
        roleid = in.readString();
        rolename = in.readString();
        rolelevel = in.readString();
        serverid = in.readString();
        uid = in.readString();
        productid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a null marker, so a field left unset comes back as null on
        // the receiving side.
        dest.writeString(agent);
        dest.writeString(amount);
        dest.writeString(billno);
        dest.writeString(extrainfo);
        dest.writeString(subject);
        dest.writeString(istest);
        dest.writeString(roleid);
        dest.writeString(rolename);
        dest.writeString(rolelevel);
        dest.writeString(serverid);
        dest.writeString(uid);
        dest.writeString(productid);
    }

    /**
     * 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must be a public static field named CREATOR; the platform finds it by reflection when
     * rebuilding the object from a Parcel.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            // Only allocates the array, so every slot starts as null.
            return new PaymentInfo[size];
        }
    };

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public void setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIstest() {
        return istest;
    }

    public void setIstest(String istest) {
        this.istest = istest;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * productid has only a setter, and agent too can only be set. Both are still written into the
     * parcel and restored from it.
     */
    public void setProductid(String productid) {
        this.productid = productid;
    }
}
