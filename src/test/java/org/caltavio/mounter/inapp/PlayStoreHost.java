/*
 * Registers a billing store with Robolectric's package manager and application shadows, so that
 * the app's bindService on the billing intent in package com.android.vending resolves and connects
 * to that store.
 */
package org.caltavio.mounter.inapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.StandInBillingStore;

/**
 * The host's part, as Android would play it: installs the stand-in store as the service that
 * answers "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending.
 */
public final class PlayStoreHost {
	private PlayStoreHost() {
	}

	/**
	 * Each call creates a new store and returns it, so a test can mark items owned before the app
	 * queries it.
	 */
	public static StandInBillingStore install(Application application) {
		StandInBillingStore store = new StandInBillingStore();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		ComponentName component = new ComponentName("com.android.vending",
				"com.android.vending.billing.InAppBillingService");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = component.getPackageName();
		info.serviceInfo.name = component.getClassName();
		// The resolve info lets the package-manager lookup find a service for the intent.
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
		// The bind mapping hands the store to the app as the bound service's binder.
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, component, store);
		return store;
	}
}
