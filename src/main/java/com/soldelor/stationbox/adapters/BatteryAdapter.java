/*
 * Lists batteries with their station's details in the item_battery layout. Items come in through
 * clear, addBattery and addAll, and each of these refreshes attached views with
 * notifyDataSetChanged. getView then turns the battery at a position, and its Station, into the
 * name, address, change-time, creation-time and charge lines.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.Battery;
import com.soldelor.stationbox.domain.Station;

import java.util.ArrayList;
import java.util.List;

public class BatteryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty and is never reassigned; getBattery hands out this same list, so edits made
     * through it show only after the next notifyDataSetChanged.
     */
    private List<Battery> list = new ArrayList<>();
    private Context context;

    public BatteryAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
    }

    public void addBattery(Battery battery) {
        // A null battery is dropped without a refresh.
        if (battery != null) {
            list.add(battery);
            this.notifyDataSetChanged();
        }
    }

    public void addAll(List<Battery> list) {
        // The argument must be non-null; its items are copied into the adapter's own list.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public List<Battery> getBattery(){
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A fresh row gets its holder bound once and stored as its tag; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_battery, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            view = convertView;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Battery battery = list.get(position);
        // Every battery must have a station, since its getters are called without a null check.
        Station station = battery.getStation();
        // For system number S01 and station name East, the title reads S01 (East).
        String stationName = station.getSystemNumber() + " (" + station.getStationName() + ")";
        Battery latestMaintenanceRecordBean = list.get(position);
        String deviceName = station.getDeviceName();
        // Area and region share the first line and the road goes on a second: area A, region R and
        // road X give A R, then X below.
        String address = station.getArea() + " " + station .getRegion() + "\n"  + station.getRoad();
        String cbt = battery.getBatteryChangeTime();// 电源更换时间
        String cat = battery.getLastTime();// 电源创建时间
        String fp = battery.getFirstPercent();// 电源电量
        String v = battery.getVoltage();  // 电源电压
        viewHolder.stationNameTV.setText(stationName);
        viewHolder.addressTV.setText(address);
        viewHolder.changeTimeTV.setText("电源更换时间: "+cbt);
        viewHolder.latestChargeTV.setText("电源创建时间: "+cat);
        // Percent and voltage are joined on one line as they are, with no unit added here.
        viewHolder.percentTV.setText("电源电量: "+fp+"--电源电压: "+v);

        return view;
    }

    class ViewHolder {

        @Bind(R.id.tv_station_name)
        TextView stationNameTV;
        @Bind(R.id.tv_address)
        TextView addressTV;
        @Bind(R.id.tv_change_time)
        TextView changeTimeTV;
        @Bind(R.id.tv_newRecord)
        TextView NewRecordTV;
        @Bind(R.id.tv_newRadio)
        TextView NewRadioTV;
        @Bind(R.id.tv_latest_charge)
        TextView latestChargeTV;
        @Bind(R.id.tv_charge_percent)
        TextView percentTV;


        //ViewHolder构造函数，参数是条目的View
        public ViewHolder(View view) {
            //butterknife的bind方法，可以自动把相应的view填充到对应的域变量
            ButterKnife.bind(this, view);
        }
    }
}
