/*
 * data carries the offered version as a String and the url of the package; both stay null if the
 * answer omits them.
 */
package com.ixbedex.YyPro.bean;

/** The r=app/version answer. */
public class UpdateBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String version;
        public String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
