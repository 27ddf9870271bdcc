package com.sellelin.neptun.admin.add_site;

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sellelin.neptun.database.site_cost_vehicle.SiteVehicleEntity;

/**
 * Carries the four cost fields, the vehicle entity and the dialog, and passes them with the
 * clicked view to AddSiteActivity._lambda$addVehicleCost$7.
 */
public final class AddVehicleCostClickListener implements View.OnClickListener {
    private final AddSiteActivity activity;

    private final EditText firstEditText;

    private final EditText secondEditText;

    private final EditText thirdEditText;

    private final EditText fourthEditText;

    private final SiteVehicleEntity siteVehicleEntity;

    private final MaterialDialog dialog;

    public AddVehicleCostClickListener(AddSiteActivity activity, EditText firstEditText, EditText secondEditText, EditText thirdEditText, EditText fourthEditText, SiteVehicleEntity siteVehicleEntity, MaterialDialog dialog) {
        this.activity = activity;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.fourthEditText = fourthEditText;
        this.siteVehicleEntity = siteVehicleEntity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // All four fields are EditTexts, so swapping their order would still compile but would mix
        // up the values.
        AddSiteActivity._lambda$addVehicleCost$7(this.activity, this.firstEditText, this.secondEditText, this.thirdEditText, this.fourthEditText, this.siteVehicleEntity, this.dialog, view);
    }
}
