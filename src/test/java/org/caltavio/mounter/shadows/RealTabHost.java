package org.caltavio.mounter.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost with nothing, so the real one runs. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
