/*
 * Lists stations from StationBean data rows. Each row shows device and station numbers, circuit
 * state (red when faulty), network state, site name, region and a station photo. The constructor
 * adopts the caller's list as its backing list, so addAll and addStation add to that same list
 * before requesting a redraw. Tapping a row's photo area starts StationDetailNew with the
 * station's details passed as intent extras. selectMap is read through getSelectMap and emptied
 * through clearStationMap.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.StationBean;
import com.soldelor.stationbox.activities.StationDetailNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationNewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StationBean.DatasBean> list = new ArrayList<StationBean.DatasBean>();
    private Context context;
    private HashMap<Integer,String> selectMap = new HashMap<Integer,String>();


    public StationNewAdapter(Context context, List<StationBean.DatasBean> dataBeanList) {
        super();
        this.context = context;
        // No copy is made, so later additions through addAll or addStation also appear in the list
        // the caller passed in. The list must not be null, since getCount reads its size.
        this.list = dataBeanList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static void clearl() {
    }

    public static void clear() {
    }

    /**
     * Returns the backing list, which is the same list the constructor received.
     */
    public List<StationBean.DatasBean> getStations(){
        return list;
    }
    public void addAll(List<StationBean.DatasBean> list){
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }
    public void clearStationMap(){
        selectMap.clear();
    }



    public HashMap<Integer, String> getSelectMap(){
        return selectMap;
    }

    /**
     * A null station is ignored, with no redraw.
     */
    public void addStation(StationBean.DatasBean station){
        if (station !=null){
            list.add(station);
            this.notifyDataSetChanged();
        }

    }







    /**
     * The position doubles as the id, so ids follow the order of the list rather than the station.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; recycled rows take them from the
        // holder stored in the tag.
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.item_station_error, null, false);
            viewHolder = new ViewHolder();
            viewHolder.layoutErrorPhoto = (LinearLayout) convertView.findViewById(R.id.layoutErrorPhoto);

            viewHolder.numberTV = (TextView) convertView.findViewById(R.id.tv_station_number1);
            viewHolder.deviceNumberTV = (TextView) convertView.findViewById(R.id.tv_deviceNumber);
            viewHolder.powerTV = (TextView) convertView.findViewById(R.id.tv_station_power);

            viewHolder.onlineTV = (TextView) convertView.findViewById(R.id.tv_is_online1);
            viewHolder.stationName1TV = (TextView) convertView.findViewById(R.id.tv_station_name1);
            viewHolder.regionTV = (TextView) convertView.findViewById(R.id.tv_region);

            viewHolder.stationimageIV = (ImageView) convertView.findViewById(R.id.iv_station_image1);
            viewHolder.heartbeatTimeTV = (TextView) convertView.findViewById(R.id.tv_heartbeatTime);
            viewHolder.newRecordDetailTV = (TextView) convertView.findViewById(R.id.tv_newRecordDetail);

            convertView.setTag(viewHolder);

        }else{
              viewHolder =(ViewHolder) convertView.getTag();
        }
        final StationBean.DatasBean stationContent = list.get(i);
         viewHolder.deviceNumberTV.setText("设备编号:" +stationContent.getDevice_number());
         viewHolder.numberTV.setText("站亭编号" +stationContent.getStation_number());
        // getStation_power must not be null, since equals is called on it. The label is five
        // characters, so span 5..7 colours only the two-character fault value red.
        if (stationContent.getStation_power().equals("异常")){
            String status = "电路状态:" +stationContent.getStation_power();
            SpannableStringBuilder style=new SpannableStringBuilder(status);
            style.setSpan(new ForegroundColorSpan(Color.RED),5,7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.powerTV.setText(style);

        }else{
            viewHolder.powerTV.setText("电路状态:" + stationContent.getStation_power() );
        }


        // The network text comes from the boolean online flag rather than from a status string, so
        // only these two fixed texts can appear.
        if (stationContent.isOnline()) {
            viewHolder.onlineTV.setText(new SpannableStringBuilder("网络:正常"));
        }else{
            viewHolder.onlineTV.setText("网络:异常");
        }

        // Concatenating with the empty string turns a null site name into the text "null" rather
        // than throwing.
        viewHolder.stationName1TV.setText("" +stationContent.getStation_site_name());
        viewHolder.regionTV.setText("区域："+stationContent.getRegion());

        // Every photo loads into the same image view. Picasso cancels the earlier request for a
        // target when a new one starts, so the last photo is the one left showing. getPhotos must
        // not be null. Without photos, a null path cancels the load of the row's earlier station
        // and empties the view.
        if (stationContent.getPhotos().isEmpty()) Picasso.with(context).load((String) null).into(viewHolder.stationimageIV);
        for (int j=0;j<stationContent.getPhotos().size();j++) {
            String url = stationContent.getPhotos().get(j).getUrl();
            Picasso.with(context).load(url).into(viewHolder.stationimageIV);
        }


               // The listener is replaced on every bind, so a recycled row opens the detail of the
               // station it now shows. The extras are read from stationContent at the moment of
               // the tap: station number, id, site name, online flag, main switch status, error
               // fix record, heartbeat time, region and device number.
               viewHolder.layoutErrorPhoto.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent = new Intent(context, StationDetailNew.class);
                       intent.putExtra("systemNumber",stationContent.getStation_number());
                       intent.putExtra("ErrorId",stationContent.getId());
                       Log.v("DEBUG______0",stationContent.getId());
                       intent.putExtra("StationSiteName",stationContent.getStation_site_name());
                       intent.putExtra("StationOnline",stationContent.isOnline());
                       intent.putExtra("MainSwitchStatus",stationContent.getMain_switch_status());
                       intent.putExtra("newRecord1",stationContent.getError_solve());
                       intent.putExtra("HeartBeatTime",stationContent.getLast_heartbeat_time());
                       intent.putExtra("Region", stationContent.getRegion());
                       intent.putExtra("DeviceNumber", stationContent.getDevice_number());
                       context.startActivity(intent);
                   }
               });



        return convertView;


        }


    /**
     * Holds a row's child views after the first lookup. It is stored as the row's tag so recycled
     * rows can reuse it.
     */
    class ViewHolder {
        TextView stationName1TV;
        TextView regionTV;
        ImageView stationimageIV;

        TextView onlineTV;
        TextView powerTV;
        TextView numberTV;

        TextView deviceNumberTV;
        TextView newRecordDetailTV;

        TextView heartbeatTimeTV;
        LinearLayout layoutErrorPhoto;

    }

    }
