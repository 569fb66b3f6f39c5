/*
 * Feeds an expandable list of operation notifications, appended one at a time through
 * addNotificationMsg, which notifies the view. Group headers are recycled with a tagged
 * GroupViewHolder and show two text lines built from each NotificationMsg. The child count is 0 or
 * 1, depending on whether the message has stations. Group and child ids are plain positions and
 * hasStableIds reports false, so the list cannot keep expansion state by id across changes.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.NotificationMsg;
import com.soldelor.stationbox.domain.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Each group is one operation. Its header shows the action, the time and the success, failed and
 * total counts, and its one child row lists the stations of that operation.
 */
public class NotificationMsgAdapter  extends BaseExpandableListAdapter{

	private List<NotificationMsg> notificationMsgs = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	
	public NotificationMsgAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Appends without checking for null, while getChildrenCount and getGroupView dereference each
	 * entry.
	 */
	public void addNotificationMsg(NotificationMsg notificationMsg){
		notificationMsgs.add(notificationMsg);
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return notificationMsgs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An operation with no stations gets no child, so its group expands to nothing; otherwise
		// one child stands for the whole station list.
		return notificationMsgs.get(groupPosition).getStations().isEmpty() ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return notificationMsgs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the stations list with childPosition; since a group has at most one child, this
		// yields the first station.
		return notificationMsgs.get(groupPosition).getStations().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	class GroupViewHolder{
		@Bind(R.id.tv_operation)
		TextView operationTV;
		@Bind(R.id.tv_operation_result)
		TextView resultTV;
		public GroupViewHolder(View view) {
			ButterKnife.bind(this,view);
		}
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupView=null;
		GroupViewHolder holder=null;
		if(convertView==null){
			groupView=inflater.inflate(R.layout.item_system_new, null,false);
			holder= new GroupViewHolder(groupView);
			groupView.setTag(holder);
		}else{
			groupView = convertView;
			holder = (GroupViewHolder) groupView.getTag();
		}
		NotificationMsg msg = notificationMsgs.get(groupPosition);
		String desc = msg.getActionDesc();
		String time = msg.getActionTime();
		StringBuilder operationSB = new StringBuilder();
		// The first header line holds the operation label and description, three spaces, then the
		// time label and time.
		operationSB.append("操作：").append(desc).append("   ").append("时间：").append(time);
		int success = msg.getSuccess();
		int failed = msg.getFailed();
		int total = msg.getTotal();
		StringBuilder resultSB = new StringBuilder();
		// The second header line holds the success, failed and total counts, each after its label
		// and two spaces apart; for example 3, 1 and 4 fill the three slots in that order.
		resultSB.append("成功：").append(success).append("  ").append("失败：").append(failed).append("  ").append("总数：").append(total);
		holder.operationTV.setText(operationSB.toString());
		holder.resultTV.setText(resultSB.toString());
		return groupView;
	}

	/**
	 * Builds a fresh TextView on every call and ignores convertView and childPosition. The group's
	 * one child row lists all its stations.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		List<Station> stations = notificationMsgs.get(groupPosition).getStations();
		StringBuilder stationSB=new StringBuilder();
		
		// Separator trace: for stations A, B, C, D and E, the test i%3==0 puts a newline after
		// indices 0 and 3 and ", " after the others, giving "A\nB, C, D\nE, ".
		for(int i=0;i<stations.size();i++){
			String stationName = stations.get(i).getStationName();
			stationSB.append(stationName);
			if(i%3==0){
				stationSB.append("\n");
			}else{
				stationSB.append(", ");
			}
		}
		TextView stationsTV = new TextView(context);
		// setPadding takes pixels and setTextSize(float) takes sp, so the row has 5 px padding and
		// 16 sp text.
		stationsTV.setPadding(5, 5, 5, 5);
		stationsTV.setTextSize(16);
		stationsTV.setText(stationSB.toString());
		return stationsTV;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
