/*
 * Backs a list of photo records. Photo items are held in memory, and each row shows the station
 * number and name, the trigger type with its time, and a clean or not-clean label. It also loads
 * the photo URL into the image with Picasso. Callers change the list through addPhoto, addAll and
 * clear, each of which calls notifyDataSetChanged so the list view redraws. Rows reuse recycled
 * views through a ViewHolder kept in the view's tag, and tapping the image starts ImageScale with
 * the photo URL as the intent data.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.ImageScale;
import com.soldelor.stationbox.domain.Photo;
import com.soldelor.stationbox.domain.Station;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * getPhotos hands out this same list, so changes made through that reference do not call
     * notifyDataSetChanged.
     */
    private List<Photo> list = new ArrayList<>();

    public PhotoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null photo is dropped here, so getView never calls getStation on a null entry added this
     * way.
     */
    public void addPhoto(Photo photo) {
        if (photo != null) {
            list.add(photo);
            this.notifyDataSetChanged();
        }
    }

    public void addAll(List<Photo> photos) {
        list.addAll(photos);
        this.notifyDataSetChanged();
    }

    public List<Photo> getPhotos() {
        return this.list;
    }

    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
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
        // The position doubles as the id, so an item's id changes whenever items before it are
        // cleared or re-added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored in the tag. Otherwise the tag already holds the holder made when that view was
        // first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_report, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Photo photo = list.get(position);
        Station station = photo.getStation();
        String stationNo = station.getSystemNumber();
        String stationName = station.getStationName();

        // The trailing newline puts the time on a second line of stationTimeTV.
        String featureStr = photo.getTriggeredTypeString() + "\n";
        String updateTime = photo.getTime();
        String isClean;
        if (photo.isClean()) {
            isClean = "站亭整洁";
        } else {
            isClean = "站亭不整洁";
        }

        holder.stationNoTV.setText(stationNo + " (" + stationName + ")");
        holder.stationTimeTV.setText(featureStr + "时间：" + updateTime);
        holder.cleanTV.setText(isClean);

        final String url = photo.getUrl();
        Picasso.with(context).load(url).into(holder.photoRecordIV);
        // The listener is replaced on every bind, so a recycled row opens the URL of the photo it
        // shows now, not the one it showed before.
        holder.photoRecordIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageScale.class);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.iv_photo_record)
        ImageView photoRecordIV;
        @Bind(R.id.tv_station_no)
        TextView stationNoTV;
        @Bind(R.id.tv_station_time)
        TextView stationTimeTV;
        @Bind(R.id.tv_station_clean)
        TextView cleanTV;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
