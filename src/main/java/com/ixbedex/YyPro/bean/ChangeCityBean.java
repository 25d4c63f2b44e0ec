/*
 * Public fields named after the answer's JSON keys, one object per province; the getters return
 * them as they are, with null for a key the answer lacks and 0 for a missing needreg.
 */
package com.ixbedex.YyPro.bean;

/** A province of the r=app/provlist answer. */
public class ChangeCityBean {
    public String provid;
    public String prov;
    public int needreg;
    public String h5_domain;
    public String privateurl;
    public String agreeurl;

    public String getProvid() {
        return provid;
    }

    public String getProv() {
        return prov;
    }

    public int getNeedreg() {
        return needreg;
    }

    public String getH5_domain() {
        return h5_domain;
    }

    public String getPrivateurl() {
        return privateurl;
    }

    public String getAgreeurl() {
        return agreeurl;
    }
}
