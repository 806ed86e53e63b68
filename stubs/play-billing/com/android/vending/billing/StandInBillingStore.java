// Stand-in for the Play Store's billing service (what binds to
// "com.android.vending.billing.InAppBillingService.BIND"). It takes no payment: it sells from its
// own price table, reports no owned items and refuses every buy. Only a test's own call to own()
// marks an item owned.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingStore extends IInAppBillingService.Stub {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	private final Map<String, String> prices = new LinkedHashMap<String, String>();
	private final Set<String> owned = new LinkedHashSet<String>();

	public StandInBillingStore() {
		prices.put("org.caltavio.mounter.inapp.namemode", "$0.99");
		prices.put("org.caltavio.mounter.inapp.passwordmode", "$0.99");
		prices.put("org.caltavio.mounter.inapp.bgmode", "$1.99");
		prices.put("org.caltavio.mounter.inapp.noads", "$1.49");
		prices.put("org.caltavio.mounter.inapp.speedbooster", "$2.99");
		prices.put("org.caltavio.mounter.inapp.extsd", "$1.99");
	}

	/** For a test only: the item counts as bought from now on. */
	public void own(String sku) {
		owned.add(sku);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		ArrayList<String> details = new ArrayList<String>();
		ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
		try {
			for (String sku : skus) {
				if (prices.containsKey(sku))
					details.add(new JSONObject().put("productId", sku).put("type", type)
							.put("price", prices.get(sku)).toString());
			}
		} catch (JSONException e) {
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
			return answer;
		}
		answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	/**
	 * Every listed item that is not owned gets response 3 (billing unavailable) here and never a
	 * BUY_INTENT, unlike the Play Store, which answers 0 with a BUY_INTENT PendingIntent for an
	 * item it can sell.
	 */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		if (!prices.containsKey(sku))
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
		else if (owned.contains(sku))
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
		else
			// No payment can be taken here, so no buy intent is given.
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		ArrayList<String> items = new ArrayList<String>(owned);
		ArrayList<String> data = new ArrayList<String>();
		try {
			for (String sku : owned)
				data.add(new JSONObject().put("packageName", packageName).put("productId", sku)
						.put("purchaseState", 0).toString());
		} catch (JSONException e) {
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
			return answer;
		}
		// Unlike the Play Store, no INAPP_DATA_SIGNATURE_LIST is added and the type argument is
		// ignored, so every owned item is listed whatever type is asked for.
		answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return answer;
	}
}
