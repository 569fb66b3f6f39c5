/*
 * Enumerates the query conditions, each carrying a numeric id, a short tag, a display title and a
 * request parameter name, and getById maps an id back to its constant.
 */
package com.soldelor.stationbox.domain.tool;

public enum ConditionEnum {
    /**
     * Ids run 0 to 24 in declaration order, but getById matches on the stored id field rather than
     * on ordinal(), so the two only agree while the ids stay in this order.
     */
    CLIENT_INFO(0, "client_info", "投放客户", "_sp_stationgroup__group"),
    IS_PUBLISH(1, "is_publish", "投放情况", "_sn_is_publish"),
    REGION(2, "region", "地区", "_sp_region"),
    LEVEL(3, "level", "站亭级别", "_sp_level"),
    TYPE(4, "type", "站亭规格", "_sp_type"),
    ERROR_TYPE(5, "error_type", "故障种别", "_p_error_type"),
    ELECTRIC_TYPE(6, "electric_type", "电源种类", "_sp_electric_type"),
    STATION_CLEAN(7, "station_clean", "站亭整洁", ""),
    /**
     * The tags here repeat those of START_TIME and END_TIME ("start_time", "end_time"), so a tag
     * alone does not identify one constant; the param names differ instead.
     */
    CREATE_TIME(8, "start_time", "开始时间", "_p_create_time__gt"),
    CREATE_TIME_END(9, "end_time", "结束时间", "_p_create_time__lte"),

    START_TIME(10, "start_time", "开始时间", "_p_start_time__gt"),
    END_TIME(11, "end_time", "结束时间", "_p_start_time__lte"),
    /**
     * Each start/end pair shares a field name in its param name, with the start constant ending in
     * "__gt" and the end constant in "__lte".
     */
    PHOTO_START_TIME(12, "photo_start_time", "开始时间", "_p_photo_create_time__gt"),
    PHOTO_END_TIME(13, "photo_end_time", "结束时间", "_p_photo_create_time__lte"),
    VIDEO_START_TIME(14, "video_start_time", "开始时间", "_p_video_create_time__gt"),

    VIDEO_END_TIME(15, "video_end_time", "结束时间", "_p_video_create_time__lte"),
    SYSTEM_NUMBER(16, "system_number", "系统编号", "_sp_system_number__contains"),
    BATTERY_START_TIME(17, "battery_change_time_start", "更换电池时间开始", "_p_battery_change_time__gt"),
    BATTERY_END_TIME(18, "battery_change_time_end", "更换电池时间结束", "_p_battery_change_time__lte"),
    STATION_SITE_NAME(19, "station_site_name", "站点名称", "_p_station_site_name__lte"),

    ID(20,"id","设备id","_p_id_lte"),
    STATION_NUMBER(21,"station_number","站亭编号","_p_station_number_gt"),
    ONLINE(22, "online", "网络", "_p_online_type"),
    STATION_POWER(23, "station_power", "总闸开关", "_p_station_power_type"),
    SITE_NUMBER(24, "site_number", "站点编号", "_sp_site_number_contains");


    /**
     * Linear search by id that returns the first match. Any id outside 0 to 24 gives null, so
     * callers must check. It can return any constant, not only time ones.
     */
    public static ConditionEnum getById(int id) {
        for (ConditionEnum ce : ConditionEnum.values()) {
            if (ce.getId() == id) {
                return ce;
            }
        }
        return null;
    }
    private int id;

    /**
     * Enum constants are single shared instances, so any setter call on one changes the value
     * every user of that constant sees, including later getById lookups after setId.
     */
    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }

    private String paramName;

    private String tag;

    /**
     * Arguments are stored in the order id, tag, title, param name, which differs from the field
     * declaration order.
     */
    private ConditionEnum(int id, String tag, String title, String ParamName) {
        this.id = id;
        this.tag = tag;
        this.title = title;
        this.paramName=ParamName;
    }

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
