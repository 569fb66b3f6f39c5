// App update info: the new version, its release notes and the package url.
package com.soldelor.stationbox.fragments;

public class appUpdate {

    /**
     * Not final: Config and Main.CheckVersionTask extend it. getPackage_url is static, so Config
     * can hide it with its own static method.
     */
    public static class DatasBean {
        private static String package_url;
        private String new_version;
        private String release_notes;

        public DatasBean() {
        }

        public String getNew_version() {
            return new_version;
        }

        public String getRelease_notes() {
            return release_notes;
        }

        public static String getPackage_url() {
            return package_url;
        }
    }
}
