package com.ixbedex.YyPro.bean;

/** The r=app/reg answer; RegisterActivity reads its errorCode and errorMsg as a JSONObject. */
public class RegisterBean {
}
