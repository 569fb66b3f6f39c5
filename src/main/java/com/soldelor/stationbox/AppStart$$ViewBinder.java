/*
 * Fills AppStart's three string fields from resources when ButterKnife.bind runs: it gets a
 * Context from the finder and source, then looks up each string id. Unbinding has nothing to
 * release.
 */
package com.soldelor.stationbox;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

public class AppStart$$ViewBinder<T extends AppStart> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.appStatusStr = res.getString(R.string.app_status);
    target.versionNameStr = res.getString(R.string.version_name);
    target.titleManage = res.getString(R.string.title_station_mange);
  }

  @Override public void unbind(T target) {
  }
}
