/*
 * Holds the openid login answer: errorCode and errorMsg as text, like LoginBean, and data with
 * only the openid.
 */
package com.ixbedex.YyPro.bean;

/** The r=app/openidlogin answer. */
public class WeiXinBean {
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
        public String openid;

        public String getOpenid() {
            return openid;
        }
    }
}
