/*
 * Backs a ListView of CommonNotification messages, one text row each. addMessage appends non-null
 * items, remove drops the first item of a given type and clear empties the list, and each of them
 * calls notifyDataSetChanged so the view refreshes. getView recycles rows through a tagged
 * ViewHolder and fills one TextView per row.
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
import com.soldelor.stationbox.domain.CommonNotification;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter{


	private Context context;
	private LayoutInflater inflater;
	private List<CommonNotification> commonNotifications = new ArrayList<>();

	public MessageAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addMessage(CommonNotification commonNotification){
		if (commonNotification!=null){
			commonNotifications.add(commonNotification);
			notifyDataSetChanged();
		}
	}

	/**
	 * Scans in order, removes only the first notification whose type equals id, then stops. The
	 * view is notified even when nothing matched.
	 */
	public void remove(int id) {
		for (int i=0;i<commonNotifications.size();i++){
			// Matching is on getType, not on list position, so the id argument is a notification
			// type.
			if (commonNotifications.get(i).getType()==id){
				commonNotifications.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void clear(){
		commonNotifications.clear();
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return commonNotifications.size();
	}
	@Override
	public Object getItem(int position) {
		return commonNotifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		@Bind(R.id.tv_message)
		TextView messageTV;

		public ViewHolder(View view) {
			ButterKnife.bind(this,view);
		}

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if(convertView == null){
			view = inflater.inflate(R.layout.item_list_message, null,false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		CommonNotification commonNotification = commonNotifications.get(position);
		// The message text stacks system number, error type and error time on three lines; for
		// example 7, "offline" and "08:00" gives "7\noffline\n08:00".
		int title = commonNotification.getSysteim_number();
		String content = commonNotification.getError_type();
		String time = commonNotification.getError_time();
		String msg = title+"\n"+content+"\n"+time;
		holder.messageTV.setText(msg);
		return view;
	}

}
