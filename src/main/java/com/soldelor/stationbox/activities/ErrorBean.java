// Gson model of the fault overview reply: how many stations are online and offline.
package com.soldelor.stationbox.activities;

public class ErrorBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private int online;
        private int offline;

        public int getOnline() {
            return online;
        }

        public int getOffline() {
            return offline;
        }
    }
}
