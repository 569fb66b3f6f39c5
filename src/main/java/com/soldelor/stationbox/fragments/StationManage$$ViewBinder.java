/*
 * ButterKnife view binder for StationManage. bind resolves each annotated view id in the inflated
 * station layout and assigns it to the target's matching field, and unbind nulls every one of
 * those fields. Ten text views and the roll pager are looked up as required. The four light and
 * capture text views are looked up as optional, so the binder also works with layouts that omit
 * them.
 */
package com.soldelor.stationbox.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.rollviewpager.RollPagerView;
import com.soldelor.stationbox.R;

public class StationManage$$ViewBinder<T extends StationManage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup is followed by a cast to the field's declared type. The quoted
        // string names the field in the error raised when the view is missing or has a different
        // type.
        view = finder.findRequiredView(source, R.id.button2, "field 'button2TV'");
        target.button2TV = finder.castView(view, R.id.button2, "field 'button2TV'");
        view = finder.findRequiredView(source, R.id.button3, "field 'button3TV'");
        target.button3TV = finder.castView(view, R.id.button3, "field 'button3TV'");
        view = finder.findRequiredView(source, R.id.button4, "field 'button4TV'");
        target.button4TV = finder.castView(view, R.id.button4, "field 'button4TV'");
        view = finder.findRequiredView(source, R.id.button5, "field 'button5TV'");
        target.button5TV = finder.castView(view, R.id.button5, "field 'button5TV'");
        view = finder.findRequiredView(source, R.id.button6, "field 'button6TV'");
        target.button6TV = finder.castView(view, R.id.button6, "field 'button6TV'");
        view = finder.findRequiredView(source, R.id.button7, "field 'button7TV'");
        target.button7TV = finder.castView(view, R.id.button7, "field 'button7TV'");
        view = finder.findRequiredView(source, R.id.tv_station_list, "field 'stationListTV'");
        target.stationListTV = finder.castView(view, R.id.tv_station_list, "field 'stationListTV'");
        view = finder.findRequiredView(source, R.id.tv_near_station, "field 'stationNearTV'");
        target.stationNearTV = finder.castView(view, R.id.tv_near_station, "field 'stationNearTV'");
        view = finder.findRequiredView(source, R.id.tv_error_list, "field 'errorListTV'");
        target.errorListTV = finder.castView(view, R.id.tv_error_list, "field 'errorListTV'");
        view = finder.findRequiredView(source, R.id.tv_system_new, "field 'systemNewTV'");
        target.systemNewTV = finder.castView(view, R.id.tv_system_new, "field 'systemNewTV'");
        // findOptionalView returns null instead of failing when the id is missing, so lightOnTV
        // and the next three fields can end up null. Their declarations carry @Nullable to match.
        view = finder.findOptionalView(source, R.id.tv_light_on, null);
        target.lightOnTV = finder.castView(view, R.id.tv_light_on, "field 'lightOnTV'");
        view = finder.findOptionalView(source, R.id.tv_light_off, null);
        target.lightOffTV = finder.castView(view, R.id.tv_light_off, "field 'lightOffTV'");
        view = finder.findOptionalView(source, R.id.tv_take_photo, null);
        target.takePhotoTV = finder.castView(view, R.id.tv_take_photo, "field 'takePhotoTV'");
        view = finder.findOptionalView(source, R.id.tv_take_video, null);
        target.takeVideoTV = finder.castView(view, R.id.tv_take_video, "field 'takeVideoTV'");
        // The roll pager is required because StationManage.onCreateView configures it immediately
        // after binding. A layout without it therefore fails here with a named field rather than
        // later.
        view = finder.findRequiredView(source, R.id.roll_view_pager, "field 'mRollViewPager'");
        target.mRollViewPager = finder.castView(view, R.id.roll_view_pager, "field 'mRollViewPager'");
    }



    @Override public void unbind(T target) {
        // All fifteen fields bound above are cleared, including the roll pager and the optional
        // ones, so the target holds no views from a destroyed layout.
        target.button2TV = null;
        target.button3TV = null;
        target.button4TV = null;
        target.button5TV = null;
        target.button6TV = null;
        target.button7TV = null;
        target.stationListTV = null;
        target.stationNearTV = null;
        target.errorListTV = null;
        target.systemNewTV = null;
        target.lightOnTV = null;
        target.lightOffTV = null;
        target.takePhotoTV = null;
        target.takeVideoTV = null;
        target.mRollViewPager=null;

    }
}
