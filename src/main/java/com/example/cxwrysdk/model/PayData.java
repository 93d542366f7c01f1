/*
 * One pay method as parsed: paychar and payname can be read, while overdrawn is a long that can
 * only be set.
 */
package com.example.cxwrysdk.model;

/**
 * One pay method of the pay config.
 */
public class PayData {

    private long overdrawn;
    private String paychar;
    private String payname;

    public void setOverdrawn(long overdrawn) {
        this.overdrawn = overdrawn;
    }

    public String getPaychar() {
        return paychar;
    }

    public void setPaychar(String paychar) {
        this.paychar = paychar;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }
}
