package org.caltavio.mounter;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.caltavio.cloud.MountService;
import org.caltavio.mounter.inapp.PlayStoreHost;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host: shares the folder named first on the command line,
 * presses Mount and serves until the desktop client unmounts or the given seconds (second
 * argument, default 600) pass.
 */
public class Start {
	public static void main(String[] args) {
		System.setProperty("mounter.folder", new File(args.length > 0 ? args[0] : "shared").getAbsolutePath());
		System.setProperty("mounter.seconds", args.length > 1 ? args[1] : "600");
		boolean ok = JUnitCore.runClasses(Serve.class).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Serve {
		@Test
		public void serve() throws Exception {
			File folder = new File(System.getProperty("mounter.folder"));
			folder.mkdirs();
			long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("mounter.seconds"));
			PlayStoreHost.install(RuntimeEnvironment.getApplication());
			MainActivity main = AppHost.launch(folder).get();
			MountService service = AppHost.mount(main);
			System.out.println("Shared folder: " + folder);
			System.out.println("Command port: " + service.listeningPort);
			System.out.println("Event port: " + service.listeningPort2);
			// The service's own notification tells when the client has unmounted.
			String unmounted = main.getString(R.string.msg_service_unmounted_ticker);
			boolean done = false;
			while (!done && System.currentTimeMillis() < end) {
				AppHost.idle(200);
				done = unmounted.equals(String.valueOf(shadowOf(service).getLastForegroundNotification().tickerText));
			}
			System.out.println(done ? "Unmounted by the desktop client" : "Time is up");
		}
	}
}
