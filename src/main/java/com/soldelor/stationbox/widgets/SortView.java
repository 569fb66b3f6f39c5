/*
 * Clickable header that cycles a sort direction and shows a matching arrow. Each constructor
 * inflates a text and image row into the layout. Each click runs performClick, which advances
 * currentState before the click listeners run, so a listener reading getCurrentState sees the new
 * state. setNextState() maps no sort and down to up and up to down, then setNextState(int) picks
 * the icon from the state being left before storing the new one; setNotSort resets to no sort with
 * its own icon.
 */
package com.soldelor.stationbox.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelor.stationbox.R;

public class SortView extends LinearLayout {
    public final static int STATE_DOWN = -1;
    public final static int STATE_NO_SORT = 0;
    public final static int STATE_UP = 1;

    private ImageView sortIV;
    private TextView sortTV;
    private Context context;
    private LayoutInflater inflater;

    private int currentState = STATE_NO_SORT;

    public SortView(Context context) {
        super(context);
        initSortTextView(context);
    }

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSortTextView(context);
    }

    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSortTextView(context);
    }

    private void initSortTextView(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, then added with MATCH_PARENT on both axes, so the row fills
        // this layout.
        View view = inflater.inflate(R.layout.sortview, null, false);
        sortIV = (ImageView) view.findViewById(R.id.iv_sort_view);
        sortTV = (TextView) view.findViewById(R.id.tv_sort_view);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Taps reach performClick, and so the state cycle, only while the view is clickable.
        this.setClickable(true);
    }

    /**
     * Returning false leaves the event to the children and this view's own handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Advances the state once per click, before the click listener reads it; a touch that is
     * cancelled or moves away is no click.
     */
    @Override
    public boolean performClick() {
        setNextState();
        return super.performClick();
    }

    public void setSortText(String text) {
        sortTV.setText(text);
    }

    public void setSortImage(Drawable drawable) {
        sortIV.setImageDrawable(drawable);
    }

    public void setNextState() {
        // Example: starting at no sort, clicks give up, down, up, down; no sort comes back only
        // through setNotSort.
        int nextState = STATE_NO_SORT;
        switch (currentState) {
            case STATE_DOWN:
                nextState = STATE_UP;
                break;
            case STATE_NO_SORT:
                nextState = STATE_UP;
                break;
            case STATE_UP:
                nextState = STATE_DOWN;
                break;
        }

        setNextState(nextState);
    }

    public void setNotSort() {
        Drawable drawable = this.getResources().getDrawable(R.drawable.ic_no_sort);
        sortIV.setImageDrawable(drawable);
        currentState = STATE_NO_SORT;
    }

    public void setNextState(int nextState) {
        Drawable drawable;
        // The icon follows the state being left, not nextState: leaving up shows the down arrow,
        // leaving down or no sort shows the up arrow, which matches the new state for every step
        // setNextState() takes.
        if (currentState == STATE_UP) {
            drawable = this.getResources().getDrawable(R.drawable.ic_sort_down);
        } else {
            drawable = this.getResources().getDrawable(R.drawable.ic_sort_up);
        }

        sortIV.setImageDrawable(drawable);
        currentState = nextState;
    }

    public int getCurrentState() {
        return currentState;
    }
}
