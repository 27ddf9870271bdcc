package com.sellelin.neptun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sellelin.neptun.admin.AdminHomeActivity;
import com.sellelin.neptun.app.NeptunApp;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.login_logout.LoginActivity;
import com.sellelin.neptun.utils.SoleInstance;

import backend.StubServer;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stub backend (stubs/server), started once on the
 * port of the app's base_url setting and seeded afresh before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NeptunTestCase {
    protected static StubServer server;

    @Before
    public void startFresh() throws Exception {
        NeptunApp app = (NeptunApp) RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new StubServer(Uri.parse(app.getString(R.string.base_url)).getPort(), StubServer.DEFAULT_SEED);
        } else {
            server.seed(StubServer.DEFAULT_SEED);
        }
        // the app keeps these in statics, made once for the first test's application
        setStatic(PreferencesUtil.class, "preferences", PreferenceManager.getDefaultSharedPreferences(app));
        setStatic(SoleInstance.class, "appDatabase", null);
        PreferencesUtil.clearPrefs();
    }

    @After
    public void closeDatabase() throws Exception {
        Field field = SoleInstance.class.getDeclaredField("appDatabase");
        field.setAccessible(true);
        if (field.get(null) != null) SoleInstance.getAppDatabase().close();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper while the app's background calls finish, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the given one starts, once it has started one. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in on the launcher's form and returns the intent of the home it opens. */
    protected static Intent logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.edt_username), username);
        type(login.findViewById(R.id.edt_password), password);
        login.findViewById(R.id.btn_login).performClick();
        return nextStarted(login);
    }

    /** Logs in and opens the home screen that the login chose. */
    protected static <T extends Activity> T home(String username, String password, Class<T> expected) {
        Intent intent = logIn(username, password);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    protected static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until every progress dialog the app opened has closed. */
    protected static void waitForDialogsClosed() {
        waitFor("dialogs to close", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof MaterialDialog
                        && ((MaterialDialog) dialog).getProgressBar() != null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Has the server forget every token, so the request that the tap sends fails with 401. */
    protected static void tapWithTheTokenForgotten(View button) throws Exception {
        server.seed(StubServer.DEFAULT_SEED);
        button.performClick();
        waitForToast("HTTP 401 Unauthorized");
        waitForDialogsClosed();
    }

    /** Taps a menu item of the activity and, where it asks, "Yes". */
    protected static void menu(Activity activity, int itemId, boolean confirm) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        if (confirm) ((MaterialDialog) latestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The rows of a local query, read off the main thread as Room wants. */
    protected static <T> List<T> rows(Single<List<T>> query) {
        return query.subscribeOn(Schedulers.io()).blockingGet();
    }

    protected static AdminHomeActivity adminHome() {
        AdminHomeActivity home = home("admin", "admin123", AdminHomeActivity.class);
        waitForDialogsClosed();
        return home;
    }

    /** Syncs from the home's menu, as a user would, until the local user table is filled. */
    protected static void sync(Activity home, int users) {
        menu(home, R.id.action_synce, true);
        waitFor("the sync", () -> rows(SoleInstance.getAppDatabase().userDao().getUsersOfRole("2")).size()
                + rows(SoleInstance.getAppDatabase().userDao().getUsersOfRole("3")).size() == users);
        waitForDialogsClosed();
    }

    /** The view of a list row, once the list shows it. */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types into the fields of the latest dialog: id, text, id, text... */
    protected static Dialog fillDialog(Object... idsAndTexts) {
        Dialog dialog = latestDialog();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(dialog.findViewById((Integer) idsAndTexts[i]), (String) idsAndTexts[i + 1]);
        }
        return dialog;
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
