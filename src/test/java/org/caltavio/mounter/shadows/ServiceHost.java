package org.caltavio.mounter.shadows;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.caltavio.cloud.MountService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's part in starting MountService: a startService while no instance runs destroys the
 * stopped one and creates a new one (onCreate), whose binder a bindService then gets, as Android
 * does.
 */
@Implements(className = "android.app.ContextImpl")
public class ServiceHost extends ShadowContextImpl {
	private static ServiceController<MountService> mountService;

	/** A new test's application starts with no service of an earlier one's. */
	public static void reset() {
		mountService = null;
	}

	@Implementation
	@Override
	protected ComponentName startService(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component != null && component.getClassName().equals(MountService.class.getName())
				&& MountService.instance == null) {
			if (mountService != null)
				mountService.destroy();
			mountService = Robolectric.buildService(MountService.class, intent).create();
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					intent, component, mountService.get().onBind(intent));
		}
		return super.startService(intent);
	}
}
