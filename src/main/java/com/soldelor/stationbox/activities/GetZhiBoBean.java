// Gson model of the live-view reply: the stream urls under "datas".
package com.soldelor.stationbox.activities;

import java.util.List;

public class GetZhiBoBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
