/*
 * Checks that MainActivity shows an interstitial ad when its handler gets MSG_ON_MOUNT, counted
 * through InterstitialAd.shownCount. No ad may show when noAds is set or the package is the pro
 * one. Licenses are cleared before launch, and the package name is put back after each test
 * because the tests change it.
 */
package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.InterstitialAd;

import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCDefined;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainActivity main;

	@Before
	public void launch() throws Exception {
		MountService.clearAllLicense();
		main = AppHost.launch(tmp.getRoot()).get();
		AppHost.idle(200);
	}

	@After
	public void appPackage() {
		SDCDefined.defined.PKGNAME = main.getPackageName();
	}

	/** What the service posts after a mount (301), as the app's handler receives it. */
	private int shownAfterMount() {
		// Only the change in shownCount is returned, so counts left by earlier tests do not
		// matter.
		int before = InterstitialAd.shownCount;
		main.sendMessage(main.handler, MountService.MSG_ON_MOUNT);
		AppHost.idle(50);
		return InterstitialAd.shownCount - before;
	}

	@Test
	public void mountShowsInterstitial() {
		assertEquals(1, shownAfterMount());
	}

	@Test
	public void noInterstitialForNoAdsOrPro() {
		MountService.noAds = true;
		assertEquals(0, shownAfterMount());

		MountService.noAds = false;
		SDCDefined.defined.PKGNAME = "org.caltavio.mounter.pro";
		assertEquals(0, shownAfterMount());
	}
}
