/*
 * Runs the Mount tab against a real MountService on loopback, with a DesktopClient connecting as
 * the computer. MountService keeps its instance and settings in static fields, so each test starts
 * with licenses cleared, and the After step closes the client and stops any running service. The
 * tests cover starting and stopping, the mounted state and client kind, a dropped client with a
 * Wi-Fi restart, the paid settings, and the countdown after leaving the app while mounted. waitFor
 * and AppHost.idle run the main looper so the service's messages reach the views.
 */
package org.caltavio.mounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.caltavio.cloud.FileMonitor;
import org.caltavio.cloud.MountService;
import org.caltavio.stubs.desktop.DesktopClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MountActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<MainActivity> app;
	private MainActivity main;
	private MountActivity tab;
	private DesktopClient pc;

	@Before
	public void launch() throws Exception {
		MountService.clearAllLicense();
		MountService.WasPrefLoaded = false;
		app = AppHost.launch(tmp.getRoot());
		main = app.get();
		AppHost.idle(200);
		// After launch the Mount tab is the current activity.
		tab = (MountActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void stopService() throws Exception {
		if (pc != null)
			pc.close();
		if (MountService.instance != null)
			MountService.instance.stopMount2();
	}

	/** Runs the main looper until the condition holds (at most 15 s). */
	static void waitFor(BooleanSupplier condition) {
		// 300 rounds of 50 ms give the 15 s bound, and the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			AppHost.idle(50);
		assertTrue(condition.getAsBoolean());
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private static Notification notification(MountService service) {
		return shadowOf(service).getLastForegroundNotification();
	}

	private static String notificationText(MountService service) {
		return notification(service).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * The service reports mounted only once a client has connected to its command port. The
	 * windows flag decides the client kind the tab shows.
	 */
	private MountService mountWithClient(boolean windows) throws Exception {
		MountService service = AppHost.mount(main);
		pc = new DesktopClient("127.0.0.1", service.listeningPort, windows);
		waitFor(MountService::isMounted);
		return service;
	}

	@Test
	public void mountStartsServiceAndUnmountStopsIt() throws Exception {
		MountService service = AppHost.mount(main);
		AppHost.idle(500);
		// Started but with no client, the tab offers Unmount while the state stays Not mounted,
		// and the wait dialog is still showing.
		assertEquals("Unmount", text(R.id.mountButton));
		assertEquals("Not mounted", text(R.id.mountState));
		assertEquals(main.getString(R.string.msg_service_start_text), notificationText(service));
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals(main.getString(R.string.wait_startmountservice), shadowOf(wait).getMessage().toString());
		assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_msg_service_start)));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_msg_service_started)));
		assertTrue(service.isAlreadyDnsService());

		tab.findViewById(R.id.mountButton).performClick();
		// Unmount ends with MountService.instance cleared, after which the command port must
		// refuse connections.
		waitFor(() -> MountService.instance == null);
		assertEquals("Mount", text(R.id.mountButton));
		assertEquals(main.getString(R.string.msg_service_stop_text), notificationText(service));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_msg_service_stop)));
		try {
			new Socket("127.0.0.1", service.listeningPort).close();
			fail("the command port is still open");
		} catch (ConnectException e) {
		}
	}

	@Test
	public void tabShowsMountStateClientKindAndFreeSpace() throws Exception {
		MountService service = mountWithClient(false);
		AppHost.idle(100);
		assertEquals("Mounted", text(R.id.mountState));
		assertEquals("Mac", text(R.id.clientKind));
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertEquals(main.getString(R.string.msg_service_mounted_text), notificationText(service));

		// free space is read again once the writes and deletes have settled
		((TextView) tab.findViewById(R.id.diskInfo)).setText("");
		// The text is cleared first so the wait sees a fresh value, and the client's mkdir and
		// delete bring it about.
		pc.mkdir("/d");
		pc.delete("/d");
		waitFor(() -> text(R.id.diskInfo).contains(" free of "));

		// After the client unmounts, the tab shows Unplugged and offers Mount again.
		pc.unmount();
		waitFor(() -> text(R.id.mountState).equals("Unplugged"));
		assertEquals("Mount", text(R.id.mountButton));
		// the stopped service lets its ports and its mDNS name go, so Mount starts a new one
		waitFor(() -> notificationText(service).equals(main.getString(R.string.msg_service_stop_text)));
		assertFalse(service.isAlreadyDnsService());
		// The new mount must be a different instance, and a Windows client makes the tab show
		// Windows PC.
		MountService again = AppHost.mount(main);
		assertTrue(again != service);
		pc = new DesktopClient("127.0.0.1", again.listeningPort, true);
		waitFor(MountService::isMounted);
		AppHost.idle(100);
		assertEquals("Windows PC", text(R.id.clientKind));
	}

	@Test
	public void droppedClientPausesAndWifiRestarts() throws Exception {
		MountService service = mountWithClient(true);
		int port = service.listeningPort;
		// Closing the client without unmounting pauses the service and marks it for restart.
		pc.close();
		waitFor(() -> MountService.IsNeedRestart && !service.isMounted);
		assertEquals(main.getString(R.string.msg_service_paused_text), notificationText(service));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_msg_paused)));
		// The tab is left and shown again before its state text is read.
		main.getTabHost().setCurrentTab(2);
		main.getTabHost().setCurrentTab(0);
		assertEquals("Paused: waiting for the computer", text(R.id.mountState));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A connected Wi-Fi broadcast while paused makes the service listen on a new port, and a
		// fresh client mounts there.
		main.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		waitFor(() -> service.listeningPort != port);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_msg_service_restart)));
		pc = new DesktopClient("127.0.0.1", service.listeningPort, true);
		waitFor(() -> service.isMounted);
		AppHost.idle(100);
		assertEquals("Mounted", text(R.id.mountState));
	}

	@Test
	public void settingsStayLockedUntilOwnedAndAreSavedAndLoaded() {
		CheckBox bgmode = (CheckBox) tab.findViewById(R.id.bgmodeCheck);
		RadioGroup speed = (RadioGroup) tab.findViewById(R.id.speedBoosterGroup);
		RadioGroup root = (RadioGroup) tab.findViewById(R.id.sharedRootGroup);
		// The original base length is kept, to be compared once the licenses are cleared again.
		int rootLen = FileMonitor.baseLen;
		// Without purchases, the background box, speed choice 3 and root choice 4 are disabled.
		// Clicks on them therefore leave background mode off, speed 2 and root mode 0.
		assertFalse(bgmode.isEnabled() || speed.getChildAt(3).isEnabled() || root.getChildAt(4).isEnabled());
		bgmode.performClick();
		speed.getChildAt(3).performClick();
		root.getChildAt(4).performClick();
		assertFalse(MountService.bgmodeChecked || bgmode.isChecked());
		assertEquals(2, MountService.speedBoosterValue);
		assertTrue(((RadioButton) speed.getChildAt(2)).isChecked());
		assertEquals(0, MountService.ExtSDCardMode);
		assertTrue(((RadioButton) root.getChildAt(0)).isChecked());

		// the store's answers
		MountService.setPuarched(MountService.SKU_BGMODE);
		MountService.setPuarched(MountService.SKU_BOOSTER);
		MountService.setPuarched(MountService.SKU_EXTSD);
		AppHost.idle(50);
		// Once each SKU is set as purchased, the controls are enabled and clicks take effect. Root
		// choice 4 sets ExtSDCardMode 4 and a base length of 1, the length of "/".
		assertTrue(bgmode.isEnabled() && speed.getChildAt(3).isEnabled() && root.getChildAt(4).isEnabled());
		bgmode.performClick();
		speed.getChildAt(3).performClick();
		root.getChildAt(4).performClick();
		assertTrue(MountService.bgmodeChecked);
		assertEquals(3, MountService.speedBoosterValue);
		assertEquals(4, MountService.ExtSDCardMode);
		assertEquals("/".length(), FileMonitor.baseLen);

		// loaded again from the preferences while owned, as defaults once not
		MountService.bgmodeChecked = false;
		MountService.speedBoosterValue = 2;
		MountService.ExtSDCardMode = 0;
		// With licenses, MSG_DO_LOADPREF brings back the saved true, 3 and 4. After
		// clearAllLicense, it brings back the defaults false, 2 and 0, and the original base
		// length.
		MountService.sendMessage(MountService.MSG_DO_LOADPREF);
		AppHost.idle(50);
		assertTrue(MountService.bgmodeChecked && bgmode.isChecked());
		assertEquals(3, MountService.speedBoosterValue);
		assertEquals(4, MountService.ExtSDCardMode);
		MountService.clearAllLicense();
		MountService.sendMessage(MountService.MSG_DO_LOADPREF);
		AppHost.idle(50);
		assertFalse(MountService.bgmodeChecked);
		assertEquals(2, MountService.speedBoosterValue);
		assertEquals(0, MountService.ExtSDCardMode);
		assertEquals(rootLen, FileMonitor.baseLen);
	}

	@Test
	public void leavingWhileMountedCountsDownUnlessBackgroundMode() throws Exception {
		MountService service = mountWithClient(true);
		// With background mode owned and checked, leaving the app starts no countdown, so the
		// remaining time stays 0.
		MountService.rBACKGROUND_REMAINED_TIME = 0;
		MountService.setPuarched(MountService.SKU_BGMODE);
		MountService.bgmodeChecked = true;
		app.pause().stop();
		AppHost.idle(1500);
		assertEquals(0, MountService.rBACKGROUND_REMAINED_TIME);
		app.restart().resume();

		// Without the license, leaving starts the alert: notification number 3, the vibrate
		// pattern, and a toast naming 3 minute(s).
		MountService.clearAllLicense();
		app.pause().stop();
		waitFor(() -> notificationText(service).equals(main.getString(R.string.msg_service_backgroundalert_text)));
		AppHost.idle(100);
		assertEquals(3, notification(service).number);
		assertArrayEquals(new long[] { 0, 200, 100, 200, 100, 200 },
				shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("3 minute(s)"));

		// coming back stops the countdown and puts the last notification back
		app.restart().resume();
		AppHost.idle(100);
		// The remaining time read after coming back must not change over the next 1.5 s.
		int remained = MountService.rBACKGROUND_REMAINED_TIME;
		AppHost.idle(1500);
		assertEquals(remained, MountService.rBACKGROUND_REMAINED_TIME);
		assertEquals(main.getString(R.string.msg_service_mounted_text), notificationText(service));

		// at its end the countdown unmounts
		app.pause().stop();
		AppHost.idle(100);
		// Setting the remaining time to 2 shortens the wait until the countdown unmounts.
		MountService.rBACKGROUND_REMAINED_TIME = 2;
		waitFor(() -> !service.isMounted);
		assertEquals(main.getString(R.string.msg_service_unmounted_text), notificationText(service));
	}
}
