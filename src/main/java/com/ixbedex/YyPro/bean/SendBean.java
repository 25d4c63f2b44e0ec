package com.ixbedex.YyPro.bean;

/** The r=app/sendsms answer: the code sent and the id of the account with that phone. */
public class SendBean {
    public int errorCode;
    public DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String content;
        public String member_id;

        public String getContent() {
            return content;
        }

        public String getMember_id() {
            return member_id;
        }
    }
}
