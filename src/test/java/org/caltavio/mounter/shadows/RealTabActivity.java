package org.caltavio.mounter.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's fake TabActivity with nothing, so the real one starts its tabs. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
