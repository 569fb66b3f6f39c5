/*
 * Looks up the three views an AirPlayer needs inside the given source, casts them and stores them
 * in its fields, then clears those fields again on unbind.
 */
package com.soldelor.stationbox.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class AirPlayer$$ViewBinder<T extends com.soldelor.stationbox.activities.AirPlayer>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // Each lookup is required: the finder fails rather than returning null when the id is absent,
    // and the description string names the field in that failure.
    View view = (View)finder.findRequiredView(source, R.id.lv_battery, "field 'playerLV'");
    target.playerLV = ((ListView) finder.castView(view, R.id.lv_battery, "field 'playerLV'"));
    view = (View)finder.findRequiredView(source, R.id.rl_refresh, "field 'refreshLayout'");
    target.refreshLayout = ((SwipeRefreshLayout)finder.castView(view, R.id.rl_refresh, "field 'refreshLayout'"));
    view = (View)finder.findRequiredView(source, R.id.dl_layout, "field 'drawerLayout'");
    target.drawerLayout = ((RelativeLayout)finder.castView(view, R.id.dl_layout, "field 'drawerLayout'"));
  }

  public void unbind(T target)
  {
    // Nulling the fields drops the activity's references to its views so they can be released once
    // the activity no longer uses them.
    target.playerLV = null;
    target.refreshLayout = null;
    target.drawerLayout = null;
  }
}
