/*
 * Reuses LawsAndRegulationsPager's article listing unchanged and overrides only the channel id it
 * requests, which is 32.
 */
package com.example.loveamall.pager;

import android.app.Activity;

/**
 * 农业保险：lists its own channel the way LawsAndRegulationsPager lists its one.
 */
public class AgriculturalInsurancePager extends LawsAndRegulationsPager {

    public AgriculturalInsurancePager(Activity activity) {
        super(activity);
    }

    @Override
    protected int getChannelId() {
        return 32;
    }
}
