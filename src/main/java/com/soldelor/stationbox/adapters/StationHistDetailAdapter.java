/*
 * Shows a station's history, one row per StationHistDetail, with the record time, the photos
 * taken, the first reported error and the first recorded video. addStationHistDetail and clear
 * change the list and request a redraw. getView then binds a record into a row whose views are
 * looked up once, through the ButterKnife-bound ViewHolder. Tapping a photo opens ImageScale, and
 * tapping the video preview opens VideoPlay; each receives the media url as the intent's data.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.ImageScale;
import com.soldelor.stationbox.activities.VideoPlay;
import com.soldelor.stationbox.domain.Photo;
import com.soldelor.stationbox.domain.StationHistDetail;
import com.soldelor.stationbox.domain.Video;
import com.soldelor.stationbox.util.Util;

import java.util.ArrayList;
import java.util.List;

public class StationHistDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<StationHistDetail> list = new ArrayList<StationHistDetail>();
    private Context context;

    public StationHistDetailAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null record is dropped, with no redraw.
     */
    public void addStationHistDetail(StationHistDetail detail) {
        if (detail != null) {
            list.add(detail);
            this.notifyDataSetChanged();
        }
    }


    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
    }


    /**
     * Ids equal positions, so they shift whenever the list is cleared.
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
        View view =convertView;
        final ViewHolder viewHolder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_station_error_detail, null, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        StationHistDetail stationHistDetail = list.get(i);
        String recordTimeDate = stationHistDetail.getDate();
        // A missing date clears the text, so a recycled row does not keep the previous record's
        // time.
        if (recordTimeDate !=null){
            String recordTime = Util.toHumanReadableString(recordTimeDate);
            viewHolder.recordTime.setText(recordTime);
        }else{
            viewHolder.recordTime.setText("");
        }


        List<Photo> photos = stationHistDetail.getPhotos();
        // A null list hides the strip, while an empty list leaves it visible but empty. Old
        // children are removed first because a recycled row still holds the images of the record
        // it showed before.
        if (photos !=null){
            viewHolder.stationImagesLL.setVisibility(View.VISIBLE);
            viewHolder.stationImagesLL.removeAllViews();
            for(int j=0;j<photos.size();j++){
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                iv.setPadding(5,5,5,5);
                // Copied to a final local so that each click listener keeps the url of its own
                // photo.
                final String url = photos.get(j).getUrl();
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ImageScale.class);
                        Uri uri =Uri.parse(url);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                });
                // Each thumbnail is scaled to the image_width and image_height dimensions and
                // centre-cropped, so photos of any size fill boxes of the same size.
                Picasso.with(context).load(url).resizeDimen(R.dimen.image_width, R.dimen.image_height).centerCrop().into(iv);
                viewHolder.stationImagesLL.addView(iv);
            }
        }else{
            viewHolder.stationImagesLL.setVisibility(View.GONE);
        }


        List<com.soldelor.stationbox.domain.Error> errorList = stationHistDetail.getErrors();
        // Only the first error of the record is shown, with its time and type on one line and its
        // status text on the next.
        if (errorList !=null &&errorList.size() !=0){
            com.soldelor.stationbox.domain.Error error = errorList.get(0);
            String errorType = error.getErrorType();
            String errorDate = error.getErrorTime();
            String errorStatus = error.getErrorStatusString();
            viewHolder.errorTypeTV.setText(errorDate + " " +errorType+"\n" + errorStatus);
            viewHolder.errorTypeTV.setVisibility(View.VISIBLE);
        }else{
            viewHolder.errorTypeTV.setVisibility(View.GONE);
        }


        List<Video> videoList = stationHistDetail.getVideos();
        // Only the first video is described. The Video turns its trigger type into text, and
        // isClean picks one of two cleanliness labels.
        if (videoList !=null && videoList.size() !=0){
            Video video = videoList.get(0);
            int type = video.getTriggeredType();
            String videoType = video.getTriggeredTypeString(type);
             String videoClean;
            if (video.isClean()){
                videoClean="正常";
             }else{
                videoClean ="不正常";
            }
            String videoTime = Util.toTimeString(video.getTime());
           final String url =video.getUrl();
            viewHolder.videoDescTV.setText("类型: " + videoType +"\n"+"整洁度: "+ videoClean +"\n时间: " +videoTime);
            viewHolder.stationVideoLL.setVisibility(View.VISIBLE);
                // The preview image sits next to the video with a .jpg extension
                String imageUrl = url.replace(".avi",".jpg").replace(".mp4",".jpg");
            Picasso.with(context).load(imageUrl).into(viewHolder.videoIV);
            // The listener is replaced on every bind, so a recycled row opens the video of the
            // record it now shows.
            viewHolder.videoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoPlay.class);
                    Uri uri =Uri.parse(url);
                    intent.setData(uri);
                    context.startActivity(intent);

                }
            });

        }else{

            viewHolder.stationVideoLL.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * ButterKnife fills these fields from the ids in the Bind annotations when the constructor
     * runs.
     */
    class ViewHolder {
        @Bind(R.id.ll_station_image)
        LinearLayout stationImagesLL;

        @Bind(R.id.ll_station_video)
        LinearLayout stationVideoLL;

        @Bind(R.id.tv_record_time)
        TextView recordTime;

        @Bind(R.id.tv_station_error_type)
        TextView errorTypeTV;

        @Bind(R.id.iv_station_video)
        ImageView videoIV;

        @Bind(R.id.tv_video_desc)
        TextView videoDescTV;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
