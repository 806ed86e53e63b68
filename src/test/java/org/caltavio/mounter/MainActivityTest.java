/*
 * Launches MainActivity and checks its title, its three tabs with their labels and activities, and
 * its Wi-Fi icon. The icon follows the active network: with none it shows ic_wifi_0, and with a
 * connected Wi-Fi network it shows ic_wifi_1. Each change comes after a broadcast and 800 ms of
 * looper time.
 */
package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainWindowShowsTitleTabsAndFollowsWifi() throws Exception {
		MainActivity main = AppHost.launch(tmp.getRoot()).get();
		assertEquals(main.getString(R.string.app_name),
				((TextView) main.findViewById(R.id.maintitle)).getText().toString());

		TabWidget tabs = main.getTabWidget();
		assertEquals(3, tabs.getTabCount());
		String[] labels = { "Mount", "Purchase", "Help" };
		Class<?>[] tabActivities = { MountActivity.class, PurchaseActivity.class, HelpActivity.class };
		// Selecting each tab in turn must make that tab's activity the current one in the local
		// activity manager.
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
			main.getTabHost().setCurrentTab(i);
			assertTrue(tabActivities[i].isInstance(main.getLocalActivityManager().getCurrentActivity()));
		}

		ImageView wifi = (ImageView) main.findViewById(R.id.wifiicon);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the ConnectivityManager's answer changes, and the broadcast makes the activity read
		// it again.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
		AppHost.idle(800);
		assertEquals(R.drawable.ic_wifi_0, shadowOf(wifi.getDrawable()).getCreatedFromResId());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		main.sendBroadcast(new Intent("android.net.wifi.WIFI_STATE_CHANGED"));
		AppHost.idle(800);
		assertEquals(R.drawable.ic_wifi_1, shadowOf(wifi.getDrawable()).getCreatedFromResId());
	}
}
