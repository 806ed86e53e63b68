package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.Socket;

import org.caltavio.cloud.MountService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MountActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainActivity main;
	private MountActivity tab;

	@Before
	public void launch() throws Exception {
		MountService.clearAllLicense();
		MountService.WasPrefLoaded = false;
		main = AppHost.launch(tmp.getRoot()).get();
		tab = (MountActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void stopService() {
		if (MountService.instance != null)
			MountService.instance.stopMount2();
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private static String notificationText(MountService service) {
		Notification n = shadowOf(service).getLastForegroundNotification();
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void mountStartsServiceAndUnmountStopsIt() throws Exception {
		MountService service = AppHost.mount(main);
		AppHost.idle(500);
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
		AppHost.idle(1500);
		assertNull(MountService.instance);
		assertEquals("Mount", text(R.id.mountButton));
		assertEquals(main.getString(R.string.msg_service_stop_text), notificationText(service));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_msg_service_stop)));
		try {
			new Socket("127.0.0.1", service.listeningPort).close();
			fail("the command port is still open");
		} catch (ConnectException e) {
		}
	}
}
