/*
 * Lists station photos, and each row shows the station's system number and name and loads the
 * photo from its URL. Tapping the image opens ImageScale with that URL as the intent data. Rows
 * come from list, which addPhoto, addAll and addCondition fill and clear empties, each notifying
 * the view. The remaining flags and ids are only stored and read back through setters and getters,
 * except that the time filter, isFirstItemRG and search flags each raise getCount by one.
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
import com.soldelor.stationbox.domain.Condition;
import com.soldelor.stationbox.domain.Photo;
import com.soldelor.stationbox.domain.Station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternetAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<Photo> list = new ArrayList<Photo>();
	/**
	 * Only reset touches this map, clearing it and notifying the view.
	 */
	private Map<String,Object> conditionMap = new HashMap<String, Object>();
	private boolean isFirstItemRG = false;
	private boolean isTimeFilter = false;
	private boolean isSearchEnabled = false;
	private int firstItemRG = -1;
	private int defaultPre=7;
	private String happenTimeString = "发生时间";
	private int startTimeId = 0;
	private int endTimeId = 0;
	private int filterItemType = 0;
	private int index = -1;
	

	
	/**
	 * 
	 * @param happenTime:item name
	 */
	public void setHappenTime(String happenTime){
		this.happenTimeString = happenTime;
	}
	
	public void setDefaultPre(int defaultPre){
		this.defaultPre = defaultPre;
	}
	
	/**
	 * The two setFirstItemRG overloads write different fields: this int version sets firstItemRG,
	 * while the boolean one sets the isFirstItemRG flag that getCount reads.
	 */
	public void setFirstItemRG(int position){
		this.firstItemRG = position;
	}

	public void setStartTimeId(int startTimeId){
		this.startTimeId=startTimeId;
	}
	
	public void setEndTimeId(int endTimeId){
		this.endTimeId=endTimeId;
	}
	
	public int getStartTimeId(){
		return startTimeId;
	}
	public int getEndTimeId(){
		return endTimeId;
	}
	public void setFirstItemRG(boolean b){
		this.isFirstItemRG = b;
	}
	
	public boolean isFirstItemRG(){
		return isFirstItemRG;
	}
	
	public void setSearchEnabled(boolean isEnabled){
		this.isSearchEnabled = isEnabled;
	}
	
	public void setSearchPosition(int position){
	
	}
	
	public boolean isSearchEnabled(){
		return isSearchEnabled;
	}
	
	public void setTimeFilter(boolean isTimeFilter){
		this.isTimeFilter=isTimeFilter;
	}
	
	public boolean isTimeFilter(){
		return this.isTimeFilter;
	}

	
	
	public InternetAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addCondition(Condition condition){
		if(condition==null)
			return;
		list.add(condition);
		  notifyDataSetChanged();
	}
	
	public void reset(){
		conditionMap.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * The count starts at the list size and adds one each for the time filter, isFirstItemRG and
	 * search flags; for example, five photos with all three flags set gives 8.
	 */
	@Override
	public int getCount() {
		int resultLength=0;
		if(isTimeFilter){
			resultLength+=list.size()+1;
		}else{
			resultLength+=list.size();
		}
		
		if(isFirstItemRG){
			resultLength++;
		}
		
		if(isSearchEnabled){
			resultLength++;
		}
		return resultLength;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Returning false for every row, together with areAllItemsEnabled, keeps the list from
	 * treating rows as clickable; taps reach only the image's own listener.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public int getFilterItemType() {
		return filterItemType;
	}

	public void setFilterItemType(int filterItemType) {
		this.filterItemType = filterItemType;
	}
	
	public void addPhoto(Photo photo){
		if(photo==null)
			return;
		list.add(photo);
		notifyDataSetChanged();
	}

	public void addAll(List<Photo> photos) {
		list.addAll(photos);
		notifyDataSetChanged();
	}
	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}

	class ViewHolder{
		@Bind(R.id.iv_station_image1)
		ImageView photoIV;
		@Bind(R.id.tv_station_name1)
		TextView station1TV;
		@Bind(R.id.tv_is_online1)
		TextView lineTV;
		public ViewHolder(View view) {
			ButterKnife.bind(this,view);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// Same recycling as the other adapters: the holder rides in the view tag, so only new rows
		// are inflated.
		if(convertView == null){
			view = inflater.inflate(R.layout.item_station_error, null,false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		Photo photo = list.get(position);
		Station station = photo.getStation();
		String systemNumber = station.getSystemNumber();
		String stationName = station.getStationName();
		String triggeredType  = photo.getTriggeredTypeString()+"\n";
		String time = photo.getTime();
		holder.station1TV.setText(systemNumber+" ("+stationName+")");
		//加载图片
		final String url = photo.getUrl();
		// Picasso loads the URL into the recycled ImageView. url is final so that the click
		// listener below can capture it.
		Picasso.with(context).load(url).into(holder.photoIV);
		// A new listener replaces the old one on each bind, so a reused row opens the photo of its
		// current position, not the one it showed before.
		holder.photoIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts ImageScale from the adapter's context, with the photo URL carried as the
				// intent's data URI.
				Intent intent = new Intent(InternetAdapter.this.context, ImageScale.class);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				InternetAdapter.this.context.startActivity(intent);
			}
		});
		return view;
	}

}
