/*
 * Holds the billing connection in static fields. initInappService creates the connection
 * callbacks, and once the service is connected loadLicense asks for the prices and purchases of
 * every item in SKUS and stores them in MountService. PurchaseActivity uses mService for buying
 * and the order of SKUS for its rows.
 */
package org.caltavio.mounter.inapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;

import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCDefined;
import org.json.JSONObject;

/**
 * The connection to the store's billing service. MainActivity binds with mServiceConn; once bound,
 * the prices and the owned items of the in-app items are loaded into MountService.
 */
public class InappService {
	/**
	 * The order here fixes the row order in PurchaseActivity.
	 */
	public static final String[] SKUS = { MountService.SKU_NAMEMODE, MountService.SKU_PASSWORDMODE,
			MountService.SKU_BGMODE, MountService.SKU_NOADS, MountService.SKU_BOOSTER, MountService.SKU_EXTSD };

	/** The bound billing service; null until bound and after a disconnect. */
	public static IInAppBillingService mService = null;
	public static ServiceConnection mServiceConn = null;

	/**
	 * Must run before binding, since mServiceConn is null until then.
	 */
	public static void initInappService() {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				loadLicense();
			}
		};
	}

	private static void loadLicense() {
		String packageName = SDCDefined.defined.PKGNAME;
		try {
			Bundle query = new Bundle();
			// A single query asks for all items.
			query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList(SKUS)));
			Bundle details = mService.getSkuDetails(3, packageName, "inapp", query);
			// Prices are set only on response code 0; otherwise the ones already in MountService
			// stay.
			if (details.getInt("RESPONSE_CODE") == 0) {
				for (String detail : details.getStringArrayList("DETAILS_LIST")) {
					JSONObject o = new JSONObject(detail);
					MountService.setInAppPrice(o.getString("productId"), o.getString("price"));
				}
			}
			Bundle owned = mService.getPurchases(3, packageName, "inapp", null);
			if (owned.getInt("RESPONSE_CODE") == 0) {
				for (String sku : owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"))
					MountService.setPuarched(sku);
				// Set only after the owned list was read with code 0; a failed price query does
				// not prevent it.
				MountService.WasLicenseLoaded = true;
			}
		} catch (Exception e) {
			// Any failure, remote, JSON or a missing list, is only logged and keeps the values set
			// so far.
			Log.d("inapp", "loading the in-app items failed: " + e);
		}
	}
}
