/*
 * Shows a growing list of station errors in a ListView. Callers fill it through addError or addAll
 * and empty it with clear, and each of these notifies the view. getView then reuses or inflates a
 * row, keeps its ViewHolder in the view tag, and fills the four text fields from the Error and its
 * Station.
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
import com.soldelor.stationbox.domain.Error;
import com.soldelor.stationbox.domain.Station;

import java.util.ArrayList;
import java.util.List;

public class ErrorAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing store read by getCount, getItem and getView. getErrors hands out this same list, so
	 * changes made through it skip notifyDataSetChanged.
	 */
	private List<Error> list = new ArrayList<>();

	public ErrorAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}

	public void addError(Error error){
		// A null error is dropped here, so getView never meets one through this path; addAll
		// appends its argument without such a check.
		if (error==null){
			return;
		}
		list.add(error);
		notifyDataSetChanged();
	}

	public List<Error> getErrors() {
		return list;
	}

	public void addAll(List<Error> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}


	class ViewHolder{

		@Bind(R.id.tv_station_title)
		TextView titleTV;
		@Bind(R.id.tv_station_location)
		TextView locationTV;
		@Bind(R.id.tv_station_error)
		TextView errorTV;
		@Bind(R.id.error_status)
		TextView statusTV;
		public ViewHolder(View view) {
			ButterKnife.bind(this,view);
		}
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
		// The position doubles as the id, so ids shift when items are cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so only new rows pay for inflation
		// and view lookup.
		if(convertView == null){
			view = inflater.inflate(R.layout.item_error_station, null,false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		Error error = list.get(position);
		Station station = error.getStation();
		String stationName = station.getStationName();
		String systemNumber = station.getSystemNumber();
		// Location joins area, region and road with single spaces; for example area A, region B
		// and road C gives "A B C".
		String location = station.getArea()+" "+station.getRegion()+" "+station.getRoad();
		String errorType = error.getErrorType();
		String errorTime = error.getErrorTime();
		String status = error.getErrorStatusString();
		// Title is the system number followed by the name in parentheses; for example 12 and North
		// gives "12(North)".
		holder.titleTV.setText(systemNumber+"("+stationName+")");
		holder.locationTV.setText(location);
		holder.statusTV.setText(status);
		holder.errorTV.setText(errorType+" "+errorTime);
		return view;
	}

}
