/*
 * The admin home screen shows today's and this month's business totals from the server, opens the
 * site and user screens, and adds managers or supervisors through a form dialog. A sync first
 * clears the local tables through a chain of completables. It then downloads user details, the
 * site list with its vehicle prices, and all sites, storing each in the local database before the
 * next step starts, and ends by fetching the user list. Logging out calls the server, starts the
 * same wipe with no follow-up step, clears preferences and returns to login. Network and database
 * work runs on the io scheduler, and results are handled on the main thread.
 */
package com.sellelin.neptun.admin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.Business.DailyBusinessActivity;
import com.sellelin.neptun.admin.Business.Model.MainDataResponse;
import com.sellelin.neptun.admin.Models.UserAddResponse;
import com.sellelin.neptun.admin.Models.UserServerModel;
import com.sellelin.neptun.admin.add_site.AddSiteActivity;
import com.sellelin.neptun.admin.manager.ManagerActivity;
import com.sellelin.neptun.admin.view_site.ViewSiteActivity;
import com.sellelin.neptun.api_service.Model.SiteListResponse;
import com.sellelin.neptun.api_service.Model.UserDetailsResponse;
import com.sellelin.neptun.api_service.Model.UserListResponse;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.database.site.SiteEntity;
import com.sellelin.neptun.database.vehicle_price.VehiclePriceEntity;
import com.sellelin.neptun.login_logout.LoginActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Every request sends the access token from PreferencesUtil as the Authorization header, together
 * with an Accept header for JSON. Each request shows a spinner dialog that its callbacks dismiss.
 */
public class AdminHomeActivity extends AppCompatActivity {
    /**
     * Holds the activity itself. It is set in onCreate before getData runs, because getData's
     * progress dialog is built with it.
     */
    private Context context;
    private CardView cardViewTotalBusinessDone, cardViewSite, cardViewManager, cardViewSupervisor;
    private TextView tv_view_stats, tv_month_business, tv_today_business;
    /**
     * The add-user form currently on screen. Each addUserDialog call replaces it, and both a
     * successful addUser and cancelAddUser dismiss whichever one is stored here.
     */
    private MaterialDialog userDialog;
    // Set by a sync: what runs once deleteAll's wipe chain has finished.
    private Runnable afterDeleteAll;
    // Holds the subscriptions whose callbacks touch this screen; onDestroy disposes them.
    final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private FloatingActionsMenu floatingActionsMenu;
    /**
     * Each of the three buttons gets a listener in onCreate. The vehicle vendor button opens the
     * form with role "2", whose title is Add Supervisor, and the manager button opens it with role
     * "3".
     */
    private FloatingActionButton fabVehicleVendor, fabManager, fabSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        context = this;
        // Must come after setContentView, or findViewById finds no views and every listener below
        // fails.
        init();
        try {
            // Reads this package's own versionName for the title, for example "<app name> v"
            // followed by the version. If the lookup fails, the title keeps its default.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            setTitle(getString(R.string.app_name)+" v"+version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        fabSite.setOnClickListener(view -> {
            startActivity(new Intent(context, AddSiteActivity.class));
        });
        fabVehicleVendor.setOnClickListener(view -> {
            addUserDialog("2");
        });
        fabManager.setOnClickListener(view -> {
            addUserDialog("3");
        });
        cardViewSite.setOnClickListener(view -> {
            startActivity(new Intent(context, ViewSiteActivity.class));
        });
        cardViewManager.setOnClickListener(view -> {
            // The cameFrom extra uses the same role ids as the add-user form: "3" for the manager
            // card and "2" for the supervisor card.
            startActivity(new Intent(context, ManagerActivity.class).putExtra("cameFrom", "3"));
        });
        cardViewSupervisor.setOnClickListener(view -> {
            startActivity(new Intent(context, ManagerActivity.class).putExtra("cameFrom", "2"));
        });
        tv_view_stats.setOnClickListener(view -> {
            startActivity(new Intent(context, DailyBusinessActivity.class));
        });

        // onPostResume also runs after the first onCreate. On a fresh start the stats request is
        // therefore made twice, and each request shows its own progress dialog.
        getData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads the totals each time the screen comes back, for example after returning from the
        // site or user screens.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Log out and the wipe chain are not held here, so they still finish; a sync's download
        // that waits for the wipe is dropped.
        afterDeleteAll = null;
        // Cancels any pending requests and queries that were added to the container, so their
        // callbacks no longer update views or show dialogs for this activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The two checks are independent, and both items still return the result from super. Log
        // out and sync each ask for confirmation before doing anything.
        if(id == R.id.action_logout)
        {
            new MaterialDialog.Builder(context)
                    .title("Confirm Action")
                    .content(Html.fromHtml("Are you sure you want to Log Out?"))
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive((dialog, which) -> logout())
                    .show();
        }

        // A confirmed sync goes through getUserDetails, which wipes the local tables before it
        // downloads anything.
        if(id == R.id.action_synce){
            new MaterialDialog.Builder(context)
                    .title("Confirm Action")
                    .content(Html.fromHtml("Are you sure you want to Sync?"))
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive((dialog, which) -> getUserDetails())
                    .show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the views from activity_admin_home. It does not use context, but it has to run
     * after setContentView.
     */
    private void init() {
        floatingActionsMenu = findViewById(R.id.fam_multiple_actions);
        fabVehicleVendor = findViewById(R.id.fab_vehicle_vendor);
        fabManager = findViewById(R.id.fab_manager);
        fabSite = findViewById(R.id.fab_site);

        cardViewTotalBusinessDone = findViewById(R.id.cv_total_business_done);
        cardViewSite = findViewById(R.id.cv_site);
        cardViewManager = findViewById(R.id.cv_manager);
        cardViewSupervisor = findViewById(R.id.cv_supervisor);

        tv_view_stats = findViewById(R.id.tv_view_stats);
        tv_month_business = findViewById(R.id.tv_month_business);
        tv_today_business = findViewById(R.id.tv_today_business);
    }

    /**
     * role_id chooses both the dialog title and the role sent to the server. "3" means manager and
     * "2" means supervisor. Any other value gives an empty title and a model whose role id is
     * never set. The site spinner is filled asynchronously from the local site table, and the
     * Update button validates the form and then sends it.
     */
    private void addUserDialog(String role_id) {
        String title = "";
        if (role_id.equals("3")) {
            title = "Add Manager";
        } else if (role_id.equals("2")) {
            title = "Add Supervisor";
        }

        // Because the dialog is not cancelable, only the Cancel button or a successful add closes
        // it. Back presses and outside taps do not.
        userDialog = new MaterialDialog.Builder(context)
                .title(title)
                .cancelable(false)
                .titleColor(getResources().getColor(R.color.colorAccent))
                .customView(R.layout.dialog_add_manager, false)
                .show();

        // These views come from the dialog's custom layout, dialog_add_manager, so they can only
        // be found once the dialog has been shown.
        EditText edtUsername = (EditText) userDialog.findViewById(R.id.edt_username);
        EditText edtNumber = (EditText) userDialog.findViewById(R.id.edt_number);
        EditText edtPassword = (EditText) userDialog.findViewById(R.id.edt_password);
        EditText edtEmail = (EditText) userDialog.findViewById(R.id.edt_email);
        EditText edtName = (EditText) userDialog.findViewById(R.id.edt_name);
        EditText edtConfirmPassword = (EditText) userDialog.findViewById(R.id.edt_c_password);
        Spinner spnSite = (Spinner) userDialog.findViewById(R.id.spn_site);

        // Reads the sites stored by the last sync. If the query fails, the error is ignored and
        // the spinner stays empty, which means the form can only end at the "Please select site"
        // toast.
        SoleInstance.getAppDatabase()
                .siteDao()
                .getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<SiteEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<SiteEntity> siteEntities) {

                        // Only the site names go into the spinner. The later lookup turns the
                        // chosen name back into an id, so two sites with the same name cannot be
                        // told apart here.
                        List<String> list = new ArrayList<>();

                        for (int i =0; i<siteEntities.size(); i++){
                            list.add(siteEntities.get(i).getSite_name());
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AdminHomeActivity.this,
                                android.R.layout.simple_spinner_item, list);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnSite.setAdapter(dataAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        TextView tvUpdate = (TextView) userDialog.findViewById(R.id.tv_update);
        TextView tvCancel = (TextView) userDialog.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new AddUserCancelClickListener(this, edtName, edtNumber, edtPassword, edtEmail));

        tvUpdate.setOnClickListener(view -> {
            // The network check comes first. When offline, the no-internet toast is shown and none
            // of the fields are checked.
            if (Constants.isNetworkAvailable()) {
                // The checks run in order, and only the first failing one shows its toast. A field
                // counts as empty when it is blank after trimming, so a name of "   " gives
                // "Please enter name".
                if (edtName.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (edtUsername.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please Enter Username", Toast.LENGTH_SHORT).show();
                } else if (edtEmail.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter email", Toast.LENGTH_SHORT).show();
                } else if (edtNumber.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter contact", Toast.LENGTH_SHORT).show();
                } else if (edtPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (edtConfirmPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please Confirm password", Toast.LENGTH_SHORT).show();
                } else if (!edtConfirmPassword.getText().toString().equals(edtPassword.getText().toString())) {
                    Toast.makeText(context, "Passwords don't match", Toast.LENGTH_SHORT).show();
                } else if (spnSite.getSelectedItem() == null) {
                    // The spinner has no item until the local site query returns, or at all when
                    // no site is stored.
                    Toast.makeText(context, "Please select site", Toast.LENGTH_SHORT).show();
                } else {
                    // The model is filled here but is only sent after the site id lookup below,
                    // which reads spnSite's selected item.
                    UserServerModel userServerModel = new UserServerModel();
                    userServerModel.setC_password(edtConfirmPassword.getText().toString().trim());
                    userServerModel.setName(edtName.getText().toString().trim());
                    // created_at comes from the device clock at the moment the form is submitted.
                    userServerModel.setCreated_at(Constants.getCurrentTimeStamp());
                    userServerModel.setUsername(edtUsername.getText().toString().trim());
                    userServerModel.setEmail(edtEmail.getText().toString().trim());
                    userServerModel.setPassword(edtPassword.getText().toString().trim());
                    userServerModel.setMobile(edtNumber.getText().toString().trim());

                    // The role id is copied only for "3" or "2". For any other role_id the model
                    // has no role.
                    if (role_id.equals("3")) {
                        userServerModel.setRole_id("3");
                    } else if (role_id.equals("2")) {
                        userServerModel.setRole_id("2");
                    }

                    // Looks up the selected site's id, then sends the user to the server.
                    // Inside this lambda, this refers to the activity rather than the click
                    // listener, which is what SiteIdToUserObserver needs in order to call addUser.
                    SoleInstance.getAppDatabase()
                            .siteDao()
                            .getSiteIdFromName(spnSite.getSelectedItem().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SiteIdToUserObserver(this, userServerModel));
                }
            } else {
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static, and takes the activity explicitly, so the caller must pass the activity whose
     * userDialog is open. It closes that dialog and clears only the name, number, password and
     * email fields. The username and confirm-password fields keep their text.
     */
    static void cancelAddUser(AdminHomeActivity activity, EditText edtName, EditText edtNumber, EditText edtPassword, EditText edtEmail, View view) {
        activity.userDialog.dismiss();
        edtName.setText(activity.getString(R.string.empty_text));
        edtNumber.setText(activity.getString(R.string.empty_text));
        edtPassword.setText(activity.getString(R.string.empty_text));
        edtEmail.setText(activity.getString(R.string.empty_text));

    }

    /**
     * Observes request to add
     * User
     */
    final void addUser(UserServerModel userServerModel) {

        // This progress dialog is dismissed on every outcome. The form dialog underneath stays
        // open unless the server reports success.
        MaterialDialog addUserDialog = new MaterialDialog.Builder(context)
                .title("Add User")
                .content("Adding User Please Wait")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", PreferencesUtil.getAccessToken());
        headers.put("Accept", "application/json");
        Single<UserAddResponse> addUserResponse = SoleInstance.getApiServiceInstance().addUser(headers, userServerModel);
        addUserResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<UserAddResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(UserAddResponse userAddResponse) {
                addUserDialog.dismiss();
                // Only the exact response "success" counts. In that case the stored user list is
                // refreshed and the form is closed. Any other response leaves the form open so the
                // user can correct it.
                if (userAddResponse.getResponse() != null && userAddResponse.getResponse().equals("success")) {
                    getUserList();
                    userDialog.dismiss();
                    Toast.makeText(context, "Successfully Added User", Toast.LENGTH_SHORT).show();
                }

                // This is checked separately from the success case. If both the email and the
                // username are taken, two toasts are queued one after the other.
                if (userAddResponse.getError() != null) {
                    if (userAddResponse.getError().getEmail() != null) {
                        Toast.makeText(context, "The email is already taken", Toast.LENGTH_SHORT).show();
                    }
                    if (userAddResponse.getError().getUsername() != null) {
                        Toast.makeText(context, "The username is already taken", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                addUserDialog.dismiss();
                // The empty-string concatenation turns a null message into the text "null" instead
                // of passing null to the toast.
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Observes request to get
     * UserList from server
     */
    private void getUserList() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", PreferencesUtil.getAccessToken());
        headers.put("Accept", "application/json");
        Single<UserListResponse> userListResponse = SoleInstance.getApiServiceInstance().getUserList(headers);

        MaterialDialog userListDialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_user_list)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        userListResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<UserListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(UserListResponse userListResponse) {
                userListDialog.dismiss();
                // A non-null error field means the server refused the request. Its message is
                // shown and nothing is stored.
                if (userListResponse.getError() != null) {
                    Toast.makeText(context, userListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The insert runs on the io scheduler. Completing it does nothing further;
                    // only a failure shows a toast.
                    Completable.fromAction(() -> SoleInstance.getAppDatabase().
                            userDao().
                            insertUserList(userListResponse.getUserEntities()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The disposable goes into a new local container instead of
                                    // the activity's, so onDestroy does not cancel this insert.
                                    CompositeDisposable compositeDisposable = new CompositeDisposable();
                                    compositeDisposable.add(d);
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }

            @Override
            public void onError(Throwable e) {
                userListDialog.dismiss();
                // Only HTTP error responses have their body read. Other failures, such as a
                // dropped connection, just close the dialog without a message.
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    // The error body is parsed with SiteListResponse's Gson mapping only to read
                    // its message field. If reading the body fails, the stack trace is printed and
                    // no toast appears.
                    TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                    try {
                        SiteListResponse response = adapter.fromJson(body.string());
                        Toast.makeText(context, "" + response.getMessage(), Toast.LENGTH_SHORT).show();

                    } catch (IOException ioException) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Observes request to get
     * UserDetails from server
     */
    private void getUserDetails() {
        // The download starts only once deleteAll's wipe chain has finished, so that its last
        // step cannot remove the prices the sync stores.
        afterDeleteAll = this::downloadUserDetails;
        deleteAll();
    }

    /**
     * First download step of a sync. It runs only after the wipe chain has finished, started
     * through afterDeleteAll.
     */
    private void downloadUserDetails() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", PreferencesUtil.getAccessToken());
        headers.put("Accept", "application/json");
        Single<UserDetailsResponse> userDetailsResponse = SoleInstance.getApiServiceInstance().getUserDetails(headers);

        MaterialDialog userDetailsDialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_details_content)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        userDetailsResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<UserDetailsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(UserDetailsResponse userDetailsResponse) {
                // If the response has an error, the generic "Error" toast is shown and the sync
                // stops. Otherwise the details are stored and the site list is requested next.
                if (userDetailsResponse.getError() != null) {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                } else {
                    // The account details go into preferences through PreferencesUtil, not into
                    // the database.
                    PreferencesUtil.setUsers(userDetailsResponse);
                    getSiteList();
                }
                // Dismissed after getSiteList has already shown its own dialog, so one progress
                // dialog is always on screen between the two steps.
                userDetailsDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                userDetailsDialog.dismiss();
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<UserDetailsResponse> adapter = new Gson().getAdapter(UserDetailsResponse.class);
                    try {
                        UserDetailsResponse response = adapter.fromJson(body.string());
                        Toast.makeText(context, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException ioException) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Observes request to get
     * SiteList from server
     */
    private void getSiteList() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", PreferencesUtil.getAccessToken());
        headers.put("Accept", "application/json");
        Single<SiteListResponse> siteListResponse = SoleInstance.getApiServiceInstance().getSiteList(headers);

        MaterialDialog siteListDialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_site_list_content)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        siteListResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<SiteListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(SiteListResponse siteListResponse) {
                siteListDialog.dismiss();
                if (siteListResponse.getError() != null) {
                    Toast.makeText(context, siteListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the vehicle price list is used from this response. The site rows
                    // themselves come later, from getAllSites.
                    sendVehicleDetailsToInternal(siteListResponse.getVehiclePriceEntityList());

                }
            }

            @Override
            public void onError(Throwable e) {
                siteListDialog.dismiss();
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                    try {
                        SiteListResponse response = adapter.fromJson(body.string());
                        Toast.makeText(context, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException ioException) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the day and month totals shown on the two cards. This request and logout are the only
     * ones here that also send a "Connection: close" header.
     */
    private void getData() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", PreferencesUtil.getAccessToken());
        headers.put("Accept", "application/json");
        headers.put("Connection", "close");

        Single<MainDataResponse> mainDataResponse = SoleInstance.getApiServiceInstance().getMainStats(headers);

        MaterialDialog mainDataDialog = new MaterialDialog.Builder(context)
                .title("Loading")
                .content("Getting Details Please Wait")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        mainDataResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<MainDataResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(MainDataResponse mainDataResponse) {
                mainDataDialog.dismiss();
                // Expects at least two entries in the data list. Entry 0 carries the day total and
                // entry 1 carries the month total. A null total shows "--". For example, a day
                // total of 1500 shows the rupee symbol, a space, and then 1500.
                if (mainDataResponse.getData() != null) {

                    if (mainDataResponse.getData().get(0).getTotalStatisticsDay() != null) {
                        tv_today_business.setText(getString(R.string.rupee_symbol) + " " + mainDataResponse.getData().get(0).getTotalStatisticsDay());
                    } else {
                        tv_today_business.setText(getString(R.string.rupee_symbol) + " " + "--");
                    }
                    if (mainDataResponse.getData().get(1).getTotalStatisticsMonth() != null) {
                        tv_month_business.setText(getString(R.string.rupee_symbol) + " " + mainDataResponse.getData().get(1).getTotalStatisticsMonth());
                    } else {
                        tv_month_business.setText(getString(R.string.rupee_symbol) + " " + "--");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                mainDataDialog.dismiss();
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                    try {
                        SiteListResponse response = adapter.fromJson(body.string());
                        Toast.makeText(context, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException ioException) {
                        e.printStackTrace();
                        Log.d("Log5", "error t: " + ioException.getMessage());
                    }
                }

                // Logs every failure under the "Log5" tag, whether or not it was an HTTP error.
                Log.d("Log5", "error e: " + e.getMessage());
            }
        });
    }

    /**
     * Observes request to get
     * All SiteList from server
     */
    private void getAllSites() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", PreferencesUtil.getAccessToken());
        headers.put("Accept", "application/json");
        Single<List<SiteEntity>> singleAllSites = SoleInstance.getApiServiceInstance().getAllSites(headers);

        MaterialDialog allSitesDialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_all_sites)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        singleAllSites.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<SiteEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<SiteEntity> siteEntities) {
                allSitesDialog.dismiss();
                // Only a null list stops the chain here. An empty list is still inserted, which
                // stores nothing, and the user list is still fetched.
                if (siteEntities == null) {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                } else {

                    // Storing the sites first means a later add-user form can list them in its
                    // spinner.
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
                                    getUserList();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }

            @Override
            public void onError(Throwable e) {
                allSitesDialog.dismiss();
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                    try {
                        SiteListResponse response = adapter.fromJson(body.string());
                        Toast.makeText(context, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException ioException) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Stores the vehicle prices from the site list response. When the insert completes, the next
     * sync step, getAllSites, starts. If the insert fails, its message is shown and the chain
     * stops here.
     */
    private void sendVehicleDetailsToInternal(List<VehiclePriceEntity> vehiclePriceEntityList) {
        Completable.fromAction(() -> SoleInstance.getAppDatabase()
                .vehiclePriceDao()
                .insertVehiclePriceList(vehiclePriceEntityList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        getAllSites();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Observes request to Logout
     */
    private void logout() {

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", PreferencesUtil.getAccessToken());
        headers.put("Accept", "application/json");
        headers.put("Connection", "close");
        Single<UserAddResponse> singleLogOut = SoleInstance.getApiServiceInstance().logout(headers);

        MaterialDialog logoutDialog = new MaterialDialog.Builder(context)
                .title("Logout")
                .content("Logging out Please wait")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        singleLogOut.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<UserAddResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                CompositeDisposable compositeDisposable = new CompositeDisposable();
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(UserAddResponse userAddResponse) {
                logoutDialog.dismiss();
                if (userAddResponse.getError() != null) {
                    Toast.makeText(context, userAddResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // deleteAll is started but not waited for. afterDeleteAll is not set here, so
                    // nothing runs when the wipe ends, and the wipe continues after this activity
                    // finishes.
                    deleteAll();
                    PreferencesUtil.setLoggedIn(false);
                    PreferencesUtil.clearPrefs();
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so pressing back from the login screen does
                    // not return to it.
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                logoutDialog.dismiss();
                if (e instanceof HttpException) {

                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                    try {
                        SiteListResponse response = adapter.fromJson(body.string());
                        Toast.makeText(context, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (IOException ioException) {
                        e.printStackTrace();
                        Log.d("Log5", "error t: " + ioException.getMessage());


                    }
                }

                Log.d("Log5", "error e: " + e.getMessage());
            }
        });
    }

    /**
     * Clears the local tables one after another: sites, vehicle prices, users, in/out records,
     * then prices again. Each step starts only when the previous one completes.
     */
    private void deleteAll() {

        // nukeTable empties the whole table. Each later step is started only from the previous
        // step's onComplete.
        Completable.fromAction(() -> SoleInstance.getAppDatabase().siteDao().nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        deleteVehiclePrice();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Second step of the wipe, after the site table has been cleared.
     */
    private void deleteVehiclePrice() {

        Completable.fromAction(() -> SoleInstance.getAppDatabase().vehiclePriceDao().nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        deleteUser();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Third step, which clears the stored users.
     */
    private void deleteUser() {

        Completable.fromAction(() -> SoleInstance.getAppDatabase().userDao().nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        deleteInOut();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fourth step, which clears the stored in/out records before the prices are cleared a second
     * time.
     */
    private void deleteInOut() {

        Completable.fromAction(() -> SoleInstance.getAppDatabase().inOutDao().nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        deleteVehiclePrices();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void deleteVehiclePrices() {

        // Last step of the wipe chain. It clears the price table again, the one that
        // sendVehicleDetailsToInternal writes to.
        Completable.fromAction(() -> SoleInstance.getAppDatabase().vehiclePriceDao().nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        // The follow-up is taken and the field cleared before it runs, so the
                        // field is free for the next chain. For example, a sync sets
                        // downloadUserDetails, it runs once here, and a later logout's wipe finds
                        // null and stops.
                        if (afterDeleteAll != null) {
                            Runnable next = afterDeleteAll;
                            afterDeleteAll = null;
                            next.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
