/*
 * Backs a list of stations with one row per Station held in an in-memory list, and tracks which
 * rows the user has ticked. Callers fill the list through addAll, addStation or clear, each of
 * which calls notifyDataSetChanged so the list view redraws. getView then binds the station at a
 * position into a new or recycled row. selectMap is shared: the row checkboxes write to it, and
 * callers read it through getSelectMap and reset it with clearStationMap. A row's circuit, power
 * or network value is drawn in red when it matches the fault value checked for that line.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.Station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Station> list = new ArrayList<Station>();
    private Context context;
    /**
     * Maps the station id of each ticked row to that station's system number. clear() leaves these
     * entries in place, so a caller that reloads the list must also call clearStationMap to drop
     * old ticks.
     */
    private HashMap<Integer,String> selectMap = new HashMap<Integer,String>();
    public StationAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clear(){
        list.clear();
        this.notifyDataSetChanged();
    }
    /**
     * Returns the backing list itself, so changes the caller makes to it do not trigger
     * notifyDataSetChanged.
     */
    public List<Station> getStations(){
        return list;
    }
    public void addAll(List<Station> list){
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }
    public void clearStationMap(){
        selectMap.clear();
    }

    /**
     * Hands out the live map rather than a copy, so it also reflects ticks made after the call.
     */
    public HashMap<Integer, String> getSelectMap(){
        return selectMap;
    }

    /**
     * A null station is ignored and no redraw is requested.
     */
    public void addStation(Station station){
        if (station !=null){
            list.add(station);
            this.notifyDataSetChanged();
        }

    }



    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever the list is cleared or
     * rebuilt.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views. The holder is stored as the row's
        // tag, so recycled rows skip findViewById.
        if (view ==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_station, null,false);
            viewHolder = new ViewHolder();
            viewHolder.powerTV = (TextView) view.findViewById(R.id.tv_station_power);
            viewHolder.onlineTV = (TextView) view.findViewById(R.id.tv_is_online);
            viewHolder.onlineIV = (ImageView) view.findViewById(R.id.tv_is_online1);
            viewHolder.stationIV = (ImageView) view.findViewById(R.id.iv_station_image);
            viewHolder.stationNameTV = (TextView) view.findViewById(R.id.tv_station_name);
            viewHolder.addressTV = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.stationStatusTV = (TextView) view.findViewById(R.id.tv_station_status);
          viewHolder.mainSwitchStateTV = (TextView) view.findViewById(R.id.tv_main_switch_state);
            viewHolder.selectCB = (CheckBox) view.findViewById(R.id.cb_is_selected);
            viewHolder.numberTV = (TextView) view.findViewById(R.id.tv_station_number1);
            viewHolder.deviceNumberTV = (TextView) view.findViewById(R.id.tv_deviceNumber);
            viewHolder.stationName1TV = (TextView) view.findViewById(R.id.tv_station_name1);
            viewHolder.regionTV = (TextView) view.findViewById(R.id.tv_region);

            viewHolder.heartbeatTimeTV = (TextView) view.findViewById(R.id.tv_heartbeatTime);
            viewHolder.NewRadioTV = (TextView) view.findViewById(R.id.tv_newRadio);
            viewHolder.NewRecordTV = (TextView) view.findViewById(R.id.tv_newRecord);

            view.setTag(viewHolder);

        }else{
            viewHolder =(ViewHolder) view.getTag();
        }
        Station station = list.get(i);
        // The title joins number and name, so system number 12 and name North give "12 (North)".
        // The address puts area and region on the first line and the road on the second.
        String number = station.getSystemNumber()+" (" + station.getStationName() + ")";
        String address = station.getArea()+" " + station.getRegion()+"\n"+station.getRoad();
        String powerLevel = station.getLevel();
        String stationStatus = station.getMain_switch_status();
        String power = station.getCustom();
        String[] turnOnTime = station.getTurnOnTime();
        String[] turnOffTime = station.getTurnOffTime();
        String[] photoNightTime = station.getPhotoNighttime();
        String[] photoMorningTime = station.getPhotoMorningtime();

        String[] switchState = station.getSwitchState();
        String electricState = station.getElectricState();
        String Time =station.getLast_heartbeat_time();

       String NewRecord =station.getlatestMaintenanceRecord();
        String[] mainSwitchStatus = station.getmainswitchstatus();
        String[] powerString =station.getstationpower();
        String region =station.getregion();

        String onLineText = station.getOnLineString();


        viewHolder.stationNameTV.setText(number);
        viewHolder.addressTV.setText(address);

        // Taken from the address view so that the status lines in the normal branches use the same
        // colour as the address text.
        int color = viewHolder.addressTV.getTextColors().getDefaultColor();




       viewHolder.heartbeatTimeTV.setText("心跳时间:" + Time );

              // stationStatus must not be null, since equals is called on it. The label is five
              // characters, so span 5..7 colours only the two-character fault value red and leaves
              // the label in its normal colour.
              if (stationStatus.equals("异常")){
            String status = "电路状态:" + stationStatus;
            SpannableStringBuilder style=new SpannableStringBuilder(status);
            style.setSpan(new ForegroundColorSpan(Color.RED),5,7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.stationStatusTV.setText(style);

        }else{
            viewHolder.stationStatusTV.setText("电路状态:" + stationStatus );
            viewHolder.stationStatusTV.setTextColor(color);
        }

        // Only this exact empty-battery string is flagged. The label is five characters and the
        // value five more, so span 5..10 colours the whole value.
        if (electricState.equals("电池:0%")){
            String electricString ="电源状态:" + electricState ;
            SpannableStringBuilder style=new SpannableStringBuilder(electricString);
            style.setSpan(new ForegroundColorSpan(Color.RED),5,10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.mainSwitchStateTV.setText(style);

        }else{
            viewHolder.mainSwitchStateTV.setText("电源状态:" + electricState );
            viewHolder.mainSwitchStateTV.setTextColor(color);

        }

        // Here the label is three characters, so span 3..5 covers the two-character value.
        if (onLineText.equals("异常")){
            String netString ="网络:" + onLineText ;
            SpannableStringBuilder style=new SpannableStringBuilder(netString);
            style.setSpan(new ForegroundColorSpan(Color.RED),3,5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.onlineTV.setText(style);
        }else{
            viewHolder.onlineTV.setText("网络:" + onLineText );
            viewHolder.onlineTV.setTextColor(color);
        }



        // The listener is replaced on every bind, and the tick is then set from selectMap. A
        // recycled checkbox so shows and reports the station now shown in this row, not the one
        // it was first bound to.
        viewHolder.selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                if (selected){
                    selectMap.put(station.getId(),station.getSystemNumber());
                }else{
                    selectMap.remove(station.getId());
                }
            }
        });
        // This runs after the new listener is attached, so the listener fires for this row's own
        // station. It either re-puts the entry the map already holds or removes one that is
        // absent, which leaves the map unchanged.
        viewHolder.selectCB.setChecked(selectMap.containsKey(station.getId()));
        String[] image = station.getPhoto_url();
        // The first photo url is used when the array exists and that entry is non-empty. A null
        // array, an empty array, or a null or empty first entry all load the default station
        // image, so a recycled row never keeps the previous station's picture.
        if (image != null && image.length!= 0) {
            if (image[0] != null && !image[0].equals("")) {
                Log.d("DEBUG","ID:" + station.getId());
                Picasso.with(context).load(image[0]).into(viewHolder.stationIV);
            }else{
                Picasso.with(context).load("http://server.example/static/images/zhanting.png").into(viewHolder.stationIV);

            }
        }else{
            Picasso.with(context).load("http://server.example/static/images/zhanting.png").into(viewHolder.stationIV);
        }
        return view;
    }

    /**
     * Holds a row's child views once they have been looked up. It is stored as the row's tag and
     * fetched back when the row is reused.
     */
    class ViewHolder{
        TextView stationNameTV;
        TextView addressTV;
        ImageView stationIV;
        TextView stationStatusTV;
        TextView switchStateTV;
        CheckBox selectCB;
        ImageView onlineIV;
        TextView onlineTV;
        TextView powerTV;
        TextView numberTV;
        TextView lightStatusTV;
        TextView mainSwitchStateTV;
        TextView deviceNumberTV;
        TextView stationName1TV;
        TextView regionTV;

        TextView newRecordTV;
        TextView NewRecordTV;
        TextView NewRadioTV;
        TextView newRadioTV;
        TextView heartbeatTimeTV;
        TextView takePhotoTimeTV;

    }
}
