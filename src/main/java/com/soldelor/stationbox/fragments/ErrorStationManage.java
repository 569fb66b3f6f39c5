/*
 * Fragment that inflates the station error layout and binds it with ButterKnife. At class load it
 * also builds a detail URL template from the filter condition list.
 */
package com.soldelor.stationbox.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.ConditionAdapter;

public class ErrorStationManage extends Fragment implements View.OnClickListener{

    public ErrorStationManage() {
    }
    private static  String INQUIRE_URL_MALFUNCTION = "mobile/error/";
    private static String[] filterConditions={
            "id"};
    private static String FAULT_URL_ID = "mobile/error/?/detail/";
    // Appends a ":<condition>" segment for each filter condition
    static {
        // With the single condition "id", FAULT_URL_ID ends up as "mobile/error/?/detail/:id";
        // adding a condition to filterConditions appends one more ":name" segment in array order.
        for(String condition:filterConditions){
            FAULT_URL_ID+=":"+condition;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated against the container but not attached (false), because the
        // fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.activity_station_error, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
    private ConditionAdapter conditionAdapter;
    private String[] sortConditions = {"站亭编号"};
    @Override
    public void onClick(View v) {

        getUserVisibleHint();
    }

}
