package com.example.loveamall.pager;

import android.app.Activity;
import android.view.View;

import com.example.loveamall.base.BasePager;

public class AgriculturalInsurancePager extends BasePager {

    public AgriculturalInsurancePager(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        return new View(activity);
    }
}
