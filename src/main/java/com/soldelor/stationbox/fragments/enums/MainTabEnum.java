package com.soldelor.stationbox.fragments.enums;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.fragments.HistRecord;
import com.soldelor.stationbox.fragments.StationManage;
import com.soldelor.stationbox.fragments.User;

/**
 * Enum for main tabs
 *   1. station-manage
 *   2. hist-record
 *   3. user
 */

public enum MainTabEnum {

  /**
   * id is the tab position. It matches the indexes in getResId, getPressedId and getTabByTitle,
   * and title is the exact text getTabByTitle switches on.
   */
  STATION_MANAGE(0, R.drawable.ic_home, "station_manage", "站亭管理", StationManage.class),

  HIST_RECORD(1,R.drawable.ic_records, "hist_record", "历史记录", HistRecord.class),

  USER(2, R.drawable.ic_my, "user", "我的", User.class);


  private int id;
  private int resId;
  private String tag;
  private String title;
  private Class<?> clz;

  MainTabEnum(int id, int resId, String tag, String title, Class<?> clz) {
      this.id = id;
      this.resId = resId;
      this.tag = tag;
      this.title = title;
      this.clz = clz;

  }

  // Getters and setters
  public int getResId() {
      return resId;
  }

  /**
   * Setters change the shared enum constant for the whole process, not a copy.
   */
  public void setResId(int resId) {
      this.resId = resId;
  }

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

  public Class<?> getClz() {
      return clz;
  }

  public void setClz(Class<?> clz) {
      this.clz = clz;
  }


  /**
   * Tab 3 has icons but no enum constant. Any other value returns 0, which is not a drawable id.
   */
  public static int getResId(int tab) {
      int id = 0;
      switch (tab) {
          case 0:
              id= R.drawable.ic_home;
              break;
          case 1:
              id= R.drawable.ic_records;
              break;
          case 2:
              id= R.drawable.ic_my;
              break;
          case 3:
              id= R.drawable.ic_error_manage_n;
              break;
      }
      return id;
  }

  public static int getPressedId(int tab) {
      int id = 0;
      switch (tab) {
          case 0:
              id= R.drawable.ic_home_pressed;
              break;
          case 1:
              id= R.drawable.ic_records_pressed;
              break;
          case 2:
              id= R.drawable.ic_my_pressed;
              break;
          case 3:
              id= R.drawable.ic_error_manage_p;
              break;
      }
      return id;
  }

  /**
   * A null title throws NullPointerException from the string switch. An unknown title returns 0,
   * the same as station management.
   */
  public static int getTabByTitle(String title) {
      int tab = 0;
      switch (title) {
          case "站亭管理":
              tab = 0;
              break;
          case "历史记录":
              tab = 1;
              break;
          case "我的":
              tab= 2;
              break;
          case "站亭故障":
              tab= 3;
              break;
      }
      return tab;
  }
}
