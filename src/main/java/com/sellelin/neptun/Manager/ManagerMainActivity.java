/*
 * Runs the manager home screen. Two cards open today's daily business view and the supervisor
 * list, and the options menu offers log out and sync. Sync first wipes the local Room tables. Once
 * the user table is empty it downloads the logged-in user's details, saves them in
 * PreferencesUtil, and then fetches that user's site users into the user table. The add-user
 * dialog checks its fields, posts a new user and, on success, refreshes the site users the same
 * way. Network and database work runs on io threads and is observed on the main thread, so the
 * callbacks can safely dismiss dialogs and show toasts.
 */
package com.sellelin.neptun.Manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.Business.DailySupervisorBusinessActivity;
import com.sellelin.neptun.admin.Business.Model.DateModel;
import com.sellelin.neptun.admin.Business.Model.ManagerUserList;
import com.sellelin.neptun.admin.Models.UserAddResponse;
import com.sellelin.neptun.admin.Models.UserServerModel;
import com.sellelin.neptun.admin.manager.ManagerActivity;
import com.sellelin.neptun.api_service.Model.SiteListResponse;
import com.sellelin.neptun.api_service.Model.UserDetailsResponse;
import com.sellelin.neptun.api_service.Model.UserListResponse;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.database.site.SiteEntity;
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
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Screen state: the view fields are found in initViews, context is set to this activity in
 * onCreate, and userDialog is replaced each time addUserDialog opens a form.
 */
public class ManagerMainActivity extends AppCompatActivity {

    CardView cv_collection, cv_supervisor;
    Context context;
    FloatingActionButton fab_add_supervisor;
    /**
     * Holds the most recently opened add-user form. addUser's success path and cancelAddUser both
     * dismiss it through this field, so it must be assigned before either of them runs.
     */
    MaterialDialog userDialog;
    // Holds the subscriptions whose callbacks touch this screen; onDestroy disposes them. Log out
    // and the wipes that start no further step are not held, so they still finish.
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before methodOnClicks and setAddvisibility, because both use the view
        // fields; called earlier, those fields are still null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manager_main);

        context = ManagerMainActivity.this;

        initViews();

        methodOnClicks();

        setAddvisibility();

    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending network and database callbacks from touching dialogs, toasts and
        // views after this activity is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void methodOnClicks() {
        cv_collection.setOnClickListener(v -> {
            // The calendar is read when the card is tapped, so the date passed on is the day of
            // the tap.
            Calendar calendar = Calendar.getInstance();

            int month = calendar.get(Calendar.MONTH);
            // Calendar.MONTH counts from zero, with January as 0. A March date reads 2 here and
            // becomes 3.
            month = month + 1;

            Intent intent;

            intent = new Intent(context, DailySupervisorBusinessActivity.class);

            // The parts are zero-padded, as the pattern "%Y-%m-%d" of the "mode" extra below
            // formats dates: month 3 and day 5 give "<year>-03-05".
            String date1 = String.format("%02d", calendar.get(Calendar.YEAR)) + "-" + String.format("%02d", month) + "-" + String.format("%02d", calendar.get(Calendar.DATE));
            intent.putExtra("selected_date", date1);
            intent.putExtra("mode", "%Y-%m-%d");

            intent.putExtra("text_to_show", "Business done today");

            // Site id and name come from the user stored in PreferencesUtil, which
            // downloadUserDetails replaces during a sync.
            intent.putExtra("site_id", PreferencesUtil.getUsers().getSiteId());
            intent.putExtra("site_name", PreferencesUtil.getUsers().getSiteName());
            startActivity(intent);
        });
        cv_supervisor.setOnClickListener(v -> {
            Intent intent = new Intent(context, ManagerActivity.class);
            intent.putExtra("cameFrom", "2");
            startActivity(intent);
        });

        // The button always asks for role "2", so the dialog is titled "Add Supervisor" and the
        // model gets role_id "2".
        fab_add_supervisor.setOnClickListener(v -> addUserDialog("2"));
    }

    private void initViews() {
        cv_collection = findViewById(R.id.cv_collection);
        cv_supervisor = findViewById(R.id.cv_supervisor);
        fab_add_supervisor = findViewById(R.id.fab_add_supervisor);
    }

    private void setAddvisibility() {
        // Runs right after the listener is set in onCreate, and nothing in this class makes the
        // button visible again.
        fab_add_supervisor.setVisibility(View.GONE);
    }

    /**
     * roleId chooses both the dialog title and the role_id sent to the server. "3" and "2" are the
     * handled values; any other value gives an empty title and leaves role_id unset on the model.
     */
    private void addUserDialog(String roleId) {
        String titleAddUser;

        // a condition to get control on title
        if (roleId.equals("3")) {
            titleAddUser = "Add Manager";
        } else if (roleId.equals("2")) {
            titleAddUser = "Add Supervisor";
        } else {
            titleAddUser = "";
        }

        // cancelable(false) keeps back presses and outside taps from closing the form, so it
        // closes only through its own buttons' handlers or a successful add.
        userDialog = new MaterialDialog.Builder(context)
                .title(titleAddUser)
                .cancelable(false)
                .titleColor(getResources().getColor(R.color.colorAccent))
                .customView(R.layout.dialog_add_manager, false)
                .show();

        EditText edt_username = (EditText) userDialog.findViewById(R.id.edt_username);
        EditText edt_number = (EditText) userDialog.findViewById(R.id.edt_number);
        EditText edt_password = (EditText) userDialog.findViewById(R.id.edt_password);
        EditText edt_email = (EditText) userDialog.findViewById(R.id.edt_email);
        EditText edt_name = (EditText) userDialog.findViewById(R.id.edt_name);
        EditText edt_c_password = (EditText) userDialog.findViewById(R.id.edt_c_password);

        TextView tv_select_site = (TextView) userDialog.findViewById(R.id.tv_select_site);
        Spinner spn_site = (Spinner) userDialog.findViewById(R.id.spn_site);

        // Site picker visibility follows the logged-in user's role from preferences: hidden for
        // "3", shown for "1". For any other role the layout's default stays, and the spinner is
        // filled in every case.
        if (PreferencesUtil.getUsers().getRoleId().equals("3")) {

            tv_select_site.setVisibility(View.GONE);
            spn_site.setVisibility(View.GONE);

        } else if (PreferencesUtil.getUsers().getRoleId().equals("1")) {

            tv_select_site.setVisibility(View.VISIBLE);
            spn_site.setVisibility(View.VISIBLE);

        }

        // Reads every stored site on an io thread and fills the spinner with site names in the
        // order the DAO returns them. An error leaves the spinner without an adapter, and the form
        // still works.
        SoleInstance.getAppDatabase().siteDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<SiteEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);

                    }

                    @Override
                    public void onSuccess(List<SiteEntity> sitesArraylist) {
                        List<String> sitesList = new ArrayList<>();
                        for (int i = 0; i < sitesArraylist.size(); i++) {
                            String siteName = sitesArraylist.get(i).getSite_name();
                            sitesList.add(siteName);
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ManagerMainActivity.this, android.R.layout.simple_spinner_item, sitesList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spn_site.setAdapter(dataAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        TextView tv_update = (TextView) userDialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) userDialog.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new AddUserCancelClickListener(this, edt_name, edt_number, edt_password, edt_email));

        tv_update.setOnClickListener(v -> {

            // check internet connection
            if (Constants.isNetworkAvailable()) {

                // Fields are checked in a fixed order, and the first blank one (after trimming)
                // shows its toast and stops the submit. With name filled and username blank, only
                // "Please Enter Username" appears.
                if (edt_name.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (edt_username.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please Enter Username", Toast.LENGTH_SHORT).show();
                } else if (edt_email.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter email", Toast.LENGTH_SHORT).show();
                } else if (edt_number.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter contact", Toast.LENGTH_SHORT).show();
                } else if (edt_password.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (edt_c_password.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please Confirm password", Toast.LENGTH_SHORT).show();
                } else if (!edt_c_password.getText().toString().equals(edt_password.getText().toString())) {
                    Toast.makeText(context, "Passwords don't match", Toast.LENGTH_SHORT).show();
                } else {

                    UserServerModel userServerModel = new UserServerModel();

                    userServerModel.setC_password(edt_c_password.getText().toString().trim());
                    userServerModel.setName(edt_name.getText().toString().trim());
                    userServerModel.setCreated_at(Constants.getCurrentTimeStamp());
                    userServerModel.setUsername(edt_username.getText().toString().trim());
                    userServerModel.setEmail(edt_email.getText().toString().trim());
                    userServerModel.setPassword(edt_password.getText().toString().trim());
                    userServerModel.setMobile(edt_number.getText().toString().trim());

                    // role_id follows the dialog's roleId argument, not the role of the logged-in
                    // user.
                    if (roleId.equals("3")) {
                        userServerModel.setRole_id("3");
                    } else if (roleId.equals("2")) {
                        userServerModel.setRole_id("2");
                    }

                    // The new user is given the logged-in user's site id from preferences.
                    userServerModel.setSite_id(PreferencesUtil.getUsers().getSiteId());

                    addUser(userServerModel);
                }
            } else {
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dismisses the current form and blanks name, number, password and email using the empty_text
     * string. Username and confirm-password are not reset.
     */
    static void cancelAddUser(ManagerMainActivity activity, EditText edt_name, EditText edt_number, EditText edt_password, EditText edt_email, View v) {
        activity.userDialog.dismiss();
        edt_name.setText(activity.getString(R.string.empty_text));
        edt_number.setText(activity.getString(R.string.empty_text));
        edt_password.setText(activity.getString(R.string.empty_text));
        edt_email.setText(activity.getString(R.string.empty_text));
    }

    /**
     * A progress dialog stays up until the server answers. A "success" response refreshes site
     * users and closes the form. Error fields raise one toast each for a taken email or username,
     * and the form stays open so the input can be corrected.
     */
    private void addUser(UserServerModel userServerModel) {

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("Add User")
                .content("Adding User Please Wait")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        Single<UserAddResponse> addUserSingle =
                SoleInstance.getApiServiceInstance()
                        .addUser(Constants.getHttpHeaderMap(), userServerModel);

        addUserSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserAddResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserAddResponse userAddResponse) {
                        dialog.dismiss();

                        // The null check comes before equals, so a reply without a response field
                        // counts as not successful and does not throw.
                        if (userAddResponse.getResponse() != null && userAddResponse.getResponse().equals("success")) {

                            getSiteUsers();

                            userDialog.dismiss();

                            Toast.makeText(context, "Successfully Added User", Toast.LENGTH_SHORT).show();
                        }

                        // This is checked separately from the success branch. If the error carries
                        // both email and username, two toasts are queued one after the other.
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
                        dialog.dismiss();
                        // String concatenation turns a null exception message into the text "null"
                        // rather than passing null to makeText.
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends a DateModel with only site_id set, taken from preferences, and gets that site's users.
     * Because the site id is read at call time, downloadUserDetails must save new details before
     * calling this.
     */
    private void getSiteUsers() {

        // making date model object
        DateModel dateModel = new DateModel();

        dateModel.setSite_id(PreferencesUtil.getUsers().getSiteId());
        Single<ManagerUserList> userListResponseSingle =
                SoleInstance.getApiServiceInstance()
                        .getUserListBySiteId(Constants.getHttpHeaderMap(),
                                dateModel);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_user_list)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        userListResponseSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ManagerUserList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ManagerUserList managerUserList) {
                        dialog.dismiss();

                        // A body with an error field is treated as failure: its message is toasted
                        // and nothing is written locally.
                        if (managerUserList.getError() != null) {
                            Toast.makeText(context, managerUserList.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {

                            // The fetched users are inserted on an io thread. Both completion and
                            // failure are silent, so the screen gives no sign of whether the rows
                            // were stored.
                            Completable
                                    .fromAction(() -> SoleInstance.getAppDatabase().userDao()
                                            .insertUserList(managerUserList.getUserEntities()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            CompositeDisposable compositeDisposable1 = new CompositeDisposable();
                                            compositeDisposable1.add(d);
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();

                        // Only HTTP errors produce a toast here, with the message parsed from the
                        // error body. Other failures, such as no connection, just close the
                        // progress dialog.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            // Whatever the endpoint, the error body is read in the
                            // SiteListResponse shape, and only its message is used.
                            TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                            try {
                                SiteListResponse error = adapter.fromJson(body.string());

                                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException ex) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // This method is used to deleteAll the data from tables

    private void deleteAll() {

        // Each table wipe is its own Completable on an io thread. They start together with no
        // order between them, so only the user table wipe chains the next sync step through its
        // onComplete.
        Completable
                .fromAction(() -> SoleInstance.getAppDatabase().siteDao()
                        .nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed wipe shows its message but does not stop the other wipes, which
                        // run independently.
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });


        Completable
                .fromAction(() -> SoleInstance.getAppDatabase().vehiclePriceDao()
                        .nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        Completable
                .fromAction(() -> SoleInstance.getAppDatabase().userDao()
                        .nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the user table wipe fails, downloadUserDetails is never called, so
                        // the sync ends after this toast.
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        // the sync's download starts once the user table it refills is wiped
                        downloadUserDetails();
                    }
                });

        Completable
                .fromAction(() -> SoleInstance.getAppDatabase().inOutDao()
                        .nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        Completable
                .fromAction(() -> SoleInstance.getAppDatabase().vehiclePriceDao()
                        .nukeTable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the full user list with only the auth headers and inserts it into the user table.
     * Reply and error handling follow the same pattern as getSiteUsers.
     */
    private void getUserList() {

        Single<UserListResponse> userListResponseSingle =
                SoleInstance.getApiServiceInstance()
                        .getUserList(Constants.getHttpHeaderMap());

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_user_list)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        userListResponseSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserListResponse userListResponse) {
                        dialog.dismiss();

                        if (userListResponse.getError() != null) {
                            Toast.makeText(context, userListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {

                            Completable
                                    .fromAction(() -> SoleInstance.getAppDatabase().userDao()
                                            .insertUserList(userListResponse.getUserEntities()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            CompositeDisposable compositeDisposable1 = new CompositeDisposable();
                                            compositeDisposable1.add(d);
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();

                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                            try {
                                SiteListResponse error = adapter.fromJson(body.string());

                                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException ex) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Logs out on the server first. Local session data is cleared only when the reply has no error
     * field, so after an error reply or an HTTP failure the user stays logged in here.
     */
    private void logout() {

        Single<UserAddResponse> logoutResponseSingle =
                SoleInstance.getApiServiceInstance()
                        .logout(Constants.getHttpHeaderMap());

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("Logout")
                .content("Logging out Please wait")
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        logoutResponseSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserAddResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserAddResponse addResponse) {

                        dialog.dismiss();

                        if (addResponse.getError() != null) {
                            Toast.makeText(context, addResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        } else {

                            // startActivity only queues the login screen, so the preference
                            // changes below, made in this same main-thread callback, are in place
                            // before that screen is created.
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            finish();

                            PreferencesUtil.setLoggedIn(false);
                            PreferencesUtil.clearPrefs();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        dialog.dismiss();

                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                            try {
                                SiteListResponse error = adapter.fromJson(body.string());

                                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (IOException ex) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both menu actions ask for confirmation first. No item returns true here, so super
        // handles every selection as well.
        if (item.getItemId() == R.id.action_logout) {

            new MaterialDialog.Builder(context)
                    .title("Confirm Action")
                    .content(Html.fromHtml("Are you sure you want to Log Out?"))
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive((dialog, which) -> logout())
                    .show();

        }
        // Confirming sync calls getUserDetails, which starts the wipe-then-download chain through
        // deleteAll.
        if (item.getItemId() == R.id.action_synce) {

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

    private void getUserDetails() {

        // The clears run asynchronously; the details request starts when the user table is clear.
        deleteAll();
    }

    /**
     * Fetches the logged-in user's details after the user table wipe. On success it saves them in
     * preferences and reloads the site's users from the server into the cleared user table.
     */
    private void downloadUserDetails() {

        Single<UserDetailsResponse> userDetailsResponseSingle =
                SoleInstance.getApiServiceInstance()
                        .getUserDetails(Constants.getHttpHeaderMap());

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.loading)
                .content(R.string.get_details_content)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        userDetailsResponseSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserDetailsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserDetailsResponse userDetailsResponse) {
                        dialog.dismiss();

                        if (userDetailsResponse.getError() != null) {
                            Toast.makeText(context, userDetailsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {

                            // This must run before getSiteUsers, because that method reads the
                            // site id from the user stored in preferences.
                            PreferencesUtil.setUsers(userDetailsResponse);
                            getSiteUsers();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        // Every failure, HTTP or network, shows the exception message, and the
                        // sync stops with the tables already wiped.
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
