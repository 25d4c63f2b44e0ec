/*
 * Holds the login answer: errorCode and errorMsg as text, and data with the account's id and
 * fk_const_provid.
 */
package com.ixbedex.YyPro.bean;

/** The r=app/login answer. */
public class LoginBean {
    /**
     * Text here, while SendBean reads its errorCode as an int.
     */
    public String errorCode;
    public String errorMsg;
    public DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String id;
        public String fk_const_provid;

        public String getId() {
            return id;
        }

        public String getFk_const_provid() {
            return fk_const_provid;
        }
    }
}
