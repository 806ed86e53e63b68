package org.caltavio.mounter.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabHost.TabSpec with nothing, so the real one runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
