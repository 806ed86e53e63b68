package org.caltavio.mounter.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's fake ActivityGroup with nothing, so the real one runs. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
