// Stand-in for RollViewPager's hint type: a page indicator that RollPagerView keeps in step
// with its pages.
package com.jude.rollviewpager;

public interface HintView {
    void initView(int count);

    void setCurrent(int position);
}
