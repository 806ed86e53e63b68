/*
 * Builds one row per item on create and refreshes prices and owned marks on resume and after each
 * store answer. A purchase passes from buy through the store's own screen to onActivityResult,
 * which records the item with MountService.setPuarched. Prices and ownership come from
 * MountService, where InappService puts them once billing connects.
 */
package org.caltavio.mounter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.caltavio.cloud.MountService;
import org.caltavio.mounter.inapp.InappService;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Purchase tab: one row per in-app item (InappService.SKUS) with its name, its price and
 * either "owned" or a Buy button. An item counts as owned while MountService's flag for it is set.
 */
public class PurchaseActivity extends Activity {
	private static final int REQUEST_BUY = 1001;
	/**
	 * Entry i must describe InappService.SKUS[i], as must entry i of the prices and owned arrays
	 * in updateRows.
	 */
	private static final int[] NAMES = { R.string.purchase_namemode, R.string.purchase_passwordmode,
			R.string.purchase_bgmode, R.string.purchase_noads, R.string.purchase_speedbooster,
			R.string.purchase_extsd };

	private View[] rows = new View[InappService.SKUS.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchasepage);

		LinearLayout list = (LinearLayout) findViewById(R.id.purchaseList);
		for (int i = 0; i < rows.length; i++) {
			// Each row's listener keeps its own sku, so every Buy button buys its own item.
			final String sku = InappService.SKUS[i];
			// Inflated without attaching, then added explicitly below.
			rows[i] = LayoutInflater.from(this).inflate(R.layout.purchaserow, list, false);
			((TextView) rows[i].findViewById(R.id.purchaseName)).setText(NAMES[i]);
			rows[i].findViewById(R.id.purchaseBuy).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					buy(sku);
				}
			});
			list.addView(rows[i]);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateRows();
	}

	private void updateRows() {
		// Read again on every refresh, since the prices may arrive only after the tab was built.
		String[] prices = { MountService.SKU_PRICE_NAMEMODE, MountService.SKU_PRICE_PASSWORDMODE,
				MountService.SKU_PRICE_BGMODE, MountService.SKU_PRICE_NOADS, MountService.SKU_PRICE_BOOSTER,
				MountService.SKU_PRICE_EXTSD };
		// serviceMode is the flag for the background-mode item.
		boolean[] owned = { MountService.nameMode, MountService.passwordMode, MountService.serviceMode,
				MountService.noAds, MountService.speedBooster, MountService.extsdMode };
		for (int i = 0; i < rows.length; i++) {
			((TextView) rows[i].findViewById(R.id.purchasePrice)).setText(prices[i]);
			// An owned item shows its owned mark and hides Buy; otherwise the reverse.
			rows[i].findViewById(R.id.purchaseOwned).setVisibility(owned[i] ? View.VISIBLE : View.GONE);
			rows[i].findViewById(R.id.purchaseBuy).setVisibility(owned[i] ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Asks the store for a buy intent and starts it; the store's answer arrives in onActivityResult.
	 */
	private void buy(String sku) {
		if (InappService.mService == null) {
			toast(R.string.msg_inapp_service_unavailable);
			return;
		}
		try {
			// Billing API version 3, item type "inapp", empty developer payload.
			Bundle buyIntent = InappService.mService.getBuyIntent(3, getPackageName(), sku, "inapp", "");
			// Any response code other than 0 leaves no intent and ends in the not-bought toast.
			PendingIntent pendingIntent = buyIntent.getInt("RESPONSE_CODE") == 0
					? (PendingIntent) buyIntent.getParcelable("BUY_INTENT") : null;
			if (pendingIntent == null) {
				toast(R.string.purchase_msg_not_bought);
				return;
			}
			// REQUEST_BUY routes the store's answer to onActivityResult; the zeros set no extra
			// intent flags.
			startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_BUY, new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			toast(R.string.purchase_msg_not_bought);
		} catch (IntentSender.SendIntentException e) {
			toast(R.string.purchase_msg_not_bought);
		}
	}

	/**
	 * Only a paid answer (RESULT_OK with RESPONSE_CODE 0 and the purchase data) marks the item
	 * owned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_BUY)
			return;
		// data can be null, for example when the store's screen is left without an answer.
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// A missing RESPONSE_CODE extra reads as 0 and counts as success.
		if (resultCode == RESULT_OK && purchaseData != null && data.getIntExtra("RESPONSE_CODE", 0) == 0) {
			try {
				// Purchase data that is not JSON or lacks productId ends in the not-bought toast.
				MountService.setPuarched(new JSONObject(purchaseData).getString("productId"));
			} catch (JSONException e) {
				toast(R.string.purchase_msg_not_bought);
			}
		} else {
			toast(R.string.purchase_msg_not_bought);
		}
		// Runs on every answer, so a bought item switches to owned at once.
		updateRows();
	}

	private void toast(int resid) {
		Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
	}
}
