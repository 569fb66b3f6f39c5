/*
 * Feeds a list view with one row per Video, showing the station number and name, the trigger label
 * and time, a cleanliness label and a thumbnail that Picasso loads. Tapping the thumbnail opens
 * VideoPlay with the video URL as the intent data. addVideo, addAll and clear change the backing
 * list and then call notifyDataSetChanged so the list redraws. getList and getVideos return that
 * same list object, so edits made through them are not announced to the view until one of those
 * methods runs. Rows are recycled, and each row view keeps a ViewHolder in its tag.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.VideoPlay;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created empty in the constructor and never reassigned, so it is never null; getCount,
     * getItem and getView all index into it.
     */
    private List<Video> list;

    public VideoAdapter(Context context) {
        this.list = new ArrayList<>();
        this.context = context;
    }

    public List<Video> getList() {
        return list;
    }

    /**
     * A null video is dropped rather than stored, which keeps getView from reading a null entry.
     */
    public void addVideo(Video video) {
        if (video != null) {
            list.add(video);
            notifyDataSetChanged();
        }
    }

    /**
     * The argument must not be null, because ArrayList.addAll throws NullPointerException on a
     * null collection.
     */
    public void addAll(List<Video> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<Video> getVideos() {
        return list;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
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
        // The id is only the position, so it does not stay with a video if the list is cleared and
        // refilled in another order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated and its child views are looked up once; a recycled view already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_report, null);
            holder = new ViewHolder();
            holder.recordIV = (ImageView) convertView.findViewById(R.id.iv_video_record);
            holder.timeTV = (TextView) convertView.findViewById(R.id.tv_station_time);
            holder.cleanTV = (TextView) convertView.findViewById(R.id.tv_station_clean);
            holder.noTV = (TextView) convertView.findViewById(R.id.tv_station_no);
            Log.d("wu", "getView: 111------------");
            holder.coverFL = (FrameLayout) convertView.findViewById(R.id.linearLayout01);
            // The cover frame is made to fill its parent in both directions, overriding its layout
            // size.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.coverFL.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each video must carry a Station, because its number and name are read here without a
        // null check.
        Video video = list.get(position);
        Station station = video.getStation();
        String systemNumber = station.getSystemNumber();
        String stationName = station.getStationName();

        int triggerType = video.getTriggeredType();
        // An unknown trigger code gives an empty label, so the row then reads " 时间：" followed by
        // the time.
        String triggeredTypeString = video.getTriggeredTypeString(triggerType);
        String time = video.getTime();
        String isClean;
        // Both branches set text, because a recycled row still holds the previous video's label.
        if (video.isClean()) {
            isClean = "站亭整洁";
        } else {
            isClean = "站亭不整洁";
        }

        // For example, system number "S1" and station name "East" give "S1(East)".
        holder.noTV.setText(systemNumber + "(" + stationName + ")");
        holder.timeTV.setText(triggeredTypeString + " 时间：" + time);
        holder.cleanTV.setText(isClean);

        final String url = video.getUrl();

        // thumbnail url: swap the video extension (m3u8 / mp4) for jpg
        String imageUrl = url.replace(".m3u8", ".jpg");
        // Every occurrence is replaced, not only the ending: ".../v1.m3u8" and ".../v1.mp4" both
        // become ".../v1.jpg". A URL with neither extension is loaded unchanged.
        String thumbnailUrl = imageUrl.replace(".mp4", ".jpg");
        Log.d("DEBUG", thumbnailUrl);


        // Picasso ties the request to this ImageView, so a recycled row's earlier load is replaced
        // by the current one.
        Picasso.with(context).load(thumbnailUrl).into(holder.recordIV);
        // A new listener is set on every bind and replaces the one left from the row's previous
        // video, so a tap plays the video that is shown.
        holder.recordIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,VideoPlay.class);
                // VideoPlay receives the original video URL, not the thumbnail URL, as the intent
                // data.
                Uri uri= Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);

            }
        });





        return convertView;
    }
    static class ViewHolder{
        ImageView recordIV;
        FrameLayout coverFL;
        TextView noTV;
        TextView cleanTV;
        TextView timeTV;
    }

}
