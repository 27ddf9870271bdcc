/*
 * Robolectric tests for the admin site screens: adding a site with per-vehicle cost dialogs,
 * listing the synced sites, and editing one. Each test drives the real views by clicking and
 * typing. It then checks the outcome in three places: the visible cost summaries, the server's
 * price list fetched through the API service, and the local Room tables. Screens started by
 * another screen are launched by hand from the recorded intent, so their results must also be
 * delivered back by hand with receiveResult.
 */
package com.sellelin.neptun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.neptun.admin.AdminHomeActivity;
import com.sellelin.neptun.admin.add_site.AddSiteActivity;
import com.sellelin.neptun.admin.edit_site.EditSiteActivity;
import com.sellelin.neptun.admin.view_site.ViewSiteActivity;
import com.sellelin.neptun.database.site.SiteEntity;
import com.sellelin.neptun.database.vehicle_price.VehiclePriceEntity;
import com.sellelin.neptun.utils.Constants;
import com.sellelin.neptun.utils.SoleInstance;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SiteTest extends NeptunTestCase {

    /**
     * Reaches the add screen the way a user does, through the admin home's button, so the screen
     * gets the same intent the app builds.
     */
    private AddSiteActivity addSiteScreen() {
        AdminHomeActivity home = adminHome();
        home.findViewById(R.id.fab_site).performClick();
        return launch(AddSiteActivity.class, nextStarted(home));
    }

    /** Opens a card's cost dialog, types primary cost and hour, additional cost and hour, taps Update. */
    private static void setCosts(Activity screen, int card, String cost, String hour, String extraCost, String extraHour) {
        screen.findViewById(card).performClick();
        Dialog dialog = fillDialog(R.id.et_parking_cost, cost, R.id.et_parking_duration, hour,
                R.id.et_additional_cost, extraCost, R.id.et_duration, extraHour);
        dialog.findViewById(R.id.tv_update).performClick();
    }

    /**
     * Blocks on the server's full site list and keeps only the prices whose site id matches, so
     * the assertions see the server's state rather than the local copy.
     */
    private static List<VehiclePriceEntity> serverPrices(String siteId) {
        List<VehiclePriceEntity> prices = new ArrayList<>();
        for (VehiclePriceEntity price : SoleInstance.getApiServiceInstance().getSiteList(Constants.getHttpHeaderMap())
                .subscribeOn(Schedulers.io()).blockingGet().getVehiclePriceEntityList()) {
            if (price.getSiteId().equals(siteId)) prices.add(price);
        }
        return prices;
    }

    /**
     * Picks the single price for a vehicle standard and type pair. A missing pair fails the test
     * with the pair named instead of returning null.
     */
    private static VehiclePriceEntity price(List<VehiclePriceEntity> prices, String standard, String type) {
        for (VehiclePriceEntity price : prices) {
            if (price.getVehicleStandardName().equals(standard) && price.getVehicleType().equals(type)) return price;
        }
        throw new AssertionError("no standard " + standard + "/" + type);
    }

    @Test
    public void addSiteStoresItAtTheServerAndLocally() {
        AddSiteActivity add = addSiteScreen();
        type(add.findViewById(R.id.et_site_name), "Lake Gate");
        type(add.findViewById(R.id.et_total_number_of_parking), "40");
        setCosts(add, R.id.card_2, "10", "1", "", "");
        setCosts(add, R.id.card_3, "30", "2", "10", "1");
        // The summary under card 3 only appears once its dialog was accepted with a cost.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_w3_cost).getVisibility());
        add.findViewById(R.id.tv_update).performClick();
        // Saving goes through the network, so the test waits for the screen to finish before it
        // reads any results.
        waitFor("the screen to close", add::isFinishing);

        // The new site is expected to get id "4", one after the synced sites. As asserted, card
        // 3's cost comes back under standard "4", type "2" and card 2's under "2", "2".
        List<VehiclePriceEntity> atServer = serverPrices("4");
        assertEquals(2, atServer.size());
        assertEquals("30", price(atServer, "4", "2").getPrimaryCost());
        assertEquals("10", price(atServer, "2", "2").getPrimaryCost());
        List<SiteEntity> sites = rows(SoleInstance.getAppDatabase().siteDao().getAll());
        // Index 3 is the fourth local row, right after the synced sites.
        assertEquals("Lake Gate", sites.get(3).getSite_name());
        assertEquals("40", sites.get(3).getParking_space());
        assertEquals(2, rows(SoleInstance.getAppDatabase().vehiclePriceDao().getSiteVehicleData("4")).size());
    }

    @Test
    public void theCostDialogChecksItsFieldsInOrder() {
        AddSiteActivity add = addSiteScreen();
        // Each row holds cost, hour, additional cost, additional hour, and the toast expected.
        // Each row leaves a different field out, so together they pin down which check fires
        // first. For example, row two gives an additional cost of 5 with no duration, and gets the
        // duration message. The expected texts keep their trailing spaces.
        String[][] cases = {
                {"", "", "", "", "Vehicle parking cost is mandatory"},
                {"10", "1", "5", "", "You have not mention additionalDuration for the additional cost "},
                {"10", "1", "", "1", "You have not mention the additional cost "},
                {"10", "", "", "", "You have not mentioned parking cost"}};
        for (String[] c : cases) {
            setCosts(add, R.id.card_6, c[0], c[1], c[2], c[3]);
            waitForToast(c[4]);
            // A rejected entry must leave the dialog open. Cancel then closes it so the next case
            // starts from a fresh card click.
            assertTrue(latestDialog().isShowing());
            latestDialog().findViewById(R.id.tv_cancel).performClick();
        }
        // None of the rejected entries may have set a cost for card 6.
        assertEquals(View.GONE, add.findViewById(R.id.tv_w6_cost).getVisibility());
    }

    @Test
    public void deleteClearsTheEntryAndSubmitThenNeedsAPricedVehicle() {
        AddSiteActivity add = addSiteScreen();
        // Submitting an empty form has to fail on the site name first, before any vehicle check.
        add.findViewById(R.id.tv_update).performClick();
        waitForToast("You have not enter site name");
        type(add.findViewById(R.id.et_site_name), "Lake Gate");
        setCosts(add, R.id.card_8, "150", "6", "", "");
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_w8_cost).getVisibility());
        add.findViewById(R.id.card_8).performClick();
        // Reopening the card prefills the dialog with the accepted cost, which shows the entry was
        // kept.
        assertEquals("150", text(latestDialog().findViewById(R.id.et_parking_cost)));
        latestDialog().findViewById(R.id.tv_delete).performClick();
        assertFalse(latestDialog().isShowing());
        assertEquals(View.GONE, add.findViewById(R.id.tv_w8_cost).getVisibility());
        add.findViewById(R.id.tv_update).performClick();
        // With the only priced vehicle deleted, the form is rejected even though a name is set.
        waitForToast("You have to select at least one vehicle type for the site");
        assertFalse(add.isFinishing());
    }

    /**
     * Syncs before opening the list so the local tables hold the sites the list reads.
     */
    private ViewSiteActivity siteList() {
        AdminHomeActivity home = adminHome();
        sync(home, 6);
        home.findViewById(R.id.cv_site).performClick();
        return launch(ViewSiteActivity.class, nextStarted(home));
    }

    /** Opens the list's first site for editing, once its costs are shown. */
    private static EditSiteActivity editFirstSite(ViewSiteActivity list) {
        // The list starts the edit screen for a result, so its intent comes from
        // getNextStartedActivityForResult, not the plain started-activity queue.
        row(list.findViewById(R.id.rv_site), 0).performClick();
        EditSiteActivity edit = launch(EditSiteActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        // Costs load after the screen is created, and card 4's summary showing marks that they
        // have arrived.
        waitFor("the costs", () -> edit.findViewById(R.id.tv_w4_cost).getVisibility() == View.VISIBLE);
        return edit;
    }

    @Test
    public void siteListShowsTheLocalSitesAndOpensOne() {
        ViewSiteActivity list = siteList();
        RecyclerView sites = list.findViewById(R.id.rv_site);
        assertEquals("Harbour Point", text(row(sites, 1).findViewById(R.id.tv_site_name)));
        // The list shows exactly the three synced sites.
        assertEquals(3, sites.getAdapter().getItemCount());
        row(sites, 1).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EditSiteActivity.class.getName(), edit.getComponent().getClassName());
        // The row passes id, name and space as string extras, which the edit screen reads.
        assertEquals("2", edit.getStringExtra("site_id"));
        assertEquals("Harbour Point", edit.getStringExtra("site_name"));
        assertEquals("80", edit.getStringExtra("site_space"));
    }

    @Test
    public void editSiteChangesOneFourWheelerAndTheListReloads() {
        ViewSiteActivity list = siteList();
        row(list.findViewById(R.id.rv_site), 0).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        EditSiteActivity edit = launch(EditSiteActivity.class, editIntent);
        waitFor("the costs", () -> edit.findViewById(R.id.tv_w4_cost).getVisibility() == View.VISIBLE);
        assertEquals("Central Plaza", text(edit.findViewById(R.id.et_site_name)));
        // Summary text includes the cost in the form "Rs 40".
        assertTrue(text(edit.findViewById(R.id.tv_w3_cost)).contains("Rs 40"));

        edit.findViewById(R.id.card_3).performClick();
        assertEquals("40", text(latestDialog().findViewById(R.id.et_parking_cost)));
        type(latestDialog().findViewById(R.id.et_parking_cost), "45");
        latestDialog().findViewById(R.id.tv_update).performClick();
        // Changing card 3 must not touch card 4, whose summary still reads Rs 60.
        assertTrue(text(edit.findViewById(R.id.tv_w3_cost)).contains("Rs 45"));
        assertTrue(text(edit.findViewById(R.id.tv_w4_cost)).contains("Rs 60"));
        type(edit.findViewById(R.id.et_site_name), "Central Plaza East");
        edit.findViewById(R.id.tv_update).performClick();
        waitFor("the screen to close", edit::isFinishing);
        // A successful save returns RESULT_OK, which is what tells the list to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        List<VehiclePriceEntity> atServer = serverPrices("1");
        // Site 1 keeps its three prices. As asserted, card 3 maps to standard "4", type "2" and
        // card 4 to "4", "1".
        assertEquals(3, atServer.size());
        assertEquals("45", price(atServer, "4", "2").getPrimaryCost());
        assertEquals("60", price(atServer, "4", "1").getPrimaryCost());
        // The edit screen was launched by hand, so its result is delivered to the list explicitly;
        // without this the list would never reload.
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, new Intent());
        waitFor("the list to reload", () -> "Central Plaza East".equals(text(row(list.findViewById(R.id.rv_site), 0).findViewById(R.id.tv_site_name))));
    }

    @Test
    public void deletingThePrivateFourWheelerHidesOnlyItsOwnSummary() {
        ViewSiteActivity list = siteList();
        EditSiteActivity edit = editFirstSite(list);
        edit.findViewById(R.id.card_3).performClick();
        latestDialog().findViewById(R.id.tv_delete).performClick();
        // Card 3's summary goes, but card 4's summary stays and its dialog still prefills 60, so
        // delete removes only the tapped entry.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_w3_cost).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_w4_cost).getVisibility());
        edit.findViewById(R.id.card_4).performClick();
        assertEquals("60", text(latestDialog().findViewById(R.id.et_parking_cost)));
    }

    @Test
    public void aFailedUpdateClosesItsProgressAndShowsTheError() throws Exception {
        ViewSiteActivity list = siteList();
        EditSiteActivity edit = editFirstSite(list);
        tapWithTheTokenForgotten(edit.findViewById(R.id.tv_update));
        // After the failing tap the screen must stay open, unlike a successful save, which
        // finishes it.
        assertFalse(edit.isFinishing());
    }
}
