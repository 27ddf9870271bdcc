/*
 * Lets an admin enter a new parking site's name, an optional parking space count and prices for
 * each vehicle kind, then submits the site and refreshes local data. Five in-memory
 * SiteVehicleEntity entries, keyed "2", "4P", "4", "6" and "8", are edited through a cost dialog
 * opened from their cards, and setUpCostTextVisibility mirrors their state into five summary
 * TextViews. Submitting builds a SiteAddModel from the entries that have a primary cost and runs a
 * chain of calls, each on the io scheduler with results on the main thread: add the site, fetch
 * all sites and store them through the site DAO, fetch the site list and store its vehicle prices,
 * then finish. Every subscription goes into one CompositeDisposable so that onDestroy can stop
 * pending callbacks.
 */
package com.sellelin.neptun.admin.add_site;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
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

/**
 * The view fields are bound by init from activity_add_site, so none of them can be used before
 * onCreate has called it.
 */
public class AddSiteActivity extends AppCompatActivity {
    LinearLayout llAddManager;
    EditText etSiteName, etTotalNumberOfParking;

    CardView cardView2, cardView3, cardView4, cardView6, cardView8;
    TextView tvSubmit;
    List<CheckBox> checkBoxList = new ArrayList<>();

    /**
     * Set to this activity in onCreate and used for every toast and dialog, including those raised
     * from RxJava callbacks delivered on the main thread.
     */
    private Context context;
    // Holds the subscriptions whose callbacks touch this screen; onDestroy disposes them.
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    LinearLayout llVehicleCostView;
    /**
     * Summary views, one per key in the order "2", "4P", "4", "6", "8", shown only while that key
     * has a primary cost.
     */
    TextView tvW2Cost, tvW3Cost, tvW4Cost, tvW6Cost, tvW8Cost;
    /**
     * Working copy of the pricing for each vehicle key, filled once by setUpVehiclePrice. A null
     * primary cost means the vehicle type is not selected, which is what
     * isAtLeastOneVehicleTypeSelected, setUpCostTextVisibility and addSite all test.
     */
    List<SiteVehicleEntity> siteVehicleEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_site);
        context = AddSiteActivity.this;

        // init binds the views and must run before the listeners below, which dereference the card
        // and submit views.
        init();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Add site");
        }

        // Must run before any card can be clicked, because each card listener searches this list
        // for its key; with an empty list a click would open no dialog.
        setUpVehiclePrice();

        // Each card finds its entry by key and opens the cost dialog on that same list object, so
        // edits made in the dialog land on the instance later read by addSite. The five keys are
        // distinct, so one click opens one dialog.
        cardView2.setOnClickListener(v -> {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("2")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }
        });

        // This card is bound to key "4P", whose summary appears in tvW3Cost.
        cardView3.setOnClickListener(v -> {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("4P")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }
        });

        cardView4.setOnClickListener(v -> {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("4")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }
        });

        cardView6.setOnClickListener(v -> {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("6")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }
        });

        cardView8.setOnClickListener(v -> {
            for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
                if (siteVehicleEntity.getSvName().equals("8")) {
                    addVehicleCost(siteVehicleEntity);
                }
            }
        });

        // Checks run in order: network, then a non-blank name, then at least one entry with a
        // primary cost. Only the first failing check shows its toast, and addSite runs only when
        // all three pass. Example: a named site with no vehicle cost saved shows the vehicle-type
        // toast.
        tvSubmit.setOnClickListener(v -> {
            if (Constants.isNetworkAvailable()) {
                if (!isNameAvailable()) {
                    Toast.makeText(context, "You have not enter site name", Toast.LENGTH_LONG).show();
                } else if (!isAtLeastOneVehicleTypeSelected()) {
                    Toast.makeText(context, "You have to select at least one vehicle type for the site", Toast.LENGTH_LONG).show();
                } else
                    addSite();
            } else
                Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops the network and database callbacks that would otherwise
        // dismiss dialogs, show toasts or call finish on a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Creates the five entries in display order "2", "4P", "4", "6", "8". It appends without
     * clearing, so it is called once from onCreate.
     */
    private void setUpVehiclePrice() {
        SiteVehicleEntity siteVehicleEntity2 = new SiteVehicleEntity();
        siteVehicleEntity2.setSvName("2");
        SiteVehicleEntity siteVehicleEntity3 = new SiteVehicleEntity();
        siteVehicleEntity3.setSvName("4P");
        SiteVehicleEntity siteVehicleEntity4 = new SiteVehicleEntity();
        siteVehicleEntity4.setSvName("4");
        SiteVehicleEntity siteVehicleEntity6 = new SiteVehicleEntity();
        siteVehicleEntity6.setSvName("6");
        SiteVehicleEntity siteVehicleEntity8 = new SiteVehicleEntity();
        siteVehicleEntity8.setSvName("8");
        siteVehicleEntityList.add(siteVehicleEntity2);
        siteVehicleEntityList.add(siteVehicleEntity3);
        siteVehicleEntityList.add(siteVehicleEntity4);
        siteVehicleEntityList.add(siteVehicleEntity6);
        siteVehicleEntityList.add(siteVehicleEntity8);
    }

    /**
     * Looks up each view by id; tvW2Cost through tvW8Cost pair with the keys "2", "4P", "4", "6"
     * and "8" in that order.
     */
    private void init() {
        llAddManager = findViewById(R.id.ll_add_manager);
        etSiteName = findViewById(R.id.et_site_name);
        etTotalNumberOfParking = findViewById(R.id.et_total_number_of_parking);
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
     * Opens a non-cancelable dialog for one entry, so it closes only through cancel, delete or a
     * valid update. The entry passed in is an element of siteVehicleEntityList, so the update
     * loops below find it by key and write the typed values back to it.
     */
    private void addVehicleCost(SiteVehicleEntity siteVehicleEntity) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("Add vehicle Cost")
                .cancelable(false)
                .titleColor(getResources().getColor(R.color.colorAccent))
                .customView(R.layout.dialog_add_vehicle_cost, false)
                .show();

        // The fields are looked up in the dialog's custom layout after show() has put that layout
        // in place.
        EditText etPrimaryCost = (EditText) materialDialog.findViewById(R.id.et_parking_cost);
        EditText etAdditional = (EditText) materialDialog.findViewById(R.id.et_additional_cost);
        EditText etDuration = (EditText) materialDialog.findViewById(R.id.et_duration);
        EditText etParkingDuration = (EditText) materialDialog.findViewById(R.id.et_parking_duration);
        TextView tvUpdate = (TextView) materialDialog.findViewById(R.id.tv_update);
        TextView tvCancel = (TextView) materialDialog.findViewById(R.id.tv_cancel);
        TextView tvDelete = (TextView) materialDialog.findViewById(R.id.tv_delete);

        // Prefills each field from the entry's stored value; a null value leaves the field empty,
        // so a fresh entry opens blank and a saved one reopens with its prices and hours.
        if (siteVehicleEntity.getPrimaryCost() == null) {
            etPrimaryCost.setText(null);
        } else {
            etPrimaryCost.setText(siteVehicleEntity.getPrimaryCost());
        }
        if (siteVehicleEntity.getAdditionalCost() == null) {
            etAdditional.setText(null);
        } else {
            etAdditional.setText(siteVehicleEntity.getAdditionalCost());
        }
        if (siteVehicleEntity.getAdditionalHour() == null) {
            etDuration.setText(null);

        } else {
            etDuration.setText(siteVehicleEntity.getAdditionalHour());
        }
        if (siteVehicleEntity.getPrimaryHour() == null) {
            etParkingDuration.setText(null);

        } else {
            etParkingDuration.setText(siteVehicleEntity.getPrimaryHour());
        }

        // Cancel clears fields and dismisses without touching the entry, so values saved earlier
        // remain in the list.
        tvCancel.setOnClickListener(v -> {
            etPrimaryCost.setText(getString(R.string.empty_text));
            etAdditional.setText(getString(R.string.empty_text));
            etDuration.setText(getString(R.string.empty_text));
            materialDialog.dismiss();
        });

        tvDelete.setOnClickListener(new AddVehicleCostClickListener(this, etPrimaryCost, etAdditional, etDuration, etParkingDuration, siteVehicleEntity, materialDialog));

        // Validation order: the primary cost is compared with the empty_text resource first, then
        // additional cost and additional duration must be both filled or both blank, then primary
        // cost and parking duration must pair up the same way. Only the first failing rule toasts,
        // and the dialog stays open. Example: primary "50", parking hours "2", additional "20" and
        // a blank additional duration fail the second rule and nothing is saved.
        tvUpdate.setOnClickListener(v -> {
            if (etPrimaryCost.getText().toString().equals(getString(R.string.empty_text))) {
                Toast.makeText(context, "Vehicle parking cost is mandatory", Toast.LENGTH_SHORT).show();
            } else if ((!etAdditional.getText().toString().isEmpty() && etDuration.getText().toString().isEmpty())) {
                Toast.makeText(context, "You have not mention additionalDuration for the additional cost ", Toast.LENGTH_SHORT).show();
            } else if (!etDuration.getText().toString().isEmpty() && etAdditional.getText().toString().isEmpty()) {
                Toast.makeText(context, "You have not mention the additional cost ", Toast.LENGTH_SHORT).show();
            } else if ((!etPrimaryCost.getText().toString().isEmpty() && etParkingDuration.getText().toString().isEmpty())) {
                Toast.makeText(context, "You have not mentioned parking cost", Toast.LENGTH_SHORT).show();
            } else if (!etParkingDuration.getText().toString().isEmpty() && etPrimaryCost.getText().toString().isEmpty()) {
                Toast.makeText(context, "You have not mentioned parking cost", Toast.LENGTH_SHORT).show();
            } else {
                // This branch is taken when both additional fields are blank, so empty strings
                // rather than null are stored for them; the matching entry gets all four field
                // texts.
                if (!etPrimaryCost.getText().toString().equals(getString(R.string.empty_text)) && etAdditional.getText().toString().isEmpty() && etDuration.getText().toString().isEmpty()) {
                    for (SiteVehicleEntity site : siteVehicleEntityList) {
                        if (site.getSvName().equals(siteVehicleEntity.getSvName())) {
                            site.setPrimaryCost(etPrimaryCost.getText().toString());
                            site.setPrimaryHour(etParkingDuration.getText().toString());
                            site.setAdditionalCost(etAdditional.getText().toString());
                            site.setAdditionalHour(etDuration.getText().toString());
                        }
                        setUpCostTextVisibility();
                        materialDialog.dismiss();
                    }
                } else {
                    // Reached only when additional cost and its duration are both filled, since
                    // validation above rejects one without the other.
                    for (SiteVehicleEntity site : siteVehicleEntityList) {
                        if (site.getSvName().equals(siteVehicleEntity.getSvName())) {
                            site.setPrimaryCost(etPrimaryCost.getText().toString());
                            site.setPrimaryHour(etParkingDuration.getText().toString());
                            site.setAdditionalCost(etAdditional.getText().toString());
                            site.setAdditionalHour(etDuration.getText().toString());
                        }
                    }
                    // Refreshing after the write also assigns vehicle_type on the entry, which
                    // addSite reads when building the request.
                    setUpCostTextVisibility();
                    materialDialog.dismiss();
                }
            }
        });
    }

    /**
     * Clears all four dialog fields and resets the matching entry's four values to null, which
     * deselects that vehicle type for the submit check and for addSite. The refresh then hides
     * that entry's summary before the dialog closes.
     */
    static void deleteVehicleCost(AddSiteActivity activity, EditText etPrimaryCost, EditText etAdditional, EditText etDuration, EditText etParkingDuration, SiteVehicleEntity siteVehicleEntity, MaterialDialog materialDialog, View v) {
        etPrimaryCost.setText(activity.getString(R.string.empty_text));
        etAdditional.setText(activity.getString(R.string.empty_text));
        etDuration.setText(activity.getString(R.string.empty_text));
        etParkingDuration.setText(activity.getString(R.string.empty_text));
        for (SiteVehicleEntity site : activity.siteVehicleEntityList) {
            if (site.getSvName().equals(siteVehicleEntity.getSvName())) {
                site.setPrimaryCost(null);
                site.setAdditionalCost(null);
                site.setPrimaryHour(null);
                site.setAdditionalHour(null);
            }
        }
        activity.setUpCostTextVisibility();
        materialDialog.dismiss();
    }

    /**
     * Trims the name before comparing it with the empty_text resource, the same trim addSite
     * applies before sending.
     */
    private boolean isNameAvailable() {
        return !etSiteName.getText().toString().trim().equals(getString(R.string.empty_text));

    }

    private boolean isAtLeastOneManagerSelected() {
        for (CheckBox checkBox : checkBoxList) {
            if (checkBox.isChecked())
                return true;
        }
        return false;
    }

    /**
     * Returns true at the first entry with a non-null primary cost; after a delete that entry's
     * cost is null again, so a deleted type no longer counts.
     */
    private boolean isAtLeastOneVehicleTypeSelected() {
        for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
            if (siteVehicleEntity.getPrimaryCost() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every entry and either shows or hides its TextView, so the five summaries follow the
     * list after each save or delete. For an entry with a primary cost it also assigns
     * vehicle_type, and this is the only place in the class that sets it.
     */
    private void setUpCostTextVisibility() {
        for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
            if (siteVehicleEntity.getPrimaryCost() != null) {
                switch (siteVehicleEntity.getSvName()) {
                    // Keys "2" and "4P" get vehicle_type "2" and the label Private; "4", "6" and
                    // "8" get "1" and the label Commercial. Each value is set just before the
                    // check on it, so the format call always runs. Example: key "2" with cost
                    // "30", hour "1", additional "10" and duration "1" shows those four numbers
                    // with Vehicle Type Private.
                    case "2":
                        tvW2Cost.setVisibility(View.VISIBLE);
                        siteVehicleEntity.setVehicle_type("2");
                        if (siteVehicleEntity.getVehicle_type().equals("2")) {
                            tvW2Cost.setText(String.format("2 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s \n Vehicle Type : %s\n ", siteVehicleEntity.getPrimaryCost(), siteVehicleEntity.getPrimaryHour(), siteVehicleEntity.getAdditionalCost(), siteVehicleEntity.getAdditionalHour(), "Private"));
                        }
                        break;

                    case "4P":
                        tvW3Cost.setVisibility(View.VISIBLE);
                        siteVehicleEntity.setVehicle_type("2");

                        if (siteVehicleEntity.getVehicle_type().equals("2")) {
                            tvW3Cost.setText(String.format("4 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s \n Vehicle Type : %s\n ", siteVehicleEntity.getPrimaryCost(), siteVehicleEntity.getPrimaryHour(), siteVehicleEntity.getAdditionalCost(), siteVehicleEntity.getAdditionalHour(), "Private"));
                        }
                        break;

                    case "4":
                        tvW4Cost.setVisibility(View.VISIBLE);
                        siteVehicleEntity.setVehicle_type("1");
                        if (siteVehicleEntity.getVehicle_type().equals("1")) {
                            tvW4Cost.setText(String.format("4 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s\n Vehicle Type : %s\n", siteVehicleEntity.getPrimaryCost(), siteVehicleEntity.getPrimaryHour(), siteVehicleEntity.getAdditionalCost(), siteVehicleEntity.getAdditionalHour(), "Commercial"));
                        }

                        break;

                    case "6":
                        tvW6Cost.setVisibility(View.VISIBLE);
                        siteVehicleEntity.setVehicle_type("1");

                        if (siteVehicleEntity.getVehicle_type().equals("1")) {
                            tvW6Cost.setText(String.format("6 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s\n Vehicle Type : %s\n", siteVehicleEntity.getPrimaryCost(), siteVehicleEntity.getPrimaryHour(), siteVehicleEntity.getAdditionalCost(), siteVehicleEntity.getAdditionalHour(), "Commercial"));
                        }

                        break;
                    case "8":
                        tvW8Cost.setVisibility(View.VISIBLE);
                        siteVehicleEntity.setVehicle_type("1");
                        if (siteVehicleEntity.getVehicle_type().equals("1")) {
                            tvW8Cost.setText(String.format("8 Vehicle\n primary cost : Rs %s primary hour : %s\n Additional cost : Rs %s Duration : %s\n Vehicle Type : %s", siteVehicleEntity.getPrimaryCost(), siteVehicleEntity.getPrimaryHour(), siteVehicleEntity.getAdditionalCost(), siteVehicleEntity.getAdditionalHour(), "Commercial"));
                        }

                        break;
                }
            } else {
                // Entries without a primary cost have their view hidden and its text replaced with
                // the empty_text resource, so a deleted type drops out of the summary.
                switch (siteVehicleEntity.getSvName()) {
                    case "2":
                        tvW2Cost.setVisibility(View.GONE);
                        tvW2Cost.setText(getString(R.string.empty_text));
                        break;

                    case "4P":

                        tvW3Cost.setVisibility(View.GONE);
                        tvW3Cost.setText(getString(R.string.empty_text));


                        break;

                    case "4":
                        tvW4Cost.setVisibility(View.GONE);
                        tvW4Cost.setText(getString(R.string.empty_text));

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen; every item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the request from the name, parking count and selected entries, then hands it to
     * sendSiteDataToServer. The submit listener is its only caller, so the name and vehicle checks
     * have passed by the time it runs.
     */
    private void addSite() {
        SiteAddModel siteAddModel = new SiteAddModel();
        // The name is trimmed here, as isNameAvailable checks it.
        siteAddModel.setSite_name(etSiteName.getText().toString().trim());
        // An empty or blank parking field is sent as "0". Otherwise the trimmed text is sent, so
        // " 12 " becomes "12".
        if (etTotalNumberOfParking.getText().toString().trim().isEmpty()) {
            siteAddModel.setParking_space("0");
        } else {
            siteAddModel.setParking_space(etTotalNumberOfParking.getText().toString().trim());
        }


        // Only entries with a non-null primary cost become standards, copied field by field along
        // with the vehicle_type set by setUpCostTextVisibility. Example: if only "2" and "4P" were
        // saved, two standards are sent, named "2" and "4", both with vehicle type "2".
        List<SiteVehicleStandard> siteVehicleStandards = new ArrayList<>();
        for (SiteVehicleEntity siteVehicleEntity : siteVehicleEntityList) {
            if (siteVehicleEntity.getPrimaryCost() != null) {
                SiteVehicleStandard site = new SiteVehicleStandard();
                // "4P" is sent to the server under the standard name "4"
                if (siteVehicleEntity.getSvName().equals("4P")) {
                    site.setSite_vehicle_standard_name("4");
                } else {
                    site.setSite_vehicle_standard_name(siteVehicleEntity.getSvName());
                }

                site.setPrimary_cost(siteVehicleEntity.getPrimaryCost());
                site.setPrimary_hour(siteVehicleEntity.getPrimaryHour());
                site.setAdditional_cost(siteVehicleEntity.getAdditionalCost());
                site.setAdditional_hour(siteVehicleEntity.getAdditionalHour());
                site.setVehicle_type(siteVehicleEntity.getVehicle_type());
                siteVehicleStandards.add(site);
            }
        }
        siteAddModel.setSite_vehicle_standard(siteVehicleStandards);
        sendSiteDataToServer(siteAddModel);
    }

    /**
     * Shows a progress dialog and posts the model with the shared header map. On success it
     * dismisses, toasts on a "success" response or on a non-null error field, and then goes on to
     * getAllSites in either case. On failure it only dismisses, so the chain stops and the screen
     * stays open.
     */
    private void sendSiteDataToServer(SiteAddModel siteAddModel) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title("Add Site")
                .content("Adding New Site Please Wait")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        SoleInstance.getApiServiceInstance().addSite(Constants.getHttpHeaderMap(), siteAddModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserAddResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserAddResponse userAddResponse) {
                        materialDialog.dismiss();
                        if (userAddResponse.getResponse() != null) {
                            if (userAddResponse.getResponse().equals("success")) {
                                Toast.makeText(context, "Successfully Added User", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (userAddResponse.getError() != null) {
                            Toast.makeText(context, "Error Occured while adding site", Toast.LENGTH_SHORT).show();
                        }
                        getAllSites();
                    }

                    @Override
                    public void onError(Throwable e) {
                        materialDialog.dismiss();
                    }
                });
    }

    /**
     * Third step of the chain, called only after the fetched sites are stored. If the response
     * carries an error its message is toasted and the chain ends; otherwise its vehicle price list
     * goes to sendVehicleDetailsToInternal.
     */
    private void getSiteList() {
        Single<SiteListResponse> siteListResponseSingle =
                SoleInstance.getApiServiceInstance().getSiteList(Constants.getHttpHeaderMap());

        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_site_list_content)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        siteListResponseSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SiteListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(SiteListResponse siteListResponse) {
                        materialDialog.dismiss();
                        if (siteListResponse.getError() != null) {
                            Toast.makeText(context, siteListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            sendVehicleDetailsToInternal(siteListResponse.getVehiclePriceEntityList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        materialDialog.dismiss();
                        // For an HTTP error the error body is parsed with Gson as a
                        // SiteListResponse and its message toasted; the "" + makes a null message
                        // show as the text null. Other failures only dismiss the dialog.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                            try {
                                SiteListResponse siteListResponse = adapter.fromJson(body.string());
                                Toast.makeText(context, "" + siteListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e1) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Second step: fetches all sites and, when the list is not null, inserts them through the site
     * DAO on the io scheduler. getSiteList runs only once that insert completes. A null list
     * toasts and stops the chain, and a failed insert stops it with no message.
     */
    private void getAllSites() {
        Single<List<SiteEntity>> listSingle = SoleInstance.getApiServiceInstance().getAllSites(Constants.getHttpHeaderMap());
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title(getString(R.string.loading))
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
                        if (siteEntities == null) {
                            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                        } else {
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
                                            getSiteList();
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        materialDialog.dismiss();
                        // Same error-body handling as getSiteList: the body is read once and
                        // parsed as a SiteListResponse for its message.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                            try {
                                SiteListResponse siteListResponse = adapter.fromJson(body.string());
                                Toast.makeText(context, "" + siteListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e1) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Last step: stores the price list through the vehicle price DAO off the main thread and
     * finishes the activity only when the insert completes. A failed insert leaves the screen open
     * with no message.
     */
    private void sendVehicleDetailsToInternal(List<VehiclePriceEntity> vehiclePriceEntityList) {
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
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
