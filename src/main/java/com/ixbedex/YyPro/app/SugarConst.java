package com.ixbedex.YyPro.app;

import com.ixbedex.YyPro.commot.utils.SPUtils;

/**
 * The chosen province: ChangeCityActivity fills it from the server's list.
 */
public class SugarConst {
    public static String id = "";
    public static String name = "";
    /** needreg of the province: 0 hides registration. */
    public static int type;
    public static String h5url = SPUtils.getString(App.getContext(), "h5urln", "");
    public static String yinsi = "";
    public static String yonghu = "";
}
