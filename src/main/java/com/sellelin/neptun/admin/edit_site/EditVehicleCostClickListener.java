/*
 * Binds one vehicle cost entry and its dialog to a click on the edit-site screen. Final fields
 * capture everything at construction, and each click forwards the same values, so each entry needs
 * its own listener instance.
 */
package com.sellelin.neptun.admin.edit_site;

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sellelin.neptun.database.site_cost_vehicle.SiteVehicleEntity;

/**
 * Carries the four cost fields, the vehicle entity and the dialog, and passes them with the
 * clicked view to EditSiteActivity.deleteVehicleCost.
 */
public final class EditVehicleCostClickListener implements View.OnClickListener {
    private final EditSiteActivity activity;

    private final EditText primaryCostEditText;

    private final EditText additionalCostEditText;

    private final EditText additionalHourEditText;

    private final EditText primaryHourEditText;

    private final SiteVehicleEntity siteVehicleEntity;

    private final MaterialDialog dialog;

    /**
     * Takes the hour fields as additional then primary, and onClick passes them in this same
     * order; swapping two EditText arguments would swap them in the callback with no compile
     * error.
     */
    public EditVehicleCostClickListener(EditSiteActivity activity, EditText primaryCostEditText, EditText additionalCostEditText, EditText additionalHourEditText, EditText primaryHourEditText, SiteVehicleEntity siteVehicleEntity, MaterialDialog dialog) {
        this.activity = activity;
        this.primaryCostEditText = primaryCostEditText;
        this.additionalCostEditText = additionalCostEditText;
        this.additionalHourEditText = additionalHourEditText;
        this.primaryHourEditText = primaryHourEditText;
        this.siteVehicleEntity = siteVehicleEntity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // No logic here; whatever the click does is decided by the static method it forwards to.
        EditSiteActivity.deleteVehicleCost(this.activity, this.primaryCostEditText, this.additionalCostEditText, this.additionalHourEditText, this.primaryHourEditText, this.siteVehicleEntity, this.dialog, view);
    }
}
