// App update manager; only the type of an unused field in StationManage, so it holds nothing.
package com.soldelor.stationbox.adapters;

public class UpdateManager {
}
