/*
 * Drives the Help tab of MainActivity: it opens the tab, then checks the version text, the
 * diagnostics page with its mail intent, the web links and the back key. Pages are moved through
 * the tab's ViewPager. AppHost.idle runs the main looper between steps so the views catch up.
 */
package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCDefined;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Tab 2 is Help, and 700 ms of looper time lets its activity start before it is cast.
	 */
	private HelpActivity openHelp(MainActivity main) {
		main.getTabHost().setCurrentTab(2);
		AppHost.idle(700);
		return (HelpActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private void showPage(HelpActivity help, int page) {
		((ViewPager) help.findViewById(R.id.helpPager)).setCurrentItem(page);
		AppHost.idle(300);
	}

	@Test
	public void helpPagesShowVersionDiagnosticsMailAndLinks() throws Exception {
		MainActivity main = AppHost.launch(tmp.getRoot()).get();
		HelpActivity help = openHelp(main);
		String version = ((TextView) help.findViewById(R.id.caltaVioMounterVersionText)).getText().toString();
		assertTrue(version, version.endsWith("\nV1.0"));

		// Page 7 shows the storage and network texts. Its mail button wraps a message/rfc822
		// intent in a chooser, and the mail body must be the two texts joined by a blank line.
		showPage(help, 7);
		String storage = ((TextView) help.findViewById(R.id.internalMemoryText)).getText().toString();
		assertTrue(storage, storage.startsWith("Internal storage\n" + tmp.getRoot().getPath() + " ("));
		String network = ((TextView) help.findViewById(R.id.networkInfoText)).getText().toString();
		assertTrue(network, network.contains("Network Functions :"));
		help.findViewById(R.id.help_page_7_mailButton).performClick();
		Intent chooser = shadowOf(help).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(storage + "\n\n" + network, mail.getStringExtra(Intent.EXTRA_TEXT));

		showPage(help, 8);
		help.findViewById(R.id.visitHomePageText).performClick();
		assertEquals("http://www.mounter.example/en", shadowOf(help).getNextStartedActivity().getDataString());
		help.findViewById(R.id.visitReview).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=org.caltavio.mounter",
				shadowOf(help).getNextStartedActivity().getDataString());

		// Once the package name ends in .pro, page 0 shown again must add " (PRO)" to the version.
		SDCDefined.defined.PKGNAME = "org.caltavio.mounter.pro";
		showPage(help, 0);
		version = ((TextView) help.findViewById(R.id.caltaVioMounterVersionText)).getText().toString();
		assertTrue(version, version.endsWith("\nV1.0 (PRO)"));
	}

	@Test
	public void backKeyAlertsWhileTheServiceRunsWithoutBackgroundMode() throws Exception {
		MainActivity main = AppHost.launch(tmp.getRoot()).get();
		HelpActivity help = openHelp(main);
		// Before a mount, the back key shows no dialog.
		assertTrue(MountService.canBackground());
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		AppHost.mount(main);
		help = openHelp(main);
		// Once mounted, the back key is consumed and the alert_msg_cannot_background dialog
		// appears.
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertEquals(main.getString(R.string.alert_msg_cannot_background),
				shadowOf(alert).getMessage().toString());
	}
}
