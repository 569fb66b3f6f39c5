// Stand-in for com.jauker.widget.BadgeView: a small TextView laid over a target view. The target
// is put in a FrameLayout in its own place (a FrameLayout target holds the badge itself), and the
// badge sits in it at the given gravity and margins (dp). It hides itself on empty text unless
// setHideOnNull(false).
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {
    private boolean hideOnNull = true;
    private int badgeGravity = Gravity.TOP | Gravity.END;
    private final int[] margins = new int[4];

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(9));
        shape.setColor(Color.RED);
        setBackground(shape);
        setMinWidth(dp(18));
        setMinHeight(dp(18));
        updateVisibility();
    }

    public void setHideOnNull(boolean hide) {
        hideOnNull = hide;
        updateVisibility();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateVisibility();
    }

    private void updateVisibility() {
        // Runs from TextView's constructor too, before the fields are set; hideOnNull is false then.
        setVisibility(hideOnNull && TextUtils.isEmpty(getText()) ? GONE : VISIBLE);
    }

    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        applyLayout();
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        margins[0] = dp(left);
        margins[1] = dp(top);
        margins[2] = dp(right);
        margins[3] = dp(bottom);
        applyLayout();
    }

    public void setTargetView(TabWidget tabs, int tabIndex) {
        setTargetView(tabs.getChildTabViewAt(tabIndex));
    }

    public void setTargetView(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        FrameLayout holder;
        ViewParent parent = target.getParent();
        if (target instanceof FrameLayout) {
            holder = (FrameLayout) target;
        } else if (parent instanceof Holder) {
            holder = (Holder) parent;
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            holder = new Holder(getContext());
            holder.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            group.addView(holder, index, lp);
        } else {
            return;
        }
        holder.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayout();
    }

    private void applyLayout() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = badgeGravity;
            lp.setMargins(margins[0], margins[1], margins[2], margins[3]);
            setLayoutParams(lp);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // The FrameLayout put in a target's place, so later badges for that target join it.
    private static class Holder extends FrameLayout {
        Holder(Context context) {
            super(context);
        }
    }
}
