/*
 * Robolectric tests for the user dialogs: adding managers and supervisors from the admin home or a
 * manager's home, validating the dialog's fields, and editing users from the manager and
 * supervisor lists. Dialogs are reached by clicking the real buttons and then read back with
 * latestDialog. Results are checked against the server's user list, fetched with a blocking call,
 * and against the local user table. Most tests sync first so that the site spinner has sites to
 * offer.
 */
package com.sellelin.neptun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.sellelin.neptun.Manager.ManagerMainActivity;
import com.sellelin.neptun.admin.AdminHomeActivity;
import com.sellelin.neptun.admin.manager.ManagerActivity;
import com.sellelin.neptun.database.user.UserEntity;
import com.sellelin.neptun.utils.Constants;
import com.sellelin.neptun.utils.SoleInstance;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;

public class UserTest extends NeptunTestCase {

    /**
     * Listed in the dialog's field order. The value arrays line up with it by index, and the
     * validation test relies on the toasts following the same order.
     */
    private static final int[] FIELDS = {R.id.edt_name, R.id.edt_username, R.id.edt_email, R.id.edt_number,
            R.id.edt_password, R.id.edt_c_password};

    private static AdminHomeActivity syncedAdminHome() {
        AdminHomeActivity home = adminHome();
        sync(home, 6);
        return home;
    }

    /** Opens the add dialog with the button given and fills every field; the site spinner on site. */
    private static Dialog addUserDialog(AdminHomeActivity home, int button, int site, String... values) {
        home.findViewById(button).performClick();
        Dialog dialog = latestDialog();
        Spinner sites = dialog.findViewById(R.id.spn_site);
        waitFor("the site spinner", () -> sites.getAdapter() != null && sites.getAdapter().getCount() == 3);
        sites.setSelection(site);
        for (int i = 0; i < values.length; i++) type(dialog.findViewById(FIELDS[i]), values[i]);
        return dialog;
    }

    /**
     * Returns the first server user with that username and fails the test when none matches,
     * rather than returning null.
     */
    private static UserEntity serverUser(String username) {
        for (UserEntity user : SoleInstance.getApiServiceInstance().getUserList(Constants.getHttpHeaderMap())
                .subscribeOn(Schedulers.io()).blockingGet().getUserEntities()) {
            if (user.getUsername().equals(username)) return user;
        }
        throw new AssertionError("no user " + username + " at the server");
    }

    @Test
    public void adminAddsASupervisorToAChosenSite() {
        AdminHomeActivity home = syncedAdminHome();
        // Site index 1 is the second synced site, which the assertions below expect as site_id
        // "2".
        Dialog dialog = addUserDialog(home, R.id.fab_vehicle_vendor, 1,
                "Ravi Das", "ravi", "ravi@neptun.test", "9000000010", "ravi123", "ravi123");
        dialog.findViewById(R.id.tv_update).performClick();
        waitForToast("Successfully Added User");
        assertFalse(dialog.isShowing());
        UserEntity ravi = serverUser("ravi");
        assertEquals("2", ravi.getRole_id());
        assertEquals("2", ravi.getSite_id());
        // The local table is refreshed after the add, so the test polls until the fifth supervisor
        // row appears.
        waitFor("the new supervisor locally", () -> rows(SoleInstance.getAppDatabase().userDao().getSupervisor()).size() == 5);
    }

    @Test
    public void addingAUserWithNoStoredSiteAsksForOne() {
        // Nothing has been synced, so the spinner has no site to select even with every text field
        // filled.
        AdminHomeActivity home = adminHome();  // no sync yet, so no site is stored
        home.findViewById(R.id.fab_manager).performClick();
        Dialog dialog = latestDialog();
        String[] values = {"Ravi Das", "ravi", "ravi@neptun.test", "9000000010", "ravi123", "ravi123"};
        for (int i = 0; i < values.length; i++) type(dialog.findViewById(FIELDS[i]), values[i]);
        dialog.findViewById(R.id.tv_update).performClick();
        waitForToast("Please select site");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aFailedAddClosesItsProgressAndShowsTheError() throws Exception {
        Dialog dialog = addUserDialog(syncedAdminHome(), R.id.fab_manager, 0,
                "Ravi Das", "ravi", "ravi@neptun.test", "9000000010", "ravi123", "ravi123");
        tapWithTheTokenForgotten(dialog.findViewById(R.id.tv_update));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theAddDialogChecksItsFieldsInOrder() {
        AdminHomeActivity home = syncedAdminHome();
        // Starts with all fields empty. Each pass taps Update, expects the toast for the first
        // empty field, then fills that field. In pass six the confirm field gets "ravi124" against
        // "ravi123", so pass seven gets the mismatch message. There is no seventh value to type,
        // hence the i < values.length guard.
        Dialog dialog = addUserDialog(home, R.id.fab_manager, 0);
        String[] values = {"Ravi Das", "ravi", "ravi@neptun.test", "9000000010", "ravi123", "ravi124"};
        String[] toasts = {"Please enter name", "Please Enter Username", "Please enter email", "Please enter contact",
                "Please enter password", "Please Confirm password", "Passwords don't match"};
        for (int i = 0; i < toasts.length; i++) {
            dialog.findViewById(R.id.tv_update).performClick();
            waitForToast(toasts[i]);
            if (i < values.length) type(dialog.findViewById(FIELDS[i]), values[i]);
        }
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aTakenEmailIsShownAndTheDialogStaysOpen() {
        AdminHomeActivity home = syncedAdminHome();
        Dialog dialog = addUserDialog(home, R.id.fab_manager, 0,
                "Ravi Das", "ravi", "manoj@neptun.test", "9000000010", "ravi123", "ravi123");
        dialog.findViewById(R.id.tv_update).performClick();
        waitForToast("The email is already taken");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void cancelClosesTheDialogAndClearsItsFields() {
        AdminHomeActivity home = syncedAdminHome();
        Dialog dialog = addUserDialog(home, R.id.fab_manager, 0,
                "Ravi Das", "ravi", "ravi@neptun.test", "9000000010", "ravi123", "ravi123");
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        // The dialog object outlives its dismissal, so its fields can still be read to confirm
        // they were cleared.
        for (int field : new int[]{R.id.edt_name, R.id.edt_number, R.id.edt_password, R.id.edt_email}) {
            assertEquals("", text(dialog.findViewById(field)));
        }
    }

    /**
     * Both the manager and the supervisor cards open the same list screen, so the card decides
     * which users it shows.
     */
    private static ManagerActivity userList(AdminHomeActivity home, int card) {
        home.findViewById(card).performClick();
        return launch(ManagerActivity.class, nextStarted(home));
    }

    @Test
    public void managerListShowsEachManagerWithInitialAndSite() {
        ManagerActivity managers = userList(syncedAdminHome(), R.id.cv_manager);
        RecyclerView list = managers.findViewById(R.id.rv_manager);
        View meera = row(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Meera Nair", text(meera.findViewById(R.id.tv_managet_name)));
        // The site name arrives after the row is bound, so the test waits for it. The name and the
        // initial image are checked on the same row.
        waitFor("the site name", () -> "Harbour Point".equals(text(row(list, 1).findViewById(R.id.tv_site_name))));
        assertTrue(((ImageView) meera.findViewById(R.id.image_view)).getDrawable() instanceof TextDrawable);
    }

    /** The supervisor list's edit dialog of its first row, prefilled. */
    private static Dialog editFirstSupervisor(RecyclerView list) {
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        Dialog dialog = latestDialog();
        assertEquals("Suresh Pillai", text(dialog.findViewById(R.id.edt_name)));
        Spinner sites = dialog.findViewById(R.id.spn_site);
        // Preselecting the user's site happens once the sites have loaded. Tests that need the
        // selection settled wait here first.
        waitFor("the user's site chosen", () -> "Central Plaza".equals(sites.getSelectedItem()));
        return dialog;
    }

    @Test
    public void editingAUserUpdatesTheServerAndTheList() {
        ManagerActivity supervisors = userList(syncedAdminHome(), R.id.cv_supervisor);
        RecyclerView list = supervisors.findViewById(R.id.rv_manager);
        Dialog dialog = editFirstSupervisor(list);
        Spinner sites = dialog.findViewById(R.id.spn_site);
        type(dialog.findViewById(R.id.edt_name), "Suresh P.");
        // Index 2 is the third synced site, stored as site_id "3".
        sites.setSelection(2);
        dialog.findViewById(R.id.tv_update).performClick();
        waitForToast("Successfully Updated User");
        waitFor("the list to reload", () -> "Suresh P.".equals(text(row(list, 0).findViewById(R.id.tv_managet_name))));
        assertEquals("3", serverUser("suresh").getSite_id());
        assertEquals("Suresh P.", serverUser("suresh").getName());
    }

    @Test
    public void editingToATakenUsernameShowsTheServersMessage() {
        ManagerActivity supervisors = userList(syncedAdminHome(), R.id.cv_supervisor);
        Dialog dialog = editFirstSupervisor(supervisors.findViewById(R.id.rv_manager));
        type(dialog.findViewById(R.id.edt_username), "sunita");
        dialog.findViewById(R.id.tv_update).performClick();
        waitForToast("The username has already been taken.");
        // The refused update must leave the server's record unchanged.
        assertEquals("Suresh Pillai", serverUser("suresh").getName());
    }

    @Test
    public void anUpdateTappedBeforeTheSitesLoadAsksForASite() {
        ManagerActivity supervisors = userList(syncedAdminHome(), R.id.cv_supervisor);
        row(supervisors.findViewById(R.id.rv_manager), 0).findViewById(R.id.tv_edit).performClick();
        Dialog dialog = latestDialog();
        // Tapping without waiting means no site is selected yet.
        dialog.findViewById(R.id.tv_update).performClick();  // the local site query has not answered
        waitForToast("Please select site");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aFailedUpdateClosesItsProgressAndShowsTheError() throws Exception {
        ManagerActivity supervisors = userList(syncedAdminHome(), R.id.cv_supervisor);
        Dialog dialog = editFirstSupervisor(supervisors.findViewById(R.id.rv_manager));
        tapWithTheTokenForgotten(dialog.findViewById(R.id.tv_update));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void managerAddsASupervisorToTheirOwnSite() {
        ManagerMainActivity home = home("manoj", "manoj123", ManagerMainActivity.class);
        View add = home.findViewById(R.id.fab_add_supervisor);
        // performClick fires the listener even while the button is hidden, so the dialog opens
        // anyway.
        assertEquals(View.GONE, add.getVisibility());
        add.performClick();
        Dialog dialog = latestDialog();
        // A manager's dialog hides the spinner, and the user gets the manager's own site, "1".
        assertEquals(View.GONE, dialog.findViewById(R.id.spn_site).getVisibility());
        String[] values = {"Ravi Das", "ravi", "ravi@neptun.test", "9000000010", "ravi123", "ravi123"};
        for (int i = 0; i < values.length; i++) type(dialog.findViewById(FIELDS[i]), values[i]);
        dialog.findViewById(R.id.tv_update).performClick();
        waitForToast("Successfully Added User");
        assertEquals("1", serverUser("ravi").getSite_id());
        // The local count covers supervisors of the manager's site after the add.
        waitFor("the site's users locally", () -> rows(SoleInstance.getAppDatabase().userDao().getSupervisor()).size() == 3);
    }
}
