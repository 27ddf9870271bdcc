/*
 * Edits an existing parking site: its name, its space count and the prices for five vehicle slots.
 * It then sends the update to the server and refreshes the local copies. onCreate reads the site
 * from intent extras. setData turns the site's stored price rows into fixed slots in
 * siteVehicleEntityList; the card dialogs edit those slots in place, setUpCostTextVisibility
 * renders them and addSite turns the priced ones into the request body. After a successful update
 * the work runs as a chain: deleteAll, then getSiteList, then sendVehicleDetailsToInternal and
 * getAllSites, which stores the sites and closes the screen with RESULT_OK. Every subscription is
 * added to compositeDisposable so onDestroy can dispose it.
 */
package com.sellelin.neptun.admin.edit_site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.Models.SiteAddModel;
import com.sellelin.neptun.admin.Models.SiteVehicleStandard;
import com.sellelin.neptun.admin.Models.UserAddResponse;
import com.sellelin.neptun.api_service.Model.SiteListResponse;
import com.sellelin.neptun.database.site.SiteEntity;
import com.sellelin.neptun.database.site_cost_vehicle.SiteVehicleEntity;
import com.sellelin.neptun.database.vehicle_price.VehiclePriceEntity;
import com.sellelin.neptun.utils.Constants;
import com.sellelin.neptun.utils.SoleInstance;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class EditSiteActivity extends AppCompatActivity {
    /**
     * One card per vehicle slot; a tap opens the cost dialog for the slot or slots matching that
     * card's svName and vehicle_type test.
     */
    private CardView cardView2, cardView3, cardView4, cardView6, cardView8;
    EditText edtSiteName, edtSiteSpace;
    private Context context;
    // Holds the subscriptions whose callbacks touch this screen; onDestroy disposes them.
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private LinearLayout llVehicleCostView;
    /**
     * Each tvW*Cost view shows the saved price summary of one slot and is hidden while that slot
     * has no primary cost. tvSubmit is the layout's tv_update view and sends the whole update.
     */
    private TextView tvW2Cost, tvW3Cost, tvW4Cost, tvW6Cost, tvW8Cost, tvSubmit;
    /**
     * Holds the five slots that setData builds, in the order 2, 3w, 4w, 6, 8, and stays empty
     * until that query succeeds. Dialogs edit entries in place and find them by reference, so the
     * objects must not be replaced while a dialog is open. It is package-private because the
     * static deleteVehicleCost reaches it through the activity.
     */
    List<SiteVehicleEntity> siteVehicleEntityList = new ArrayList<>();
    /**
     * site_id keys both the local price query in setData and the upDateSite call; site_name and
     * site_space only prefill the two text fields.
     */
    private String site_id, site_name, site_space;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add-site layout is reused for editing; the bar title is changed to "Edit site" and
        // the layout's tv_update view acts as the submit button.
        setContentView(R.layout.activity_add_site);
        context = EditSiteActivity.this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Edit site");
        }
        // The extras must be read before initViews and setData run, because setData copies the
        // name and space into the fields and queries by site_id.
        Intent intent = getIntent();
        site_id = intent.getStringExtra("site_id");
        site_name = intent.getStringExtra("site_name");
        site_space = intent.getStringExtra("site_space");
        initViews();
        setData();
        // Each card opens the cost dialog for its slot in siteVehicleEntityList. Until setData's
        // database query has succeeded the list is empty, so a tap before then does nothing.
        cardView2.setOnClickListener(v ->
        {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("2")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }
        });

        // Cards 3 and 4 both look for svName "4". vehicle_type "2" picks the slot shown as Private
        // in tvW3Cost, and "1" picks the Commercial one in tvW4Cost.
        cardView3.setOnClickListener(v ->
        {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("4") && siteVehicleEntity.getVehicle_type().equals("2")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }
        });
        cardView4.setOnClickListener(v ->
        {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("4") && siteVehicleEntity.getVehicle_type().equals("1")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }
        });

        // The 6 and 8 cards test svName alone, since setData creates only one slot with each of
        // those names.
        cardView6.setOnClickListener(v ->

        {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("6")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }

        });
        cardView8.setOnClickListener(v ->

        {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("8")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }

        });

        // The checks run in order: connectivity, then a name that is not blank after trimming,
        // then at least one slot with a primary cost. Only when all three pass does addSite build
        // and send the update; each failure shows its own toast.
        tvSubmit.setOnClickListener(v ->
        {
            if (Constants.isNetworkAvailable()) {
                if (!isNameAvailable())
                    Toast.makeText(context, "You have not enter site name", Toast.LENGTH_LONG).show();
                else if (!isAtLeastOneVehicleTypeSelected())
                    Toast.makeText(context, "You have to select at least one vehicle type for the site", Toast.LENGTH_LONG).show();

                else
                    addSite();
            } else {
                Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Disposing here stops pending database and network callbacks from reaching dialogs,
        // toasts or views of a screen that is being destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Opens a dialog that cannot be cancelled, prefilled with the slot's four values. Submit
     * writes the fields back into that same slot object and re-renders the summaries, delete is
     * handed to EditVehicleCostClickListener, and cancel closes the dialog without writing.
     */
    private void addVehicleCost(SiteVehicleEntity siteVehicleEntity) {

        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("Add vehicle Cost")
                .cancelable(false)
                .titleColor(getResources().getColor(R.color.colorAccent))
                .customView(R.layout.dialog_add_vehicle_cost, false)
                .show();
        // et_duration holds the additional hour and et_parking_duration the primary hour; the save
        // code below maps them that way, so the ids must not be swapped.
        EditText edtPrimaryCost = (EditText) materialDialog.findViewById(R.id.et_parking_cost);
        EditText edtAdditionalCost = (EditText) materialDialog.findViewById(R.id.et_additional_cost);
        EditText edtDuration = (EditText) materialDialog.findViewById(R.id.et_duration);
        EditText edtPrimaryHour = (EditText) materialDialog.findViewById(R.id.et_parking_duration);
        TextView tvSubmit = (TextView) materialDialog.findViewById(R.id.tv_update);
        TextView tvCancel = (TextView) materialDialog.findViewById(R.id.tv_cancel);
        TextView tvDelete = (TextView) materialDialog.findViewById(R.id.tv_delete);

        // A null value leaves its field blank, so a slot that was never priced, or whose values
        // were deleted, opens empty.
        if (siteVehicleEntity.getPrimaryCost() == null) {
            edtPrimaryCost.setText(null);
        } else {
            edtPrimaryCost.setText(siteVehicleEntity.getPrimaryCost());
        }
        if (siteVehicleEntity.getAdditionalCost() == null) {
            edtAdditionalCost.setText(null);
        } else {
            edtAdditionalCost.setText(siteVehicleEntity.getAdditionalCost());
        }
        if (siteVehicleEntity.getAdditionalHour() == null) {
            edtDuration.setText(null);
        } else {
            edtDuration.setText(siteVehicleEntity.getAdditionalHour());
        }

        if (siteVehicleEntity.getPrimaryHour() == null) {
            edtPrimaryHour.setText(null);
        } else {
            edtPrimaryHour.setText(siteVehicleEntity.getPrimaryHour());
        }
        // Cancel clears three of the fields and dismisses; the slot object is never written here,
        // so its saved values stay as they were.
        tvCancel.setOnClickListener(v ->
        {

            edtPrimaryCost.setText(getString(R.string.empty_text));

            edtAdditionalCost.setText(getString(R.string.empty_text));
            edtDuration.setText(getString(R.string.empty_text));
            materialDialog.dismiss();

        });
        tvDelete.setOnClickListener(new EditVehicleCostClickListener(this, edtPrimaryCost, edtAdditionalCost, edtDuration, edtPrimaryHour, siteVehicleEntity, materialDialog));
        // Validation runs in order. The primary cost must differ from the empty_text resource;
        // then additional cost and duration must be both filled or both blank; then primary cost
        // and primary hour likewise. For example, with a primary cost entered, an additional cost
        // of "10" and a blank duration stop at the second check.
        tvSubmit.setOnClickListener(v ->
        {

            if (edtPrimaryCost.getText().toString().equals(getString(R.string.empty_text))) {
                Toast.makeText(context, "Vehicle parking cost is mandatory", Toast.LENGTH_SHORT).show();
            } else if (!edtAdditionalCost.getText().toString().isEmpty() && edtDuration.getText().toString().isEmpty()) {
                Toast.makeText(context, "You have not mention additionalDuration for the additional cost ", Toast.LENGTH_SHORT).show();

            } else if (!edtDuration.getText().toString().isEmpty() && edtAdditionalCost.getText().toString().isEmpty()) {
                Toast.makeText(context, "You have not mention the additional cost ", Toast.LENGTH_SHORT).show();

            } else if (!edtPrimaryCost.getText().toString().isEmpty() && edtPrimaryHour.getText().toString().isEmpty()) {
                Toast.makeText(context, "You have not mentioned parking cost", Toast.LENGTH_SHORT).show();
            } else if (!edtPrimaryHour.getText().toString().isEmpty() && edtPrimaryCost.getText().toString().isEmpty()) {
                Toast.makeText(context, "You have not mentioned parking cost", Toast.LENGTH_SHORT).show();
            } else if ((!edtPrimaryCost.getText().toString().equals(getString(R.string.empty_text))) && edtAdditionalCost.getText().toString().isEmpty() && edtDuration.getText().toString().isEmpty()) {
                for (SiteVehicleEntity siteVehicleEntity1 : siteVehicleEntityList
                ) {
                    // The slot is matched by reference, not by svName, so only the object this
                    // dialog was opened for changes, even though two slots share svName "4".
                    if (siteVehicleEntity1 == siteVehicleEntity) {
                        siteVehicleEntity1.setPrimaryCost(edtPrimaryCost.getText().toString());
                        siteVehicleEntity1.setPrimaryHour(edtPrimaryHour.getText().toString());
                        siteVehicleEntity1.setAdditionalCost(edtAdditionalCost.getText().toString());
                        siteVehicleEntity1.setAdditionalHour(edtDuration.getText().toString());

                    }
                    setUpCostTextVisibility();

                    materialDialog.dismiss();
                }
            } else {
                // Reached when additional cost and duration are both filled, since the earlier
                // checks rule out one without the other; all four values are copied exactly as
                // typed.
                for (SiteVehicleEntity siteVehicleEntity1 : siteVehicleEntityList
                ) {
                    if (siteVehicleEntity1 == siteVehicleEntity) {
                        siteVehicleEntity1.setPrimaryCost(edtPrimaryCost.getText().toString());
                        siteVehicleEntity1.setPrimaryHour(edtPrimaryHour.getText().toString());
                        siteVehicleEntity1.setAdditionalCost(edtAdditionalCost.getText().toString());
                        siteVehicleEntity1.setAdditionalHour(edtDuration.getText().toString());

                    }
                }
                // Re-rendering right after the write shows the slot's new summary and its
                // normalized vehicle_type before the dialog closes.
                setUpCostTextVisibility();
                materialDialog.dismiss();
            }
        });

    }

    // Nulls all four values of the entry the dialog was opened for. A null primary cost hides
    // the entry's summary and keeps it out of the upload and out of
    // isAtLeastOneVehicleTypeSelected.
    static void deleteVehicleCost(EditSiteActivity activity, EditText edtPrimaryCost, EditText edtAdditionalCost, EditText edtDuration, EditText edtPrimaryHour, SiteVehicleEntity siteVehicleEntity, MaterialDialog materialDialog, View v) {

        // Clears all four fields, including the primary hour that cancel leaves in place.
        edtPrimaryCost.setText(activity.getString(R.string.empty_text));

        edtAdditionalCost.setText(activity.getString(R.string.empty_text));
        edtDuration.setText(activity.getString(R.string.empty_text));
        edtPrimaryHour.setText(activity.getString(R.string.empty_text));
        // The slot is found by reference in the activity's list, so it is the same object the
        // dialog was opened with.
        for (SiteVehicleEntity siteVehicleEntity1 : activity.siteVehicleEntityList
        ) {
            if (siteVehicleEntity1 == siteVehicleEntity) {
                siteVehicleEntity1.setPrimaryCost(null);
                siteVehicleEntity1.setAdditionalCost(null);
                siteVehicleEntity1.setPrimaryHour(null);
                siteVehicleEntity1.setAdditionalHour(null);

            }
        }
        // The null branch of setUpCostTextVisibility then hides and clears this slot's view; for
        // svName "4" its vehicle_type picks tvW4Cost or tvW3Cost.
        activity.setUpCostTextVisibility();
        materialDialog.dismiss();

    }

    /**
     * Must run before setData and before the listeners in onCreate, since both read these fields.
     */
    private void initViews() {
        edtSiteName = findViewById(R.id.et_site_name);
        edtSiteSpace = findViewById(R.id.et_total_number_of_parking);
        cardView2 = findViewById(R.id.card_2);
        cardView3 = findViewById(R.id.card_3);
        cardView4 = findViewById(R.id.card_4);
        cardView6 = findViewById(R.id.card_6);
        cardView8 = findViewById(R.id.card_8);
        tvSubmit = findViewById(R.id.tv_update);
        llVehicleCostView = findViewById(R.id.ll_vehicle_cost_view);
        tvW2Cost = findViewById(R.id.tv_w2_cost);
        tvW3Cost = findViewById(R.id.tv_w3_cost);
        tvW4Cost = findViewById(R.id.tv_w4_cost);
        tvW6Cost = findViewById(R.id.tv_w6_cost);
        tvW8Cost = findViewById(R.id.tv_w8_cost);
    }

    /**
     * Prefills the two text fields, then builds the slots from the site's stored price rows.
     */
    private void setData() {
        edtSiteName.setText(site_name);
        edtSiteSpace.setText(site_space);
        // The query runs on the io scheduler and its result is delivered on the main thread, where
        // the slots are built and the views updated.
        SoleInstance.getAppDatabase().vehiclePriceDao().getSiteVehicleData(site_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<VehiclePriceEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);


                    }

                    @Override
                    public void onSuccess(List<VehiclePriceEntity> vehiclePriceEntities) {
                        // All five slots are created whether or not a row exists for them, so
                        // every card has a slot to edit; a slot with no row keeps null costs and
                        // stays hidden.
                        SiteVehicleEntity siteVehicleEntity2w = new SiteVehicleEntity();
                        siteVehicleEntity2w.setSvName("2");
                        siteVehicleEntity2w.setVehicle_type("2");
                        SiteVehicleEntity siteVehicleEntity3w = new SiteVehicleEntity();
                        siteVehicleEntity3w.setSvName("4");
                        siteVehicleEntity3w.setVehicle_type("2");
                        SiteVehicleEntity siteVehicleEntity4w = new SiteVehicleEntity();
                        siteVehicleEntity4w.setSvName("4");
                        siteVehicleEntity4w.setVehicle_type("1");
                        SiteVehicleEntity siteVehicleEntity6w = new SiteVehicleEntity();
                        siteVehicleEntity6w.setSvName("6");
                        siteVehicleEntity6w.setVehicle_type("1");
                        SiteVehicleEntity siteVehicleEntity8w = new SiteVehicleEntity();
                        siteVehicleEntity8w.setSvName("8");
                        siteVehicleEntity8w.setVehicle_type("1");
                        // Each row is routed by its standard name, and for "4" also by vehicle
                        // type: type "1" fills the 4w slot and "2" the 3w slot. Rows with other
                        // names or types are skipped, and a later row for the same slot overwrites
                        // an earlier one. Example: a row with name "4", type "2" and cost "30"
                        // fills siteVehicleEntity3w, which tvW3Cost then shows as Private.
                        for (int i = 0; i < vehiclePriceEntities.size(); i++) {
                            if (vehiclePriceEntities.get(i).getVehicleStandardName().equals("2")) {
                                siteVehicleEntity2w.setSvName("2");
                                siteVehicleEntity2w.setPrimaryCost(vehiclePriceEntities.get(i).getPrimaryCost());
                                siteVehicleEntity2w.setPrimaryHour(vehiclePriceEntities.get(i).getPrimaryHour());
                                siteVehicleEntity2w.setAdditionalCost(vehiclePriceEntities.get(i).getAdditionalCost());
                                siteVehicleEntity2w.setAdditionalHour(vehiclePriceEntities.get(i).getAdditionalHour());
                            } else if (vehiclePriceEntities.get(i).getVehicleStandardName().equals("4")) {
                                if (vehiclePriceEntities.get(i).getVehicleType().equals("1")) {
                                    siteVehicleEntity4w.setSvName("4");
                                    siteVehicleEntity4w.setPrimaryCost(vehiclePriceEntities.get(i).getPrimaryCost());
                                    siteVehicleEntity4w.setPrimaryHour(vehiclePriceEntities.get(i).getPrimaryHour());
                                    siteVehicleEntity4w.setAdditionalCost(vehiclePriceEntities.get(i).getAdditionalCost());
                                    siteVehicleEntity4w.setAdditionalHour(vehiclePriceEntities.get(i).getAdditionalHour());
                                } else if (vehiclePriceEntities.get(i).getVehicleType().equals("2")) {
                                    siteVehicleEntity3w.setSvName("4");
                                    siteVehicleEntity3w.setPrimaryCost(vehiclePriceEntities.get(i).getPrimaryCost());
                                    siteVehicleEntity3w.setPrimaryHour(vehiclePriceEntities.get(i).getPrimaryHour());
                                    siteVehicleEntity3w.setAdditionalCost(vehiclePriceEntities.get(i).getAdditionalCost());
                                    siteVehicleEntity3w.setAdditionalHour(vehiclePriceEntities.get(i).getAdditionalHour());
                                }
                            } else if (vehiclePriceEntities.get(i).getVehicleStandardName().equals("6")) {
                                siteVehicleEntity6w.setSvName("6");
                                siteVehicleEntity6w.setPrimaryCost(vehiclePriceEntities.get(i).getPrimaryCost());
                                siteVehicleEntity6w.setPrimaryHour(vehiclePriceEntities.get(i).getPrimaryHour());
                                siteVehicleEntity6w.setAdditionalCost(vehiclePriceEntities.get(i).getAdditionalCost());
                                siteVehicleEntity6w.setAdditionalHour(vehiclePriceEntities.get(i).getAdditionalHour());
                            } else if (vehiclePriceEntities.get(i).getVehicleStandardName().equals("8")) {
                                siteVehicleEntity8w.setSvName("8");
                                siteVehicleEntity8w.setPrimaryCost(vehiclePriceEntities.get(i).getPrimaryCost());
                                siteVehicleEntity8w.setPrimaryHour(vehiclePriceEntities.get(i).getPrimaryHour());
                                siteVehicleEntity8w.setAdditionalCost(vehiclePriceEntities.get(i).getAdditionalCost());
                                siteVehicleEntity8w.setAdditionalHour(vehiclePriceEntities.get(i).getAdditionalHour());
                            }

                        }
                        // Slots are appended only after every row has been read, then rendered
                        // once. setData is called only from onCreate, so the list holds at most
                        // these five entries.
                        siteVehicleEntityList.add(siteVehicleEntity2w);
                        siteVehicleEntityList.add(siteVehicleEntity3w);
                        siteVehicleEntityList.add(siteVehicleEntity4w);
                        siteVehicleEntityList.add(siteVehicleEntity6w);
                        siteVehicleEntityList.add(siteVehicleEntity8w);
                        setUpCostTextVisibility();

                    }

                    // On failure the list stays empty: the cards do nothing, and submit stops with
                    // the "select at least one vehicle type" toast.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Renders one summary view per slot. A slot with a primary cost shows its four values; a slot
     * without one has its view hidden and cleared. For each priced slot it also rewrites
     * vehicle_type from svName, and that value is what addSite sends.
     */
    private void setUpCostTextVisibility() {
        for (SiteVehicleEntity siteVehicleEntity1 : siteVehicleEntityList
        ) {
            if (siteVehicleEntity1.getPrimaryCost() != null) {
                // "2" is labelled Private with type "2"; "6" and "8" are Commercial with type "1".
                // For "4", type "1" fills tvW4Cost as Commercial, and any other type goes to
                // tvW3Cost as Private and is set to "2".
                switch (siteVehicleEntity1.getSvName()) {

                    case "2":
                        tvW2Cost.setVisibility(View.VISIBLE);
                        siteVehicleEntity1.setVehicle_type("2");
                        tvW2Cost.setText(String.format("2 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s  \n Vehicle Type : %s\n ", siteVehicleEntity1.getPrimaryCost(),
                                siteVehicleEntity1.getPrimaryHour(), siteVehicleEntity1.getAdditionalCost(), siteVehicleEntity1.getAdditionalHour(), "Private"));

                        break;
                    case "4":
                        if (siteVehicleEntity1.getVehicle_type().equals("1")) {
                            tvW4Cost.setVisibility(View.VISIBLE);
                            siteVehicleEntity1.setVehicle_type("1");

                            tvW4Cost.setText(String.format("4 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s  \n Vehicle Type : %s\n ", siteVehicleEntity1.getPrimaryCost(),
                                    siteVehicleEntity1.getPrimaryHour(), siteVehicleEntity1.getAdditionalCost(), siteVehicleEntity1.getAdditionalHour(), "Commercial"));
                        } else {
                            tvW3Cost.setVisibility(View.VISIBLE);
                            siteVehicleEntity1.setVehicle_type("2");
                            tvW3Cost.setText(String.format("4 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s  \n Vehicle Type : %s\n ", siteVehicleEntity1.getPrimaryCost(),
                                    siteVehicleEntity1.getPrimaryHour(), siteVehicleEntity1.getAdditionalCost(), siteVehicleEntity1.getAdditionalHour(), "Private"));
                        }

                        break;


                    case "6":
                        tvW6Cost.setVisibility(View.VISIBLE);
                        siteVehicleEntity1.setVehicle_type("1");

                        tvW6Cost.setText(String.format("6 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s  \n Vehicle Type : %s\n ", siteVehicleEntity1.getPrimaryCost(),
                                siteVehicleEntity1.getPrimaryHour(), siteVehicleEntity1.getAdditionalCost(), siteVehicleEntity1.getAdditionalHour(), "Commercial"));

                        break;
                    case "8":
                        siteVehicleEntity1.setVehicle_type("1");

                        tvW8Cost.setVisibility(View.VISIBLE);
                        tvW8Cost.setText(String.format("8 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s  \n Vehicle Type : %s\n ", siteVehicleEntity1.getPrimaryCost(),
                                siteVehicleEntity1.getPrimaryHour(), siteVehicleEntity1.getAdditionalCost(), siteVehicleEntity1.getAdditionalHour(), "Commercial"));

                        break;
                }
            } else {
                if (siteVehicleEntity1.getSvName()!=null){
                    switch (siteVehicleEntity1.getSvName()) {

                        case "2":
                            tvW2Cost.setVisibility(View.GONE);
                            tvW2Cost.setText(getString(R.string.empty_text));
                            break;


                        case "4P":
                            tvW3Cost.setVisibility(View.GONE);
                            tvW3Cost.setText(getString(R.string.empty_text));

                            break;
                        // The view to hide is chosen by vehicle_type, the same split as the priced
                        // branch, so deleting the Commercial 4 price leaves the Private 4 summary
                        // visible.
                        case "4":
                            (siteVehicleEntity1.getVehicle_type().equals("1") ? tvW4Cost : tvW3Cost).setVisibility(View.GONE);
                            (siteVehicleEntity1.getVehicle_type().equals("1") ? tvW4Cost : tvW3Cost).setText(getString(R.string.empty_text));
                            break;

                        case "6":
                            tvW6Cost.setVisibility(View.GONE);
                            tvW6Cost.setText(getString(R.string.empty_text));
                            break;
                        case "8":
                            tvW8Cost.setVisibility(View.GONE);
                            tvW8Cost.setText(getString(R.string.empty_text));
                            break;
                    }
                }

            }


        }

    }


    /**
     * Builds the update body from the text fields and the priced slots. Each slot with a non-null
     * primary cost becomes one SiteVehicleStandard, and any null field in it is sent as an empty
     * string. Example: a "2" slot saved with cost "20", hour "1" and blank additional fields is
     * sent with name "2", type "2", and an empty additional cost and hour.
     */
    private void addSite() {
        SiteAddModel siteAddModel = new SiteAddModel();
        siteAddModel.setSite_name(edtSiteName.getText().toString().trim());

        // An empty or whitespace-only space field is sent as "0".
        if (edtSiteSpace.getText().toString().trim().isEmpty())
            siteAddModel.setParking_space("0");
        else
            siteAddModel.setParking_space(edtSiteSpace.getText().toString().trim());

        List<SiteVehicleStandard> siteVehicleStandardList = new ArrayList<>();
        // Unpriced slots are left out, so a price removed with delete is missing from the body
        // rather than sent as blank values.
        for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList
        ) {
            if (siteVehicleEntity.getPrimaryCost() != null) {
                SiteVehicleStandard siteVehicleStandard = new SiteVehicleStandard();
                if (siteVehicleEntity.getPrimaryCost() != null) {
                    siteVehicleStandard.setPrimary_cost(siteVehicleEntity.getPrimaryCost());
                } else {
                    siteVehicleStandard.setPrimary_cost("");
                }
                if (siteVehicleEntity.getPrimaryHour() != null) {
                    siteVehicleStandard.setPrimary_hour(siteVehicleEntity.getPrimaryHour());
                } else {
                    siteVehicleStandard.setPrimary_hour("");
                }
                if (siteVehicleEntity.getAdditionalCost() != null) {
                    siteVehicleStandard.setAdditional_cost(siteVehicleEntity.getAdditionalCost());
                } else {
                    siteVehicleStandard.setAdditional_cost("");
                }
                if (siteVehicleEntity.getAdditionalHour() != null) {
                    siteVehicleStandard.setAdditional_hour(siteVehicleEntity.getAdditionalHour());
                } else {
                    siteVehicleStandard.setAdditional_hour("");
                }
                if (siteVehicleEntity.getSvName() != null) {
                    siteVehicleStandard.setSite_vehicle_standard_name(siteVehicleEntity.getSvName());
                } else {
                    siteVehicleStandard.setSite_vehicle_standard_name("");
                }

                // This is the vehicle_type that setUpCostTextVisibility last wrote for the slot:
                // "2" for svName "2", "1" for "6" and "8", and "1" or "2" for the two "4" slots.
                if (siteVehicleEntity.getVehicle_type() != null) {
                    siteVehicleStandard.setVehicle_type(siteVehicleEntity.getVehicle_type());
                } else {
                    siteVehicleStandard.setVehicle_type("");
                }
                siteVehicleStandardList.add(siteVehicleStandard);


            }


        }


        siteAddModel.setSite_vehicle_standard(siteVehicleStandardList);
        sendSiteDataToServer(siteAddModel);
    }

    /**
     * Compares the trimmed text, as addSite sends it, so a name of only spaces counts as missing.
     */
    private boolean isNameAvailable() {
        return !edtSiteName.getText().toString().trim().equals(getString(R.string.empty_text));
    }

    /**
     * Uses the same non-null primary cost test as addSite, so true means the upload carries at
     * least one vehicle standard.
     */
    private boolean isAtLeastOneVehicleTypeSelected() {
        for (SiteVehicleEntity siteVehicleEntity1 : siteVehicleEntityList
        ) {
            if (siteVehicleEntity1.getPrimaryCost() != null) {
                return true;
            }
        }
        return false;

    }

    /**
     * Sends the body to upDateSite for site_id while a progress dialog is shown. On success the
     * response's success and error fields are checked separately: success starts the local refresh
     * chain through deleteAll, error shows a toast, and if both are null nothing more happens and
     * the screen stays open.
     */
    private void sendSiteDataToServer(SiteAddModel siteAddModel) {

        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("Update Site")
                .content("Updating Site Please Wait")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();
        SoleInstance.getApiServiceInstance().upDateSite(Constants.getHttpHeaderMap(), site_id, siteAddModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserAddResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserAddResponse userAddResponse) {
                        materialDialog.dismiss();
                        if (userAddResponse.getSuccess() != null) {
                            Toast.makeText(context, "Successfully Updated Site", Toast.LENGTH_SHORT).show();
                            deleteAll();

                        }
                        // This is not an else, so a response carrying both fields shows both
                        // toasts and still starts deleteAll.
                        if (userAddResponse.getError() != null)
                            Toast.makeText(context, "Error Occurred while updating site", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP failures show the exception's message; no local data is
                        // touched and the screen stays open for another try.
                        materialDialog.dismiss();
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Fetches the site list, whose vehicle prices are written back to the price table after
     * deleteAll. getAllSites then runs after any successful response.
     */
    private void getSiteList() {
        Single<SiteListResponse> observable = SoleInstance.getApiServiceInstance().getSiteList(Constants.getHttpHeaderMap());
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_site_list_content)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SiteListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(SiteListResponse siteListResponse) {

                        mMaterialDialog.dismiss();
                        // A response with an error field shows the server message and skips the
                        // price write.
                        if (siteListResponse.getError() != null) {
                            Toast.makeText(context, siteListResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        } else {
                            // This write sets RESULT_OK. getAllSites closes the screen once the
                            // sites are stored, so the list that reloads on RESULT_OK shows them.
                            sendVehicleDetailsToInternal(siteListResponse.getVehiclePriceEntityList());
                        }
                        // This call is outside the if/else, so the site list is fetched even when
                        // the price response carried an error.
                        getAllSites();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mMaterialDialog.dismiss();
                        // A failed call ends the chain: getAllSites is not reached, so the screen
                        // stays open. Only an HttpException shows a message, parsed from its error
                        // body as a SiteListResponse; any other failure just closes the progress
                        // dialog.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<SiteListResponse> adapter = gson.getAdapter(SiteListResponse.class);
                            try {
                                SiteListResponse errorResponse = adapter.fromJson(body.string());
                                Toast.makeText(context, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e1) {
                                e.printStackTrace();
                            }


                        }
                    }
                });

    }

    /**
     * Fetches all sites and inserts them locally off the main thread, then finishes with
     * RESULT_OK. A null list shows "Error" and keeps the screen open.
     */
    private void getAllSites() {
        Single<List<SiteEntity>> listSingle = SoleInstance.getApiServiceInstance().getAllSites(Constants.getHttpHeaderMap());
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_all_sites)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();
        listSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<SiteEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<SiteEntity> siteEntities) {
                        materialDialog.dismiss();
                        if (siteEntities != null) {
                            // The insert runs on the io scheduler. Only its completion sets the
                            // result and closes the screen, so the caller sees RESULT_OK only
                            // after the sites are stored.
                            Completable.fromAction(() -> SoleInstance.getAppDatabase().siteDao().insertSiteEntityList(siteEntities))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            compositeDisposable.add(d);
                                        }

                                        @Override
                                        public void onComplete() {
                                            setResult(Activity.RESULT_OK, new Intent());
                                            finish();
                                        }

                                        // A failed insert is dropped without a message, and the
                                        // screen stays open.
                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    });
                        } else {
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same handling as in getSiteList: only HTTP errors show the server's
                        // message, and the chain stops with the screen still open.
                        materialDialog.dismiss();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<SiteListResponse> adapter = gson.getAdapter(SiteListResponse.class);
                            try {
                                SiteListResponse errorResponse = adapter.fromJson(body.string());
                                Toast.makeText(context, "" + errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e1) {
                                e.printStackTrace();
                            }


                        }
                    }
                });

    }

    /**
     * Up finishes without setting a result of its own, so the caller gets RESULT_CANCELED unless
     * sendVehicleDetailsToInternal has already set RESULT_OK.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes fetched vehicle prices locally off the main thread, then sets RESULT_OK for the
     * caller.
     */
    private void sendVehicleDetailsToInternal(List<VehiclePriceEntity> vehiclePriceEntityList) {
        // The list comes from the site list response and is inserted as a whole; this method does
        // not close the screen.
        Completable.fromAction(() -> SoleInstance.getAppDatabase().vehiclePriceDao().insertVehiclePriceList(vehiclePriceEntityList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK, returnIntent);

                    }

                    // A failed insert is dropped without a message, and this method then sets no
                    // result.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Runs the price DAO's nukeTable on the io scheduler and calls getSiteList only once it
     * completes, so the fetched prices are written after the clear rather than racing it. A
     * failure shows its message and stops the chain.
     */
    private void deleteAll() {
        Completable.fromAction(() -> SoleInstance.getAppDatabase().vehiclePriceDao().nukeTable())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        getSiteList();

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
