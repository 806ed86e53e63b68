/*
 * Robolectric tests of the purchase tab and of licence loading at startup. Each test clears the
 * static licence state, may register a billing store with PlayStoreHost.install, launches the app
 * and idles so billing setup runs, then checks MountService's static flags and the purchase list
 * rows. The store must be installed before launch, because the app binds to billing while it
 * starts.
 */
package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingStore;

import java.util.Arrays;

import org.caltavio.cloud.MountService;
import org.caltavio.mounter.inapp.InappService;
import org.caltavio.mounter.inapp.PlayStoreHost;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * MountService keeps its licence flags in static fields, which outlive one test, so each test
	 * starts with them cleared and not loaded.
	 */
	@Before
	public void noLicences() {
		MountService.clearAllLicense();
		MountService.WasLicenseLoaded = false;
	}

	/** Starts the app and lets its billing setup (a Timer 10 ms after onCreate) run. */
	private MainActivity launch() throws Exception {
		MainActivity main = AppHost.launch(tmp.getRoot()).get();
		// Idling 200 ms runs well past the 10 ms timer, so the billing query has finished before
		// any assertion.
		AppHost.idle(200);
		return main;
	}

	private static PurchaseActivity purchaseTab(MainActivity main) {
		// Tab index 1 is the purchase tab; once it is selected, the local activity manager returns
		// its activity.
		main.getTabHost().setCurrentTab(1);
		return (PurchaseActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static View row(Activity tab, String sku) {
		LinearLayout list = (LinearLayout) tab.findViewById(R.id.purchaseList);
		// Rows are added in the order of InappService.SKUS, so a SKU's index in that array is its
		// row's child index.
		return list.getChildAt(Arrays.asList(InappService.SKUS).indexOf(sku));
	}

	private static boolean buyShown(Activity tab, String sku) {
		View row = row(tab, sku);
		boolean buy = row.findViewById(R.id.purchaseBuy).getVisibility() == View.VISIBLE;
		// The buy and owned views must be exclusive: exactly one of them is visible, so the return
		// value also tells whether the item is owned.
		assertEquals(buy, row.findViewById(R.id.purchaseOwned).getVisibility() != View.VISIBLE);
		return buy;
	}

	@Test
	public void purchaseTabListsItemsAndBuyingGoesThroughBilling() throws Exception {
		// The store is registered before launch so the startup bind finds it and the licences
		// load.
		PlayStoreHost.install(RuntimeEnvironment.getApplication());
		MainActivity main = launch();
		assertTrue(MountService.WasLicenseLoaded);
		PurchaseActivity tab = purchaseTab(main);

		// The list holds one row per SKU.
		assertEquals(InappService.SKUS.length, ((LinearLayout) tab.findViewById(R.id.purchaseList)).getChildCount());
		View bgmode = row(tab, MountService.SKU_BGMODE);
		assertEquals("Background mode", ((TextView) bgmode.findViewById(R.id.purchaseName)).getText().toString());
		assertEquals("$1.99", ((TextView) bgmode.findViewById(R.id.purchasePrice)).getText().toString());
		assertEquals("$2.99",
				((TextView) row(tab, MountService.SKU_BOOSTER).findViewById(R.id.purchasePrice)).getText().toString());
		// nameMode and passwordMode are set even without a licence (clearAllLicense).
		assertFalse(buyShown(tab, MountService.SKU_NAMEMODE));
		assertTrue(buyShown(tab, MountService.SKU_BGMODE));

		// The stand-in store takes no payment: the buy is refused and the item stays unowned.
		bgmode.findViewById(R.id.purchaseBuy).performClick();
		AppHost.idle(50);
		assertEquals(tab.getString(R.string.purchase_msg_not_bought), ShadowToast.getTextOfLatestToast());
		assertFalse(MountService.serviceMode);
		assertTrue(buyShown(tab, MountService.SKU_BGMODE));
	}

	@Test
	public void missingBillingShowsToastAndClearsLicences() throws Exception {
		// These values are set beforehand so the test proves that the no-billing path resets them
		// rather than leaving them unset.
		MountService.noAds = true;
		MountService.speedBooster = true;
		MountService.SKU_PRICE_NOADS = "$1.49";
		launch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_inapp_service_unavailable),
				ShadowToast.getTextOfLatestToast());
		assertFalse(MountService.noAds);
		assertFalse(MountService.speedBooster);
		assertEquals("", MountService.SKU_PRICE_NOADS);
		assertFalse(MountService.WasLicenseLoaded);
	}

	@Test
	public void itemOwnedAtTheStoreUnlocksItsFlagOnly() throws Exception {
		// Marking the booster owned before launch makes the startup query report it, so only
		// speedBooster turns on.
		StandInBillingStore store = PlayStoreHost.install(RuntimeEnvironment.getApplication());
		store.own(MountService.SKU_BOOSTER);
		MainActivity main = launch();
		assertTrue(MountService.speedBooster);
		assertFalse(MountService.noAds);
		assertFalse(MountService.serviceMode);
		PurchaseActivity tab = purchaseTab(main);
		assertFalse(buyShown(tab, MountService.SKU_BOOSTER));
		assertTrue(buyShown(tab, MountService.SKU_NOADS));
	}

	@Test
	public void onlyAPaidAnswerMarksTheItemOwned() throws Exception {
		PlayStoreHost.install(RuntimeEnvironment.getApplication());
		PurchaseActivity tab = purchaseTab(launch());
		// The purchase data names SKU_NOADS with purchaseState 0.
		String data = "{\"productId\":\"" + MountService.SKU_NOADS + "\",\"purchaseState\":0}";

		// Neither a cancelled result nor an OK result whose RESPONSE_CODE is 6 may unlock the
		// item. The 1001 request code is the same on every call, so only the response decides.
		tab.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		tab.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6)
				.putExtra("INAPP_PURCHASE_DATA", data));
		assertFalse(MountService.noAds);
		assertTrue(buyShown(tab, MountService.SKU_NOADS));

		// The same data with RESPONSE_CODE 0 sets noAds and hides the buy button.
		tab.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", data));
		assertTrue(MountService.noAds);
		assertFalse(buyShown(tab, MountService.SKU_NOADS));
	}
}
