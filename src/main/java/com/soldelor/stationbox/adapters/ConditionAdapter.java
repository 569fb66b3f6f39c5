/*
 * Builds a filter form as list rows and gathers the user's choices into conditionMap, which
 * callers read through getConditionMap. Besides one row per Condition, up to three extra rows can
 * be switched on: a radio row choosing between condition filtering (filterItemType 0) and nearby
 * stations (1), a row with system and site number boxes, and a date-range footer that is always
 * the last row. getView checks these in that order, then maps any other position back into list by
 * subtracting one for each enabled extra row. Row listeners write straight into conditionMap and
 * filterItemType, so the position and id setters should run before rows are shown.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.wefika.flowlayout.FlowLayout;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.Condition;
import com.soldelor.stationbox.domain.tool.ConditionEnum;
import com.soldelor.stationbox.widgets.ConditionView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：过滤选项
 */
public class ConditionAdapter extends BaseAdapter {
    //适配器布局转换
    private LayoutInflater inflater;
    //用于展示的适配器上下文
    private Context context;
    //用于存放过滤的条件参数
    private Map<String, Object> conditionMap = new HashMap<>();
    //过滤的条件列表
    private List<Condition> list = new ArrayList<>();
    //是否开启选项的第一条为单选框
    private boolean isFirstItemRG = false;
    //是否开启时间过滤，默认否
    private boolean isTimeFilter = false;
    //是否开启系统编号搜索
    private boolean isSearchEnabled = false;
    //设置第一条单选按钮，位于过滤选项的第几位，默认为-1
    private int firstItemRG = -1;
    //设置第几个搜索编号的选项
    private int searchPosition = -1;
    //默认显示的日期，前（defaultPre）天
    private int defaultPre = 7;
    //时间过滤的标题
    private String happenTimeString = "发生时间";
    //起始时间选项
    private int startTimeId = 0;
    //终止时间选项
    private int endTimeId = 0;

    /**
     * Returns the live map, not a copy; keys are ConditionEnum parameter names and values are
     * Integer choices or the String text and dates entered in rows.
     */
    public Map<String, Object> getConditionMap() {
        return conditionMap;
    }

    /**
     * 0 means condition filtering and 1 means nearby stations; the radio row changes it, and it
     * decides whether the date pickers are enabled and how chips are styled.
     */
    private int filterItemType = 0;
    private AppContext appContext;

    public void setHappenTime(String happenTime) {
        this.happenTimeString = happenTime;
    }

    public void setDefaultPre(int defaultPre) {
        this.defaultPre = defaultPre;
    }

    /**
     * Sets the row position of the radio row; the boolean overload below decides whether that row
     * exists at all.
     */
    public void setFirstItemRG(int firstItemRG) {
        this.firstItemRG = firstItemRG;
    }

    /**
     * Picks the ConditionEnum.getById key for the start date; set it before the user changes a
     * date.
     */
    public void setStartTimeId(int startTimeId) {
        this.startTimeId = startTimeId;
    }

    /**
     * Works like the start id but picks the key for the end date.
     */
    public void setEndTimeId(int endTimeId) {
        this.endTimeId = endTimeId;
    }

    public int getStartTimeId() {
        return startTimeId;
    }

    public int getEndTimeId() {
        return endTimeId;
    }

    /**
     * Unlike reset, this empties the choices without redrawing, so chips on screen keep their
     * selected look.
     */
    public void clearCondition() {
        conditionMap.clear();
    }

    /**
     * 设置是否开启第一条为单选按钮，用于切换筛选列表
     */
    public void setFirstItemRG(boolean firstItemRG) {
        isFirstItemRG = firstItemRG;
    }

    public boolean isFirstItemRG() {
        return isFirstItemRG;
    }

    /**
     * 设置是否开启填写系统编号编辑框
     */
    public void setSearchEnabled(boolean isSearchEnabled) {
        this.isSearchEnabled = isSearchEnabled;
    }

    public void setSearchPosition(int position) {
        this.searchPosition = position;
    }

    public boolean isSearchEnabled() {
        return isSearchEnabled;
    }

    /**
     * 设置是否开启时间过滤
     */
    public void setTimeFilter(boolean isTimeFilter) {
        this.isTimeFilter = isTimeFilter;
    }

    public boolean isTimeFilter() {
        return isTimeFilter;
    }

    /**
     * 构造函数，就是需要一个上下文
     */
    public ConditionAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        appContext = (AppContext) context.getApplicationContext();
        filterItemType = 0;
    }

    /**
     * 把条件添加到集合中
     */
    public void addCondition(Condition condition) {
        // A null condition is ignored and causes no refresh.
        if (condition != null) {
            list.add(condition);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 清空过滤集合
     */
    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 清空过滤条件
     */
    public void reset() {
        // The redraw rebuilds every chip unselected, so the cleared map and the screen agree
        // again.
        conditionMap.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Each enabled extra row adds one: with three conditions and the radio row, search row and
        // date footer all on, the count is 6.
        int count;
        if (isTimeFilter) {
            count = list.size() + 1;
        } else {
            count = list.size();
        }

        if (isFirstItemRG) {
            count += 1;
        }

        if (isSearchEnabled) {
            count += 1;
        }
        return count;

    }

    @Override
    public boolean areAllItemsEnabled() {
        // All rows report disabled, so the list itself never selects or clicks a row; taps are
        // handled by the buttons, boxes and chips inside them.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Object getItem(int position) {
        // Indexes list by the raw row position, without the offsets that getView subtracts for
        // extra rows.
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

    public void typeArray(boolean isClicksOrWarnings) {
    }

    /**
     * Row position of the number box last touched, -1 until one is touched; it is kept across
     * redraws so focus can be given back.
     */
    private int index = -1;

    /**
     * ListView的Item布局
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Special rows are inflated anew on every call and never reuse convertView, so their
        // listeners and checked states are set up from scratch each time.
        if (isFirstItemRG && position == firstItemRG) {
            //包含两个按钮，一个是条件过滤、另一个是附近站点
            view = inflater.inflate(R.layout.item_rg_filter, null, false);
            RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_filter);
            RadioButton radioButtonFilter = (RadioButton) view.findViewById(R.id.rb_condition_filter);
            final RadioButton radioButtonNearby = (RadioButton) view.findViewById(R.id.rb_nearby_station);
            radioButtonFilter.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    if (b) {
                        filterItemType = 0;
                    }
                }
            });
            // Choosing nearby needs GPS. With GPS off the choice is undone and location settings
            // open; otherwise locating starts and all rows redraw for type 1. Unchecking it does
            // nothing here.
            radioButtonNearby.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    if (!b) return;
                    if (b) {
                        filterItemType = 1;
                    }
                    //获取当前GPS连接是否打开状态
                    if (!appContext.isGpsEnable()) {
                        //设置默认选项为条件过滤
                        // Posted, as the group, told of this check after this listener, would undo
                        // a check made here. Checking the filter button fires its listener, which
                        // sets filterItemType back to 0.
                        buttonView.post(new Runnable() {
                            @Override
                            public void run() {
                                radioButtonFilter.setChecked(true);
                            }
                        });
                        // Nearby is unchecked at once, which calls this listener again with false
                        // so it returns early; the filter button is checked later by the posted
                        // task.
                        radioButtonNearby.setChecked(false);
                        //该切换过滤条件要打开GPS
                        Toast.makeText(context, "请打开GPS，以提高定位精确度", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Needed because the adapter's context need not be an Activity, and
                        // starting an activity from any other context requires a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        appContext.startLocating();
                        ConditionAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            //根据过滤类型初始化单选按钮的选中状态
            if (filterItemType == 1) {
                radioButtonNearby.setChecked(true);
                radioButtonFilter.setChecked(false);
            } else {
                radioButtonNearby.setChecked(false);
                radioButtonFilter.setChecked(true);
            }

        } else if (isSearchEnabled && position == searchPosition) {
            //包含系统编号和站点编号编辑框
            view = inflater.inflate(R.layout.item_system_number, null, false);
            // Both boxes write their text into conditionMap on every edit and record this row as
            // index when touched.
            final EditText searchET = (EditText) view.findViewById(R.id.et_system_number);
            final EditText SiteET = (EditText) view.findViewById(R.id.et_site_number);

            searchET.setFocusable(true);
            searchET.requestFocus();

            if (filterItemType == 1) {
                searchET.setEnabled(true);
            }

            //记录最后触摸的编辑框所在位置，刷新后恢复焦点
            searchET.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });
            // The focus requested above is dropped and taken again only when index matches this
            // row, so after a redraw the number row the user last touched gets focus back.
            searchET.clearFocus();
            if (index != -1 && index == position) {
                searchET.requestFocus();
            }
            searchET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //如果搜索框的参数更改、则移除之前搜索关键字值、并把新的关键字添加到map中
                    conditionMap.remove(ConditionEnum.SYSTEM_NUMBER.getParamName());
                    // The full current text is stored, including an empty string after everything
                    // is deleted, so the key stays present once the box has been edited.
                    conditionMap.put(ConditionEnum.SYSTEM_NUMBER.getParamName(), s.toString());
                }
            });

            SiteET.setFocusable(true);
            SiteET.requestFocus();
            if (filterItemType == 1) {
                SiteET.setEnabled(true);
            }

            SiteET.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });
            SiteET.clearFocus();
            if (index != -1 && index == position) {
                SiteET.requestFocus();
            }
            SiteET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //如果搜索框的参数更改、则移除之前搜索关键字值、并把新的关键字添加到map中
                    conditionMap.remove(ConditionEnum.SITE_NUMBER.getParamName());
                    // Same as the system number box, under the SITE_NUMBER parameter name.
                    conditionMap.put(ConditionEnum.SITE_NUMBER.getParamName(), s.toString());
                }
            });


        } else if (isTimeFilter && position == getCount() - 1) {
            view = inflater.inflate(R.layout.footer_filter_condition, null, false);
            TextView happenTime = (TextView) view.findViewById(R.id.happen_time);
            happenTime.setText(happenTimeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            final DatePicker start = (DatePicker) view.findViewById(R.id.dp_start_time);
            final DatePicker end = (DatePicker) view.findViewById(R.id.dp_end_time);
            //初始化"截止"为当前日期
            end.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Calendar months start at 0, hence the +1, and the end date gets 23:59:59 so
                    // the whole last day is included: day 5 of the first month gives year-1-5
                    // 23:59:59, with nothing zero-padded.
                    String endTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 23:59:59";
                    conditionMap.put(ConditionEnum.getById(endTimeId).getParamName(), endTime);
                }
            });
            //初始化"从"为（defaultPre）天前的日期
            int day = calendar.get(Calendar.DATE);
            // The calendar is lenient, so going below day 1 rolls into the previous month: on day
            // 3 with defaultPre 7 the date becomes day -4, which resolves to seven days earlier in
            // the prior month.
            calendar.set(Calendar.DATE, day - defaultPre);
            // Date entries reach conditionMap only after the user changes a picker; init sets the
            // starting dates without calling these listeners.
            start.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Start dates carry no time part, unlike end dates, and are stored under the
                    // key picked by setStartTimeId.
                    String startTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    conditionMap.put(ConditionEnum.getById(startTimeId).getParamName(), startTime);
                }
            });

            //过滤类型为1时，时间过滤不可点击
            if (filterItemType == 1) {
                start.setEnabled(false);
                end.setEnabled(false);
            } else {
                start.setEnabled(true);
                end.setEnabled(true);
            }


        } else {

            ViewHolder viewHolder;
            // Special rows are inflated with no tag, so this check keeps them from being reused as
            // condition rows.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                view = inflater.inflate(R.layout.item_filter_condition, null, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Shifts past the radio and search rows, taking both to sit before the condition rows:
            // with both on, position 2 maps to list index 0.
            int pos = position;
            if (isFirstItemRG) {
                pos -= 1;
            }
            if (isSearchEnabled) {
                pos -= 1;
            }
            // A condition row placed ahead of an extra row would come out negative; it is shown as
            // the first condition instead.
            if (pos < 0) {
                pos = 0;
            }
            Condition condition = list.get(pos);
            final ConditionEnum conditionEnum = condition.getConditionEnum();
            String title = conditionEnum.getTitle();
            List<Map<String, Integer>> conditions = condition.getConditions();
            viewHolder.filterTitleTV.setText(title);
            // A recycled holder still has the previous row's chips, so they are removed before
            // rebuilding.
            viewHolder.filterContentFL.removeAllViews();
            for (int i = 0; i < conditions.size(); i++) {
                final Map<String, Integer> map = conditions.get(i);
                String contentText = null;
                // With one entry this is that entry's only key; with several it is whichever key
                // the map yields last, and with none the text stays null.
                for (String str : map.keySet()) {
                    contentText = str;
                }
                ConditionView conditionTV = new ConditionView(context);
                // Every chip starts unselected on each bind, whatever conditionMap already holds.
                conditionTV.setCondition(false);
                conditionTV.setGravity(Gravity.CENTER);
                conditionTV.setClickable(true);
                conditionTV.setText(contentText);
                if (conditionTV instanceof ConditionView) {
                    conditionTV.setCondition(false);
                }
                //设置过滤类型（0为条件过滤，1为附近站点）
                conditionTV.setFilterType(filterItemType);
                final ViewHolder holder = viewHolder;
                // Selection is single per row: all chips in this FlowLayout are unselected, the
                // tapped one is selected, and its value, looked up by its text, is put under the
                // condition's parameter name.
                conditionTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = holder.filterContentFL.getChildCount();
                        for (int j = 0; j < count; j++) {
                            View mView = holder.filterContentFL.getChildAt(j);
                            if (mView instanceof ConditionView) {
                                ConditionView filterConditionTV = (ConditionView) mView;
                                filterConditionTV.setCondition(false);
                            }
                        }
                        ConditionView conditionView = (ConditionView) v;
                        conditionView.setCondition(true);

                        String key = conditionView.getText().toString();
                        // For a map of Done to 1, tapping Done stores 1; a chip whose text has no
                        // key stores null.
                        Integer filter = map.get(key);
                        conditionMap.put(conditionEnum.getParamName(), filter);
                    }
                });
                // Added at index i so the chips keep the order of getConditions.
                viewHolder.filterContentFL.addView(conditionTV, i, new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        return view;
    }

    class ViewHolder {
        @Bind(R.id.tv_filter_title)
        TextView filterTitleTV;
        @Bind(R.id.fl_filter_content)
        FlowLayout filterContentFL;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
