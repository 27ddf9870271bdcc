/*
 * Launch screen that either skips straight to a stored home or runs a two-step sign-in. The
 * sign-in chain is: the button checks the network and both fields, login() asks for an OAuth token
 * by password grant, its success stores the token and the logged-in flag, and getUserDetails()
 * then calls with those headers. A successful user-details call stores the user and hands the role
 * to openHome(), which also serves the start-up check. Errors from either call go through
 * showErrorMessage(), which shows the server's message from an HTTP error body or the exception's
 * own message.
 */
package com.sellelin.neptun.login_logout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.sellelin.neptun.Manager.ManagerMainActivity;
import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.AdminHomeActivity;
import com.sellelin.neptun.api_service.Model.OauthResponse;
import com.sellelin.neptun.api_service.Model.SiteListResponse;
import com.sellelin.neptun.api_service.Model.UserDetailsResponse;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.utils.Constants;
import com.sellelin.neptun.utils.SoleInstance;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * The launcher. A stored login opens its home at once; otherwise the user signs in here, and the
 * home is chosen by role: "1" admin, "3" manager.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * This activity itself, used for toasts, the progress dialog and the intents that openHome()
     * builds.
     */
    private Context context;
    private EditText edtUsername, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // All three conditions must hold, and the short circuit means getRoleId() is only read
        // once a stored user exists. A stored login whose role is neither "1" nor "3" falls
        // through and shows the form.
        if (PreferencesUtil.isLoggedIn() && PreferencesUtil.getUsers() != null && openHome(PreferencesUtil.getUsers().getRoleId())) {
            return;
        }
        // The layout is only inflated when no home was opened, so a redirected launch never builds
        // the form.
        setContentView(R.layout.activity_login);
        edtUsername = findViewById(R.id.edt_username);
        edtPassword = findViewById(R.id.edt_password);
        Button btnLogin = findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(view -> {
            // The network check comes first, so an offline tap with empty fields shows only the
            // no-internet toast.
            if (Constants.isNetworkAvailable()) {
                // Both fields are trimmed for the empty check, so "   " counts as empty. The
                // username is sent trimmed, but the password is sent as typed, spaces included.
                if (edtUsername.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please Enter Username", Toast.LENGTH_SHORT).show();
                } else if (edtPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter password", Toast.LENGTH_SHORT).show();
                } else {
                    login(edtUsername.getText().toString().trim(), edtPassword.getText().toString());
                }
            } else {
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the home of the role and closes this screen; false for a role with no screen here.
     */
    private boolean openHome(String roleId) {
        Intent intent;
        if ("1".equals(roleId)) {
            intent = new Intent(context, AdminHomeActivity.class);
        } else if ("3".equals(roleId)) {
            intent = new Intent(context, ManagerMainActivity.class);
        } else {
            return false;
        }
        // finish() takes the login off the back stack, so Back from the home does not return to
        // the form.
        startActivity(intent);
        finish();
        return true;
    }

    private void login(String username, String password) {
        // Indeterminate progress that an outside touch cannot close. Only the token call dismisses
        // it, on success or error. The user-details call that follows runs with no dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.login)
                .content(R.string.logging_in)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .widgetColorRes(R.color.colorAccent)
                .show();

        // Password grant: the client id, secret and scope come from string resources, and the
        // user's credentials are added to them.
        SoleInstance.getApiServiceInstance()
                .getOauthToken("password", getString(R.string.client_id), getString(R.string.client_secret),
                        username, password, getString(R.string.scope), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<OauthResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(OauthResponse oauthResponse) {
                        dialog.dismiss();
                        // Stored as the Authorization header wants it, e.g. "Bearer abc".
                        PreferencesUtil.setAccessToken(oauthResponse.getTokenType() + " " + oauthResponse.getAccessToken());
                        // The token is stored before getUserDetails() runs, because
                        // Constants.getHttpHeaderMap() reads it from preferences to build the
                        // Authorization header. The flag is set here, before any user is stored.
                        PreferencesUtil.setLoggedIn(true);
                        getUserDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        showErrorMessage(e);
                    }
                });
    }

    private void getUserDetails() {
        SoleInstance.getApiServiceInstance().getUserDetails(Constants.getHttpHeaderMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserDetailsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        CompositeDisposable compositeDisposable = new CompositeDisposable();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(UserDetailsResponse userDetailsResponse) {
                        // A response body with a non-null error counts as a failure even though
                        // the call itself succeeded. Its message is shown, no user is stored and
                        // the form stays open.
                        if (userDetailsResponse.getError() != null) {
                            Toast.makeText(context, userDetailsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The user is stored before openHome() checks the role, so it is kept
                            // even when that role has no screen. On the next launch the start-up
                            // check then finds a login but still shows the form.
                            PreferencesUtil.setUsers(userDetailsResponse);
                            if (!openHome(userDetailsResponse.getRoleId())) {
                                Toast.makeText(context, "This user has no screen in this app", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorMessage(e);
                    }
                });
    }

    /**
     * Shows the message of an HTTP error body, as the other screens read it.
     */
    private void showErrorMessage(Throwable e) {
        // Only HTTP errors carry a body to parse. Any other throwable shows its message, and the
        // "" + turns a null message into the text "null".
        if (e instanceof HttpException) {
            ResponseBody body = ((HttpException) e).response().errorBody();
            // The error body is parsed as SiteListResponse only to read its message field.
            TypeAdapter<SiteListResponse> adapter = new Gson().getAdapter(SiteListResponse.class);
            try {
                // If reading or parsing the body throws IOException, the stack trace is printed
                // and no toast appears.
                SiteListResponse response = adapter.fromJson(body.string());
                Toast.makeText(context, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (IOException ioException) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
