// Stand-in for the Play Store's in-app billing interface (the AIDL interface
// com.android.vending.billing.IInAppBillingService, API version 3): only the calls that
// InappService and PurchaseActivity make. The store here runs in the app's own process
// (StandInBillingStore), so the binder handed to onServiceConnected is the store itself.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	/** Bundle: RESPONSE_CODE and DETAILS_LIST (JSON with productId and price per item). */
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

	/** Bundle: RESPONSE_CODE and, when it is 0, BUY_INTENT (a PendingIntent to start). */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	/** Bundle: RESPONSE_CODE and INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST. */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof IInAppBillingService) ? (IInAppBillingService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
