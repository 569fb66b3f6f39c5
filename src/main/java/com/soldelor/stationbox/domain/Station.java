/*
 * Models one station kiosk as a data holder: its identity, location, device and power status
 * codes, photo and lighting schedules, and nested beans for the latest maintenance and patrol
 * records. Several label methods each map one int code to display text with their own table. An
 * unmatched code gives "" in every one of them except getDoorStatusString, which gives "未知". Many
 * string fields start as "" and several arrays start as a one-element array holding null, so their
 * getters return non-null values on a fresh instance. Other fields, including both record beans,
 * stay null until they are set. A few getters differ only in letter case, and each pair returns
 * the same field.
 */
package com.soldelor.stationbox.domain;

/*
    实例表示站亭
 */
public class Station {
    private int id; // id
    /**
     * Defaults of "" mean toString and VideoAdapter's row text show an empty piece rather than
     * "null" unless a caller sets null.
     */
    private String systemNumber = "";// 系统编号
    private String stationName = "";//站亭名称
    private String deviceName = "";//设备名称
    private String region = "";// 所辖区
    private String level = "";//等级
    private String area = "";// 区域
    private String road = "";// 道路
    private String error_reason;//故障原因
    private String stationname;//站亭名称
    private String error_solve;//处理简述
    private String maintenance_user;//维护人
    private String fix_status;//故障状态
    private double lat;// 纬度
    private double lng;// 经度
    private boolean isOnline;
    /**
     * This int is separate from the switchState array and is read and written only through
     * getSwitch2State and setSwitch2State.
     */
    private int switchState2;
    /**
     * {null} is an array of length 1 whose only element is null, so reading index 0 gives null
     * rather than an ArrayIndexOutOfBoundsException.
     */
    private String[] switchState = {null};// 电流电压开关状态
    private int runStatus; // 运行状态
    private String createTime; // 创建时间
    private String latestImage = ""; // 站亭最新照片url
    private String latestImageTime = ""; // 最新照片时间
    private String stationClean = ""; //站亭是否整洁
    private String custom = ""; // 自定义
    private String stationStatus = ""; // 站亭状态
    /**
     * Starts as a one-element array holding null, the same as switchState; turnOnTime2 and
     * turnOffTime2 below are plain strings that default to "".
     */
    private String[] turnOnTime = {null}; // 开关灯时间
    private String[] turnOffTime = {null};
    private int electricType; //当前用电类型 0:220 市电 1:24V 蓄电池 2:路灯电源 -1:未通电
    private String electricState = ""; // 充电状态
    private String latestImageTime2 = ""; // 第2路最新照片时间
    private String latestImage2 = "";
    private String turnOnTime2 = ""; // 2路电流电压开关对应的 开关灯时间
    private String turnOffTime2 = "";
    /**
     * Its setter is spelled setphotoNighttime with a lowercase p, while the getter is
     * getPhotoNighttime, and PhotoNighttime2 has the same pattern; search for both spellings when
     * renaming.
     */
    private String[] PhotoNighttime = {null};//调画面时间
    private String[] PhotoMorningtime = {null};
    private String PhotoNighttime2 = "";
    private String PhotoMorningtime2 = "";
    private int lightStatus; // 路灯状态 0代表未知，1代表正常，2代表部分缺光，3代表异常
    private String remark;//备注
    private String main_switch_status = "";//主开关状态
    /**
     * The int that getMainSwitchStatusString reads; it is independent of the main_switch_status
     * string above, and setting one leaves the other unchanged.
     */
    private int mainSwitchStatus;//主开关状态
    /**
     * Shown in a label only when electricType is 1, inside getElectricTypeString.
     */
    private int batteryPercent;// 蓄电池电量百分比
    private String[] photo_url = {null};//照片
    private int doorStatus; // 门状态 1代表开 2代表关 其他代表未知
    /**
     * Starts null, the same as stationpower below, unlike the arrays above that default to {null}.
     */
    private String[] mainswitchstatus;
    private String[] stationpower;
    private String last_heartbeat_time=""; // 设备最后一次心跳时间
    /**
     * Null until setLatest_maintenance_record is called, so callers must check it before reading
     * the bean's fields; latest_patrol_record below behaves the same way.
     */
    private LatestMaintenanceRecordBean latest_maintenance_record;//最新维护记录
    private LatestPatrolRecordBean latest_patrol_record;
    private String fixStatus;//故障状态（维护记录）
    private String errorType;//故障类型（维护记录）
    private String errorReason;//故障原因（维护记录）
    private String errorSolve;//处理简述（维护记录）
    private String latestMaintenanceRecord;
    private String latestRecord;//维护记录（维护记录）
    private String maintenanceUser;

    public void setPhoto_url(String[] photo_url) {
        this.photo_url = photo_url;
    }

    public String[] getPhoto_url() {
        return photo_url;
    }

    public void setMain_switch_status(String main_switch_status) {
        this.main_switch_status = main_switch_status;
    }

    public String getMain_switch_status() {
        return main_switch_status;
    }

    public void setDoorStatus(int doorStatus) {
        this.doorStatus = doorStatus;
    }

    public int getDoorStatus() {
        return doorStatus;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    /**
     * Turns the isOnline flag into "正常" when it is true and "异常" otherwise, so there is no unknown
     * state.
     */
    public String getOnLineString() {
        if (isOnline) {
            return "正常";
        }
        return "异常";
    }

    public void setElectricState(String electricState) {
        this.electricState = electricState;
    }

    public String getElectricState() {
        return electricState;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getStationClean() {
        return stationClean;
    }

    public void setStationClean(String stationClean) {
        this.stationClean = stationClean;
    }

    public int getElectricType() {
        return electricType;
    }

    public void setElectricType(int electricType) {
        this.electricType = electricType;
    }

    /**
     * For example, electricType 1 with batteryPercent 80 gives "24V蓄电池 剩余电量：80". The switch has no
     * default, so a code such as 5 returns "".
     */
    public String getElectricTypeString() {
        String result = "";
        switch (electricType) {
            case 0:
                result = "220V市电";
                break;
            case 1:
                result = String.format("24V蓄电池 剩余电量：%d", batteryPercent);
                break;
            case 2:
                result = "路灯电源";
                break;
            case -1:
                result = "未通电";
                break;
        }
        return result;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getStationStatus() {
        return stationStatus;
    }

    public void setStationStatus(String stationStatus) {
        this.stationStatus = stationStatus;
    }

    public String[] getTurnOnTime() {
        return turnOnTime;
    }

    public void setTurnOnTime(String[] turnOnTime) {
        this.turnOnTime = turnOnTime;
    }

    public String getTurnOnTime2() {
        return turnOnTime2;
    }

    public void setTurnOnTime2(String turnOnTime2) {
        this.turnOnTime2 = turnOnTime2;
    }

    public String[] getTurnOffTime() {
        return turnOffTime;
    }

    public void setTurnOffTime(String[] turnOffTime) {
        this.turnOffTime = turnOffTime;
    }

    public String getTurnOffTime2() {
        return turnOffTime2;
    }

    public void setTurnOffTime2(String turnOffTime2) {
        this.turnOffTime2 = turnOffTime2;
    }

    public String[] getPhotoMorningtime() {
        return PhotoMorningtime;
    }

    public void setPhotoMorningtime( String[] PhotoMorningtime) {
        this.PhotoMorningtime = PhotoMorningtime;
    }

    public String[] getPhotoNighttime() {
        return PhotoNighttime;
    }

    public void setphotoNighttime( String[] PhotoNighttime) {
        this.PhotoNighttime = PhotoNighttime;
    }

    public String getPhotoMorningtime2() {
        return PhotoMorningtime2;
    }

    public void setPhotoMorningtime2( String PhotoMorningtime2) {
        this.PhotoMorningtime2 = PhotoMorningtime2;
    }

    public String getPhotoNighttime2() {
        return PhotoNighttime2;
    }

    public void setphotoNighttime2( String PhotoNighttime2) {
        this.PhotoNighttime2 = PhotoNighttime2;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }
    /**
     * Codes 0 to 3 have labels, and any other value returns ""; 3 is the only case that names a
     * power fault.
     */
    public String getMainSwitchStatusString() {
        String result = "";
        switch (mainSwitchStatus) {
            case 1:
                result = "正常";
                break;
            case 2:
                result = "异常";
                break;
            case 3:
                result = "路灯电故障";
                break;
            case 0:
                result = "未知";
                break;
        }
        return result;
    }

    /**
     * Starts from "未知", so every code other than 1 and 2, including 0, yields "未知" rather than the
     * empty string the other label methods give.
     */
    public String getDoorStatusString() {
        String result = "未知";
        switch (doorStatus) {
            case 1:
                result = "打开";
                break;
            case 2:
                result = "关闭";
                break;
        }
        return result;
    }

    /**
     * Uses the codes listed at the lightStatus field; a value outside 0 to 3 returns "".
     */
    public String getLightStatusString() {
        String result = "";
        switch (lightStatus) {
            case 1:
                result = "正常";
                break;
            case 2:
                result = "部分缺光";
                break;
            case 3:
                result = "异常";
                break;
            case 0:
                result = "未知";
                break;
        }
        return result;
    }

    /**
     * Codes 1, 2 and 0 map to online, offline and unknown; any other runStatus returns "".
     */
    public String getRunStatusString() {
        String result = "";
        switch (runStatus) {
            case 1:
                result = "在线";
                break;
            case 2:
                result = "不在线";
                break;
            case 0:
                result = "未知";
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        // Includes only three fields; for example, it gives "systemNumber: S1 stationName: East
        // area: North".
        return "systemNumber: " + systemNumber + " " + "stationName: " + stationName + " " + "area: " + area;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Exposes switchState2 under the name Switch2State; the array-valued getSwitchState is a
     * different field.
     */
    public int getSwitch2State() {
        return switchState2;
    }

    public void setSwitch2State(int state) {
        this.switchState2 = state;
    }

    public String[] getSwitchState() {
        return switchState;
    }

    public void setSwitchState(String[] switchState) {
        this.switchState = switchState;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public int getMainSwitchStatus() {
        return mainSwitchStatus;
    }

    public void setMainSwitchStatus(int mainSwitchStatus) {
        this.mainSwitchStatus = mainSwitchStatus;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public String getLatestImage() {
        return latestImage;
    }

    public void setLatestImage(String latestImage) {
        this.latestImage = latestImage;
    }

    /**
     * The getter ends in a lowercase "time" while the setter is setLatestImageTime;
     * getLatestImagetime2 follows the same pattern.
     */
    public String getLatestImagetime() {
        return latestImageTime;
    }

    public void setLatestImageTime(String latestImageTime) {
        this.latestImageTime = latestImageTime;
    }

    public String getLatestImagetime2() {
        return latestImageTime2;
    }

    public void setLatestImageTime2(String latestImageTime2) {
        this.latestImageTime2 = latestImageTime2;
    }

    public String getLatestImage2() {
        return latestImage2;
    }

    public void setLatestImage2(String latestImage2) {
        this.latestImage2 = latestImage2;
    }


    /**
     * Returns the same id as getId; the two differ only in case.
     */
    public int getid() {
        return id;
    }

    public String[] getmainswitchstatus() {
        return mainswitchstatus;
    }

    /**
     * Returns the same region as getRegion.
     */
    public String getregion(){return region;
    }

    /**
     * Has no matching setter in this class, the same as getmainswitchstatus above.
     */
    public String[] getstationpower() {
        return stationpower;
    }

    /**
     * Returns the latestRecord field, not the latestMaintenanceRecord field declared next to it.
     */
    public String getlatestMaintenanceRecord() {
        return latestRecord;
    }

    /**
     * A plain holder for the latest maintenance record, with snake_case string fields and
     * accessors. Its values are separate from the outer camelCase fields such as fixStatus and
     * errorType, and setting one side does not change the other.
     */
    public  static class LatestMaintenanceRecordBean {
        private String create_time;
        private String create_user;
        private String error_solve;
        private String fix_status;
        private String error_type;
        private String error_reason;
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }


        public String getFix_status() {
            return fix_status;
        }

        public void setFix_status(String fix_status) {
            this.fix_status = fix_status;
        }

        public String getError_solve() {
            return error_solve;
        }

        public void setError_solve(String error_solve) {
            this.error_solve = error_solve;
        }

        public String getError_type() {
            return error_type;
        }

        public void setError_type(String error_type) {
            this.error_type = error_type;
        }

        public String getCreate_user() {
            return create_user;
        }

        public void setCreate_user(String create_user) {
            this.create_user = create_user;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getError_reason() {
            return error_reason;
        }

        public void setError_reason(String error_reason) {
            this.error_reason = error_reason;
        }

    }


    public LatestMaintenanceRecordBean getLatest_maintenance_record() {
        return latest_maintenance_record;
    }

    public void setLatest_maintenance_record(LatestMaintenanceRecordBean latest_maintenance_record) {
        this.latest_maintenance_record = latest_maintenance_record;
    }



    /**
     * A plain holder for the latest patrol record, with the same pattern of string fields and
     * accessors; it is reached through getLatest_patrol_record, which returns null until a bean is
     * set.
     */
    public  static class LatestPatrolRecordBean {
        private String status;
        private String maintenance_user;
        private String remark;
        private String create_time;
        private String punch;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMaintenance_user() {
            return maintenance_user;
        }

        public void setMaintenance_user(String maintenance_user) {
            this.maintenance_user = maintenance_user;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPunch() {
            return punch;
        }

        public void setPunch(String punch) {
            this.punch = punch;
        }
    }

    public LatestPatrolRecordBean getLatest_patrol_record() {
        return latest_patrol_record;
    }

    public void setLatest_patrol_record(LatestPatrolRecordBean latest_patrol_record) {
        this.latest_patrol_record = latest_patrol_record;
    }


    /**
     * Defaults to "" rather than null, so an unset heartbeat time reads as an empty string.
     */
    public String getLast_heartbeat_time() {
        return last_heartbeat_time;
    }

    public void setLast_heartbeat_time(String last_heartbeat_time) {
        this.last_heartbeat_time = last_heartbeat_time;
    }

}
