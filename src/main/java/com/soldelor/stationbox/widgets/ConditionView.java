/*
 * Text view used as a toggleable filter chip: setCondition stores the flag and swaps between the
 * pressed and normal backgrounds so the look matches isCondition, and setFilterType 1 disables the
 * view while other types leave it as is.
 */
package com.soldelor.stationbox.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

import com.soldelor.stationbox.R;

public class ConditionView extends AppCompatTextView {
    private boolean isCondition = false;

    public ConditionView(Context context) {
        super(context);
    }

    public void setCondition(boolean isCondition) {
        this.isCondition = isCondition;
        if (this.isCondition) {
            setBackgroundResource(R.drawable.bg_filter_condition_pressed);
        } else {
            setBackgroundResource(R.drawable.bg_filter_condition);
        }
    }

    public void setFilterType(int type){
        if(type == 1) this.setEnabled(false);
    }

    public boolean isCondition() {
        return this.isCondition;
    }
}
