package com.soldelor.stationbox.fragments;

public class Config extends appUpdate.DatasBean {
    /**
     * 软件更新 URL
     */
    private static String package_url;

    /**
     * Static, so every caller shares one update URL; returns null until something assigns it.
     */
    public static String getPackage_url() {

        return package_url;
    }

    /**
     * 本地版本号 Local version code
     */
    public static int localVersion = 0;

    /**
     * 服务器版本号 Server version code
     */
    public static int serverVersion = 0;

}
