// Gson model of the v2 fault-station lists: {message, datas:[station]}.
package com.soldelor.stationbox.activities;

import java.util.List;

public class StationBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * One station of the list; the field names are the JSON keys.
     */
    public static class DatasBean {
        /**
         * Gson leaves any key missing from the reply at its default: null for strings and lists, 0
         * for ints, false for booleans.
         */
        private String id;
        private String device_number;
        private String station_number;
        private String station_power;
        /**
         * Served through two getters, isOnline and getOnline, that return the same field.
         */
        private boolean online;
        private String station_site_name;
        private String region;
        /**
         * Null when the reply has no photos key. Callers must check it before iterating.
         */
        private List<PhotosBean> photos;
        /**
         * Kept as the raw number from the reply; no value is mapped or checked here.
         */
        private int main_switch_status;
        private String error_solve;
        /**
         * Stored as the reply's string, not parsed into a time.
         */
        private String last_heartbeat_time;

        public String getId() {
            return id;
        }

        public String getDevice_number() {
            return device_number;
        }

        public String getStation_number() {
            return station_number;
        }

        public String getStation_power() {
            return station_power;
        }

        public boolean isOnline() {
            return online;
        }

        /** For SortUtil, which reads the "online" sort field through getOnline(). */
        public boolean getOnline() {
            return online;
        }

        public String getStation_site_name() {
            return station_site_name;
        }

        public String getRegion() {
            return region;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        public int getMain_switch_status() {
            return main_switch_status;
        }

        public String getError_solve() {
            return error_solve;
        }

        public String getLast_heartbeat_time() {
            return last_heartbeat_time;
        }

        /**
         * Each photo entry carries only its url string.
         */
        public static class PhotosBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
