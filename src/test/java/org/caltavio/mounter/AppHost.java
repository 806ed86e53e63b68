package org.caltavio.mounter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;

import org.caltavio.cloud.MountService;
import org.caltavio.mounter.shadows.ServiceHost;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part, as Android would play it, for the tests and the start: the device's external
 * storage is the given folder and mDNS stays on loopback (MountService itself is started by
 * shadows.ServiceHost).
 */
public final class AppHost {
	private AppHost() {
	}

	public static ActivityController<MainActivity> launch(File sharedFolder) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sharedFolder.toPath());
		MountService.wifiAddress = InetAddress.getByName("127.0.0.1");
		MountService.instance = null;
		MountService.mountIntent = null;
		ServiceHost.reset();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Presses Mount on the Mount tab and waits until the service listens. */
	public static MountService mount(MainActivity main) {
		main.getTabHost().setCurrentTab(0);
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mountButton).performClick();
		for (int i = 0; i < 500; i++) {
			idle(20);
			MountService service = MountService.instance;
			if (service != null && service.listeningPort != 0 && service.listeningPort2 != 0)
				return service;
		}
		throw new AssertionError("MountService did not start listening");
	}

	/** Runs the main looper, its clock going with the wall clock, for about the given time. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
