package com.soldelor.stationbox;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run in the host: Robolectric's default TabHost shadow keeps
 * tabs in a list of its own and never puts their indicators in the TabWidget, where Main looks.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Likewise for the tab specs, so the real indicator and content strategies are used. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
