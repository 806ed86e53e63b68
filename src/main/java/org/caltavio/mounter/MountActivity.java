/*
 * The mount tab shows and changes the mount service's state, all of which lives in static fields
 * of MountService. The service reports back through the handler, and the button asks
 * MainActivity's handler (SDCCoreLib.handler) to start or stop the service. The display is always
 * redrawn from MountService's fields. Settings move between those fields and a preferences file,
 * once per process on load and on every change.
 */
package org.caltavio.mounter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCCoreLib;

public class MountActivity extends Activity {

	/**
	 * Preferences file holding the keys "bgmode", "speedbooster" and "extsdmode".
	 */
	private static final String PREF_NAME = "mount";

	private Button mountButton;
	private TextView mountState, clientKind, diskInfo;
	private CheckBox bgmodeCheck;
	private RadioGroup speedBoosterGroup, sharedRootGroup;
	// What the button last asked for; the service tells the tab nothing when it stops
	private boolean serviceOn = false;
	/**
	 * Set when the client went away; the state line shows "unplugged" until the button starts the
	 * service again or a mount message arrives.
	 */
	private boolean unplugged = false;
	/**
	 * Daemon timer for the disk-info debounce; cancelled in onDestroy.
	 */
	private final Timer diskInfoTimer = new Timer(true);

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The message kind travels as an int under "action" in the data bundle, not in
			// msg.what.
			switch (msg.getData().getInt("action")) {
			case MountService.MSG_ON_MOUNT:
				unplugged = false;
				updateDisplay();
				break;
			case MountService.MSG_ON_UNMOUNT:
			case MountService.MSG_DO_UPDATEDISPLAY:
				updateDisplay();
				break;
			case MountService.MSG_ON_DISKINFO:
				showDiskInfo();
				break;
			case MountService.MSG_ON_NEEDDISKINFO:
				// Only the last request within 500 ms reads the disk
				final long index = ++MountService.updateDiskInfoIndex;
				// Example: three requests within 500 ms take indexes 1, 2 and 3, and only the task
				// holding 3 still matches. The task runs on the timer thread, so it posts
				// showDiskInfo back to the handler to touch the views.
				diskInfoTimer.schedule(new TimerTask() {
					public void run() {
						if(index == MountService.updateDiskInfoIndex) {
							handler.post(new Runnable() {
								public void run() {
									showDiskInfo();
								}
							});
						}
					}
				}, 500);
				break;
			case MountService.MSG_DO_UNPLUG:
				// The client went away and the service stopped itself: MainActivity lets it go
				unplugged = true;
				serviceOn = false;
				MountService.sendMessage(SDCCoreLib.handler, MountService.MSG_DO_STOPSERVICE);
				updateDisplay();
				break;
			// Settings are read first so initRootPath, the display and the disk figures all see
			// the loaded values.
			case MountService.MSG_DO_LOADPREF:
				loadPref();
				MountService.initRootPath();
				updateDisplay();
				showDiskInfo();
				break;
			case MountService.MSG_DO_SAVEPREF:
				savePref();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mountpage);
		mountButton = (Button) findViewById(R.id.mountButton);
		mountState = (TextView) findViewById(R.id.mountState);
		clientKind = (TextView) findViewById(R.id.clientKind);
		diskInfo = (TextView) findViewById(R.id.diskInfo);
		bgmodeCheck = (CheckBox) findViewById(R.id.bgmodeCheck);
		speedBoosterGroup = (RadioGroup) findViewById(R.id.speedBoosterGroup);
		sharedRootGroup = (RadioGroup) findViewById(R.id.sharedRootGroup);

		// Registered before anything else so the service's messages reach this tab; cleared again
		// in onDestroy.
		MountService.setHandler(handler);
		MountService.initExternalSDCard();
		// WasPrefLoaded is static, so a recreated tab keeps the values already in MountService
		// instead of reading the file again.
		if(!MountService.WasPrefLoaded) loadPref();
		MountService.initRootPath();
		// A tab recreated while the service runs starts out showing Unmount.
		serviceOn = MountService.isInstanceCreated();
		showDiskInfo();

		mountButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The display follows the request, not a confirmation from the service.
				serviceOn = !serviceOn;
				if(serviceOn) unplugged = false;
				MountService.sendMessage(SDCCoreLib.handler,
						serviceOn ? MountService.MSG_DO_STARTSERVICE : MountService.MSG_DO_STOPSERVICE);
				updateDisplay();
			}
		});
		// Each setting changes only once its item is owned; otherwise the display puts it back
		bgmodeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				// When the item is not owned, updateDisplay puts the old value back. That fires
				// this listener once more, and it stops there because the value no longer changes.
				if(MountService.serviceMode) {
					MountService.bgmodeChecked = isChecked;
					savePref();
				}
				updateDisplay();
			}
		});
		speedBoosterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(MountService.speedBooster) {
					// Stores the position of the checked button among the group's children, which
					// is what showChoice reads back with getChildAt; the third button gives 2.
					MountService.speedBoosterValue = group.indexOfChild(group.findViewById(checkedId));
					savePref();
				}
				updateDisplay();
			}
		});
		sharedRootGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(MountService.extsdMode) {
					MountService.ExtSDCardMode = group.indexOfChild(group.findViewById(checkedId));
					// The root is set again for the new mode, and the disk figures are reread
					// because ExtSDCardMode picks the folder that is measured.
					MountService.initRootPath();
					savePref();
					showDiskInfo();
				}
				updateDisplay();
			}
		});
	}

	@Override
	public void onDestroy() {
		MountService.setHandler(null);
		// Stops pending debounce tasks from posting to a destroyed tab.
		diskInfoTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateDisplay();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Back in the app: the countdown stops and the last notification comes back
		if(MountService.instance != null) {
			MountService.instance.stopBackgroundRemainTimer();
			MountService.instance.startNotifications(-1);
		}
	}

	@Override
	public void onStop() {
		// Leaving the app while mounted without background mode unmounts after the countdown
		if(MountService.isMounted() && !MountService.canBackground())
			MountService.instance.startBackgroundRemainTimer();
		super.onStop();
	}

	private void updateDisplay() {
		mountButton.setText(serviceOn ? R.string.mount_btn_unmount : R.string.mount_btn_mount);
		// Priority: mounted, then paused (an instance exists and needs a restart), then unplugged,
		// otherwise unmounted.
		int state = R.string.mount_state_unmounted;
		if(MountService.isMounted())
			state = R.string.mount_state_mounted;
		else if(MountService.isInstanceCreated() && MountService.IsNeedRestart)
			state = R.string.mount_state_paused;
		else if(unplugged)
			state = R.string.mount_state_unplugged;
		mountState.setText(state);

		// Writing MountService's values back here is what undoes a change made on an item that is
		// not owned.
		bgmodeCheck.setChecked(MountService.bgmodeChecked);
		bgmodeCheck.setEnabled(MountService.serviceMode);
		showChoice(speedBoosterGroup, MountService.speedBoosterValue, MountService.speedBooster);
		showChoice(sharedRootGroup, MountService.ExtSDCardMode, MountService.extsdMode);
	}

	private void showChoice(RadioGroup group, int value, boolean owned) {
		((RadioButton) group.getChildAt(value)).setChecked(true);
		// value must be a valid child index; every button is enabled only when the item is owned.
		for(int i = 0; i < group.getChildCount(); i++)
			group.getChildAt(i).setEnabled(owned);
	}

	private void showDiskInfo() {
		clientKind.setText(MountService.isPCWindows ? R.string.mount_client_windows :
				(MountService.isPCApple ? R.string.mount_client_mac : R.string.mount_client_none));
		// Mode 1 measures the external card path; any other mode measures the root storage.
		File file = (MountService.ExtSDCardMode == 1) ? new File(MountService.ExtSDCardPath) : MountService.getRootStorageFile();
		diskInfo.setText(getString(R.string.mount_diskinfo,
				Formatter.formatFileSize(this, file.getFreeSpace()),
				Formatter.formatFileSize(this, file.getTotalSpace())));
	}

	// A setting whose item is not owned loads as its default
	private void loadPref() {
		// Example: when speedBooster is not owned, the value is 2 whatever is stored.
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		MountService.bgmodeChecked = MountService.serviceMode && pref.getBoolean("bgmode", false);
		MountService.speedBoosterValue = MountService.speedBooster ? pref.getInt("speedbooster", 2) : 2;
		MountService.ExtSDCardMode = MountService.extsdMode ? pref.getInt("extsdmode", 0) : 0;
		// Set so onCreate skips the next load in this process.
		MountService.WasPrefLoaded = true;
	}

	private void savePref() {
		// All three settings are written together each time, and apply() saves them in the
		// background.
		getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
				.putBoolean("bgmode", MountService.bgmodeChecked)
				.putInt("speedbooster", MountService.speedBoosterValue)
				.putInt("extsdmode", MountService.ExtSDCardMode)
				.apply();
	}
}
