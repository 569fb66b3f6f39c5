/*
 * Shows each video entry as a cover image and opens the player when it is tapped. getView reuses
 * rows through a ViewHolder that caches the image view. It then works out the cover address from
 * the video address, loads it with Picasso, and sets a click that starts VideoPlay with the video
 * address as the intent data. The list is kept as passed in, so changes to it show after the
 * caller refreshes the adapter.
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

import com.squareup.picasso.Picasso;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.GetZhiBoBean;
import com.soldelor.stationbox.activities.VideoPlay;

import java.util.List;

/**
 * 视频列表适配器
 *
 */
public class AirPlayerAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context mcontext;
    private List<GetZhiBoBean.DatasBean> getZhiBoBeanList;

    public AirPlayerAdapter(Context context, List<GetZhiBoBean.DatasBean> getZhiBoBeanList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mcontext = context;
        this.getZhiBoBeanList = getZhiBoBeanList;

    }

    @Override
    public int getCount() {
        return getZhiBoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return getZhiBoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            // Inflated without a parent, so the layout parameters of the item layout's root are
            // not applied.
            convertView = mInflater.inflate(R.layout.item_video_player, null);
            holder = new ViewHolder();
            holder.recordIV1 = (ImageView) convertView.findViewById(R.id.iv_video_record1);
            Log.d("wu", "getView: 111------------");


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each entry must have a non-null url, since replace is called on it directly.
        final GetZhiBoBean.DatasBean video = getZhiBoBeanList.get(position);
        String url = video.getUrl();
        // 由视频地址推出封面图地址
        String imageUrl = url.replace(".m3u8", ".jpg").replace(".mp4", ".jpg");
        Log.d("DEBUG", imageUrl);
        Picasso.with(mcontext).load(imageUrl).into(holder.recordIV1);
        // The listener is set again on every bind, so a recycled row opens the video at its
        // current position, not the one it first showed.
        holder.recordIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, VideoPlay.class);

                //设置视频的播放地址
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                mcontext.startActivity(intent);
            }
        });

        return convertView;
    }


    class ViewHolder {
        public FrameLayout linearLayout1;
        public FrameLayout linearLayout2;
        public FrameLayout linearLayout3;
        ImageView recordIV1;
        ImageView recordIV2;
        ImageView recordIV3;
    }
}
