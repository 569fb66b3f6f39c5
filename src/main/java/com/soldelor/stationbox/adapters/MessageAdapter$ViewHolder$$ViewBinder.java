/*
 * Attaches the single message TextView of a MessageAdapter row holder. bind finds the required
 * tv_message view in source and casts it into messageTV. unbind nulls that field so the holder no
 * longer references the row.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class MessageAdapter$ViewHolder$$ViewBinder<T extends MessageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_message, "field 'messageTV'");
    target.messageTV = finder.castView(view, R.id.tv_message, "field 'messageTV'");
  }

  @Override public void unbind(T target) {
    target.messageTV = null;
  }
}
