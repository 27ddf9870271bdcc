/*
 * Lists the managers or supervisors held in the local database, chosen by the cameFrom extra ("3"
 * for managers, "2" for supervisors), and lets a row be edited in a dialog. Saving sends the
 * edited user to the server through UpdateUser. On a success reply the list is fetched again from
 * the server, by site for a role "3" signed-in user or in full for a role "1" user, then stored
 * locally so getData can re-read the database and rebuild the list. The site picker and the site
 * id sent both depend on the signed-in user's role, and every subscription goes into one
 * CompositeDisposable that onDestroy disposes.
 */
package com.sellelin.neptun.admin.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.Business.Model.DateModel;
import com.sellelin.neptun.admin.Business.Model.ManagerUserList;
import com.sellelin.neptun.admin.Models.UserAddResponse;
import com.sellelin.neptun.admin.Models.UserServerModel;
import com.sellelin.neptun.api_service.Model.SiteListResponse;
import com.sellelin.neptun.api_service.Model.UserListResponse;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.database.site.SiteEntity;
import com.sellelin.neptun.database.user.UserEntity;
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

public class ManagerActivity extends AppCompatActivity implements ManagerAdapter.ItemListener {

    private RecyclerView recyclerView;
    ManagerAdapter managerAdapter;
    /**
     * Assigned in onCreate and read again by getData on every reload to pick managers or
     * supervisors from its cameFrom extra.
     */
    Intent intent;
    /**
     * Set in onCreate and used by the callbacks for the layout manager, adapter, dialogs and
     * toasts.
     */
    private Context context;
    /**
     * Holds the open edit dialog so UpdateUser can close it on a reply; each EditClick replaces it
     * with the new dialog.
     */
    MaterialDialog editDialog;
    // Holds the subscriptions whose callbacks touch this screen; onDestroy disposes them.
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        // init must run after setContentView, since it looks the list view up in that layout.
        init();
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            intent = getIntent();
            // Any cameFrom other than "3" or "2" leaves the default title.
            if (intent.getStringExtra("cameFrom").equals("3")) {
                getSupportActionBar().setTitle("Manager");
            } else if (intent.getStringExtra("cameFrom").equals("2")) {
                getSupportActionBar().setTitle("Supervisor");
            }
        }
        getData();
    }

    /**
     * Runs the local query on the io scheduler and delivers the result on the main thread; "3"
     * selects managers and "2" supervisors through the same user DAO.
     */
    private void getData() {
        Single<List<UserEntity>> userEntityList = null;
        if (intent.getStringExtra("cameFrom").equals("3")) {
            userEntityList = SoleInstance.getAppDatabase().userDao().getManagers();
        } else if (intent.getStringExtra("cameFrom").equals("2")) {
            userEntityList = SoleInstance.getAppDatabase().userDao().getSupervisor();
        }
        userEntityList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<UserEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<UserEntity> userEntityList) {
                        // Builds a new layout manager and adapter on every load, so a reload after
                        // an update replaces the whole list instead of changing single rows. The
                        // activity registers itself as the listener for edit clicks.
                        recyclerView.setNestedScrollingEnabled(true);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(llm);
                        managerAdapter = new ManagerAdapter(context);
                        recyclerView.setAdapter(managerAdapter);
                        managerAdapter.setData(userEntityList);
                        managerAdapter.setListener(ManagerActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void init() {
        recyclerView = findViewById(R.id.rv_manager);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending database and network callbacks from touching the
        // views, dialogs or toasts of a finished screen. Once disposed, the container also
        // disposes any subscription added later right away.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a non-cancelable edit dialog filled from the tapped user, which only the cancel
     * control or an update reply closes. The site picker is shown for a signed-in role "1" user
     * and hidden for role "3"; any other role keeps the layout's default visibility.
     */
    @Override
    public void EditClick(UserEntity managerEntity) {
        editDialog = new MaterialDialog.Builder(this).title("Edit Details").customView(R.layout.dialog_manager_edit, true).cancelable(false).show();
        EditText edt_name = (EditText) editDialog.findViewById(R.id.edt_name);
        EditText edt_username = (EditText) editDialog.findViewById(R.id.edt_username);
        EditText edt_email = (EditText) editDialog.findViewById(R.id.edt_email);
        EditText edt_number = (EditText) editDialog.findViewById(R.id.edt_number);
        Spinner spn_site = (Spinner) editDialog.findViewById(R.id.spn_site);
        TextView tv_cancel = (TextView) editDialog.findViewById(R.id.tv_cancel);
        TextView tv_update = (TextView) editDialog.findViewById(R.id.tv_update);
        TextView tv_select_site = (TextView) editDialog.findViewById(R.id.tv_select_site);
        edt_name.setText(managerEntity.getName());
        edt_email.setText(managerEntity.getEmail());
        edt_number.setText(managerEntity.getMobile());
        edt_username.setText(managerEntity.getUsername());
        if (PreferencesUtil.getUsers().getRoleId().equals("3")) {
            tv_select_site.setVisibility(View.GONE);
            spn_site.setVisibility(View.GONE);
        } else if (PreferencesUtil.getUsers().getRoleId().equals("1")) {
            tv_select_site.setVisibility(View.VISIBLE);
            spn_site.setVisibility(View.VISIBLE);
        }
        // Fills the site picker from the local site table asynchronously; until this returns, the
        // spinner has no items, which the update handler checks for.
        SoleInstance.getAppDatabase().siteDao().getAll().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<SiteEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);

                    }

                    @Override
                    public void onSuccess(List<SiteEntity> sitesEntities) {
                        // Names are added in list order, so adapter positions follow
                        // sitesEntities.
                        List<String> site_list_name = new ArrayList<>();
                        for (int cnt = 0; cnt < sitesEntities.size(); cnt++) {
                            site_list_name.add(sitesEntities.get(cnt).getSite_name());
                        }
                        ArrayAdapter<String> siteAdapter = new ArrayAdapter<>(ManagerActivity.this, android.R.layout.simple_spinner_item, site_list_name);

                        siteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spn_site.setAdapter(siteAdapter);
                        // Selects the site whose id equals the edited user's site id; for example,
                        // a user with site id 7 selects the entry whose site id is 7L. getPosition
                        // returns the first entry with that name, so two sites that share a name
                        // both select the first of them. With no match the spinner keeps its first
                        // item.
                        for (int cnt = 0; cnt < sitesEntities.size(); cnt++) {
                            if (sitesEntities.get(cnt).getSite_id().equals(Long.valueOf(managerEntity.getSite_id()))) {
                                int spinnerPosition = siteAdapter.getPosition(sitesEntities.get(cnt).getSite_name());
                                spn_site.setSelection(spinnerPosition);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        // Cancel closes the dialog without sending anything.
        tv_cancel.setOnClickListener(view -> editDialog.dismiss());
        // Builds the update from the trimmed field texts and copies the role id from the edited
        // user, so this dialog never changes a role. For a signed-in role other than "3" or "1"
        // the tap sends nothing.
        tv_update.setOnClickListener(view -> {
            UserServerModel userServerModel = new UserServerModel();
            userServerModel.setName(edt_name.getText().toString().trim());
            userServerModel.setUsername(edt_username.getText().toString().trim());
            userServerModel.setMobile(edt_number.getText().toString().trim());
            userServerModel.setEmail(edt_email.getText().toString().trim());
            userServerModel.setRole_id(managerEntity.getRole_id());
            if (PreferencesUtil.getUsers().getRoleId().equals("3")) {
                // For a role "3" user the site id comes from their own stored profile and is sent
                // at once.
                userServerModel.setSite_id(PreferencesUtil.getUsers().getSiteId());
                UpdateUser(userServerModel, String.valueOf(managerEntity.getId()));

            } else if (PreferencesUtil.getUsers().getRoleId().equals("1")) {
                // The spinner has no item until the local site query returns, or at all when no
                // site is stored.
                if (spn_site.getSelectedItem() == null) {
                    Toast.makeText(context, "Please select site", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Turns the selected name back into a site id through the local database before
                // sending; the lookup is by name, so the DAO query decides which id a duplicated
                // name gives.
                SoleInstance.getAppDatabase().siteDao().getSiteIdFromName(spn_site.getSelectedItem().toString()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(Long siteId) {
                                userServerModel.setSite_id(String.valueOf(siteId));
                                UpdateUser(userServerModel, String.valueOf(managerEntity.getId()));
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }

        });
    }

    /**
     * Shows a progress dialog, sends the user under user_id with the shared header map, and
     * handles the reply on the main thread. Any reply, whether it reports success or field errors,
     * closes both dialogs. Only a "success" response triggers a reload, through getSiteUsers for a
     * role "3" signed-in user or getUserList for role "1".
     */
    final void UpdateUser(UserServerModel userServerModel, String user_id) {
        MaterialDialog updateDialog = new MaterialDialog.Builder(context).title("Update User").content("Updating User Please Wait").canceledOnTouchOutside(false).progress(true, 0).widgetColorRes(R.color.colorAccent)
                .show();
        SoleInstance.getApiServiceInstance().upDateUser(Constants.getHttpHeaderMap(), user_id, userServerModel).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserAddResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserAddResponse userAddResponse) {
                        editDialog.dismiss();
                        updateDialog.dismiss();
                        if (userAddResponse.getResponse() != null) {
                            if (userAddResponse.getResponse().equals("success")) {
                                Toast.makeText(context, "Successfully Updated User", Toast.LENGTH_SHORT).show();
                                if (PreferencesUtil.getUsers().getRoleId().equals("3")) {
                                    getSiteUsers();
                                } else if (PreferencesUtil.getUsers().getRoleId().equals("1")) {
                                    getUserList();
                                }
                            }
                        }
                        // Shows only the first message of each error list; an email error and a
                        // username error together give two toasts in a row.
                        if (userAddResponse.getError() != null) {
                            if (userAddResponse.getError().getEmail() != null) {
                                Toast.makeText(context, userAddResponse.getError().getEmail().get(0), Toast.LENGTH_SHORT).show();
                            }
                            if (userAddResponse.getError().getUsername() != null) {
                                Toast.makeText(context, userAddResponse.getError().getUsername().get(0), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The edit dialog stays open, so the update can be sent again.
                        updateDialog.dismiss();
                        // Concatenating with an empty string turns a null message into the text
                        // null rather than passing null to the toast.
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the server for the users of the signed-in user's site, sending only the site id in the
     * DateModel, then writes them to the local database on the io scheduler. getData runs only
     * after that write completes, so the re-read sees the new rows.
     */
    private void getSiteUsers() {
        DateModel dateModel = new DateModel();
        dateModel.setSite_id(PreferencesUtil.getUsers().getSiteId());
        Single<ManagerUserList> userListResponseSingle = SoleInstance.getApiServiceInstance().getUserListBySiteId(Constants.getHttpHeaderMap(), dateModel);
        // The loading dialog stays until a reply or an error arrives;
        // canceledOnTouchOutside(false) keeps taps outside from closing it.
        MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.loading).content(R.string.get_user_list).canceledOnTouchOutside(false).progress(true, 0).widgetColorRes(R.color.colorAccent).show();
        userListResponseSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ManagerUserList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ManagerUserList managerUserList) {
                        dialog.dismiss();
                        // A reply carrying an error object shows its message and leaves the local
                        // data unchanged.
                        if (managerUserList.getError() != null) {
                            Toast.makeText(context, managerUserList.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Completable.fromAction(() -> {
                                SoleInstance.getAppDatabase().userDao().insertUserList(managerUserList.getUserEntities());
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            compositeDisposable.add(d);
                                        }

                                        @Override
                                        public void onComplete() {
                                            getData();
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
                        // Only HTTP errors get a message: the error body is parsed with the
                        // SiteListResponse shape just to read its message. Other failures, such as
                        // no connection, only close the dialog.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                            try {
                                // body.string() reads the error body once; if reading it throws an
                                // IOException, the trace is printed and no toast is shown.
                                SiteListResponse errorParser = adapter.fromJson(body.string());
                                Toast.makeText(context, errorParser.getMessage() + "", Toast.LENGTH_SHORT).show();
                            } catch (IOException e1) {
                                // handle failure to read error
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as getSiteUsers, but fetches the full user list with no site filter; it is the
     * reload used after an update by a role "1" signed-in user.
     */
    private void getUserList() {
        Single<UserListResponse> userListResponseSingle = SoleInstance.getApiServiceInstance().getUserList(Constants.getHttpHeaderMap());
        MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.loading).content(R.string.get_user_list).canceledOnTouchOutside(false).progress(true, 0).widgetColorRes(R.color.colorAccent).show();
        userListResponseSingle.subscribeOn(Schedulers.io())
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
                            Completable.fromAction(() -> {
                                SoleInstance.getAppDatabase().userDao().insertUserList(userListResponse.getUserEntities());
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            compositeDisposable.add(d);
                                        }

                                        @Override
                                        public void onComplete() {
                                            getData();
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
                        // Handled as in getSiteUsers: only HTTP errors show the server's message.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
                            try {
                                SiteListResponse errorParser = adapter.fromJson(body.string());
                                Toast.makeText(context, errorParser.getMessage() + "", Toast.LENGTH_SHORT).show();
                            } catch (IOException e1) {
                                // handle failure to read error
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }
}
