/*
 * Hosts three tabs and connects the screen to MountService and SDCCoreLib. Those components post
 * Bundle messages carrying "action" and "resid" to the handler, which drives the wait dialog,
 * toasts, the wifi icon, starting and stopping the service, and interstitial loading. Commands to
 * the running service go through a Messenger, which exists only while a lazily created
 * ServiceConnection is bound; the mountBound flag decides whether to send a message or to start
 * and bind first. In onCreate, PKGNAME must be set before isPro is called. Pro packages mark every
 * in-app item as purchased locally, while other packages bind the billing service after a 10 ms
 * timer.
 */
package org.caltavio.mounter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCDefined;
import org.caltavio.mounter.inapp.InappService;

/**
 * Owns the service binding, the wifi receiver, the shared toast and the wait dialog; onDestroy
 * releases each of them.
 */
public class MainActivity extends  TabActivity {

    /**
     * Created in onCreate, loaded on MSG_ON_MOUNT, and shown by its own listener as soon as a load
     * completes.
     */
    private InterstitialAd interstitialAd;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	/**
	 * Reused across showWait calls; it stays null while no wifi receiver is registered.
	 */
	private ProgressDialog waitDialog = null;
	/**
	 * The last toast shown, cancelled before a new one is made so that messages replace each other
	 * instead of queueing.
	 */
	private Toast toast = null;
	
	/**
	 * Registered in initWifi and set back to null in onDestroy; showWait treats null as "no
	 * dialog".
	 */
	BroadcastReceiver broadcastReceiver = null;
    /**
     * Raised on every wifi broadcast so that a delayed check can tell whether a newer broadcast
     * has arrived.
     */
    private long broadcastReceiverIndex = 0;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// Dispatches on the int stored under "action"; "resid" is read only for MSG_DO_SHOWWAIT,
			// MSG_DO_TOAST and MSG_DO_TOAST2.
			switch (data.getInt("action")) {
			case MountService.MSG_DO_SHOWWAIT:
				showWait(data.getInt("resid"));
				break;
			case MountService.MSG_DO_HIDEWAIT:
				hideWait();
				break;
			case MountService.MSG_DO_TOAST:
				toast(data.getInt("resid"));
				break;
			case MountService.MSG_DO_TOAST2:
				toast2(data.getInt("resid"));
				break;
			case MountService.MSG_DO_UPDATEDISPLAY:
				updateDisplay();
				break;
			case MountService.MSG_DO_STARTSERVICE:
				startMountService();
				break;
			case MountService.MSG_DO_STOPSERVICE:
				stopMountService();
				break;
			case MountService.MSG_ON_MOUNT:
                // The pro check is repeated inside loadInterstitial, which also honours
                // MountService.noAds.
                if(!isPro()) {
                    loadInterstitial();
                }
				break;
			case MountService.MSG_DO_HIDEWAIT_THREAD:
				hideWaitThread();
				break;
			}
		}
	};

	/**
	 * Releases the billing binding only if both its service and connection are set, then the wifi
	 * receiver, then the mount binding.
	 */
	public void onDestroy() {
	    if( InappService.mService != null && InappService.mServiceConn != null)
	    	unbindService(InappService.mServiceConn);
	    if(broadcastReceiver  != null) {
	        unregisterReceiver(broadcastReceiver);
	        broadcastReceiver = null;
	    }
		// Clearing mountBound keeps a later stopMountService from unbinding the same connection
		// twice.
		if(mountBound) {
			unbindService(mConnection);
			mountBound = false;
		}
		SDCCoreLib.setHandler(null);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainpage);

        // Built before the handler is registered, so an early MSG_ON_MOUNT finds an ad object to
        // load.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show interstitial ad
                Log.d("ads", "Show Interstitial");
                showInterstitial();
            }

            // A failed load is only logged and is not retried until the next MSG_ON_MOUNT.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("onAdFailedToLoad", "" + getErrorReason(errorCode));
            }

        });

		SDCCoreLib.setContext(this);
		SDCCoreLib.setHandler(handler);
		// Must come before the first isPro call below and before the handler receives MSG_ON_MOUNT.
		SDCDefined.defined.PKGNAME = getApplicationContext().getPackageName();
		SDCDefined.defined.PRODUCT_NAME =  getString(R.string.product_name);
		// Runs after the context, handler, package name and product name have been handed to the
		// core library.
		SDCCoreLib.initCoreLib(this,(WindowManager) getSystemService(WINDOW_SERVICE));
		
		if(isPro()){
			TextView maintitle = (TextView) findViewById(R.id.maintitle);
			maintitle.setText(R.string.app_title_pro);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setTabs();
		// The receiver is registered before the first chkWifi, so showWait can display dialogs
		// from then on.
		initWifi();
		chkWifi();
		
		// Pro packages grant all six in-app items without contacting billing.
		if(isPro()){
			MountService.WasLicenseLoaded = true;
			MountService.setPuarched("org.caltavio.mounter.inapp.namemode");
			MountService.setPuarched("org.caltavio.mounter.inapp.passwordmode");
			MountService.setPuarched("org.caltavio.mounter.inapp.bgmode");
			MountService.setPuarched("org.caltavio.mounter.inapp.noads");
			MountService.setPuarched("org.caltavio.mounter.inapp.speedbooster");	
			MountService.setPuarched("org.caltavio.mounter.inapp.extsd");	
		}else{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					runOnUiThread(new Runnable(){
						public void run() {
						}						
					});					
				}
			}, 1500);

		}
		// The task runs on a timer thread, so its work is posted to the UI thread; it first resets
		// the static billing fields.
		final Timer timer2 = new Timer();
		timer2.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable(){
					public void run() {
						InappService.mService = null;
						InappService.mServiceConn = null;						
						if(isPro()){
							MountService.WasLicenseLoaded = true;
							MountService.setPuarched("org.caltavio.mounter.inapp.namemode");
							MountService.setPuarched("org.caltavio.mounter.inapp.passwordmode");
							MountService.setPuarched("org.caltavio.mounter.inapp.bgmode");
							MountService.setPuarched("org.caltavio.mounter.inapp.noads");
							MountService.setPuarched("org.caltavio.mounter.inapp.speedbooster");		
							MountService.setPuarched("org.caltavio.mounter.inapp.extsd");	
						}else{
                            // InappService.initInappService has to run first because checkInApp
                            // binds with InappService.mServiceConn.
                            InappService.initInappService();
                            checkInApp();
						}
					}
				});
			}
		}, 10);
	}
	
	private Boolean isPro(){
		// True when ".pro" appears after the first character of the package name, e.g.
		// "org.caltavio.mounter.pro". PKGNAME must be set (onCreate) before any call here.
		return SDCDefined.defined.PKGNAME.indexOf(".pro") > 0 ? true : false;
	}

    /**
     * Both failure paths, no billing service resolving and bindService returning false, show the
     * same long toast and clear all licenses.
     */
    private void checkInApp(){
        Boolean result = false;

        result = isBillingAvailable(this);
        if(result == false) {
            problemInAppBilling();
        }else{
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            result =  bindService(serviceIntent, InappService.mServiceConn, Context.BIND_AUTO_CREATE);
            if(result == false) {
                problemInAppBilling();
            }
        }
    }

    /**
     * Asks the package manager for services that answer the billing bind action inside the store
     * package; an empty result gives false.
     */
    public boolean isBillingAvailable(Context context) {

        PackageManager packageManager = context.getPackageManager();
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        List<ResolveInfo> servicesList = packageManager.queryIntentServices(serviceIntent, 0);

        return (servicesList.size() > 0) ? true : false;

    }

    private void problemInAppBilling(){
        toast2(R.string.msg_inapp_service_unavailable);
        MountService.clearAllLicense();
    }

    /**
     * Codes other than the four listed map to an empty string.
     */
    private String getErrorReason(int errorCode){
        String error = "";
        switch (errorCode){
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                error = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                error = "No fill";
        }
        return error;
    }

    /**
     * Builds a request that registers the emulator and one named device as test devices; the
     * listener shows the ad when it loads.
     */
    public void loadInterstitial() {
        if (!MountService.noAds && !isPro()) {
            Log.d("ads", "Loading Interstitial...");
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                    .build();

            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * An ad that is still loading is not queued; the call only logs.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        else {
            Log.d("ads", "Interstitial ad was not ready to be show.");
        }
    }

	/**
	 * Touches Toast directly, so it must run on the UI thread; the String overloads below post it
	 * there.
	 */
	private synchronized void toast(String msg, int toastLength){
		if(toast == null){
			toast = Toast.makeText(this, msg, toastLength);
		}else{
			toast.cancel();
			toast = Toast.makeText(this, msg, toastLength);
		}
		toast.show();
	}
	/**
	 * Short duration; toast2 below is the long-duration variant.
	 */
	private synchronized void toast(final String msg){
		
		runOnUiThread(new Runnable(){
			public void run() {
				toast(msg,Toast.LENGTH_SHORT);
			}
		});
	}	
	private void toast(int resid){
		toast(toastGetString(resid));
	}
	private synchronized void toast2(final String msg){
		
		runOnUiThread(new Runnable(){
			public void run() {
				toast(msg,Toast.LENGTH_LONG);
			}
		});
	}	
	private void toast2(int resid){
		toast2(toastGetString(resid));
	}
	/**
	 * Only the background alert id gets the app name prefix and the minute count; every other id
	 * returns its plain string.
	 */
	private String toastGetString(int resid){
		String s;
		if(resid == R.string.toast_msg_backgroundalert){
			int roundUp = 1;
			int remained = MountService.rBACKGROUND_REMAINED_TIME;
			// Whole-minute values 180 and 60 are shown as they are; any other value is rounded up
			// by one minute.
			if(remained == 180 || remained == 60) {
				roundUp = 0;
			}
			// Replaces "%d" with remained / 60 + roundUp. For example, 180 gives 3 and 60 gives 1,
			// while 150 gives 2 + 1 = 3 and 120 gives 2 + 1 = 3.
			s = getString(R.string.app_name) + "\n\n" + getString(resid).replace("%d", "" + ((remained / 60) + roundUp));
		}else{
			s = getString(resid);
		}
		return s;
	}
	
	/**
	 * Uses the same "action" and "resid" keys that the handler above reads; a null handler drops
	 * the message.
	 */
	public void sendMessage(Handler _handler,int msgid, int resid){
	if(_handler == null) return;
		Bundle resultMap = new Bundle();
		resultMap.putInt("action", msgid);
		resultMap.putInt("resid", resid);
		Message msg = _handler.obtainMessage();
		msg.setData(resultMap);
		_handler.sendMessage(msg);	
	}

	public void sendMessage(Handler _handler,int msgid){
		sendMessage(_handler, msgid, 0);	
	}
	/**
	 * Targets MountService's handler rather than this activity's handler.
	 */
	public void sendMessage(int msgid){
		sendMessage(MountService.handler, msgid, 0);	
	}
	
	protected String wifiIpAddress(Context context) {
	    return MountService.GetWifiIpAddress(context == null ? this : context);
	}
	
	/**
	 * Set in onServiceConnected; it is null until the first connection.
	 */
	Messenger mountService = null;
	/**
	 * True from onServiceConnected until stopMountService or onDestroy unbinds.
	 */
	boolean mountBound = false;
	/**
	 * Created by createConnection only when it is needed, and reused when binding again.
	 */
	ServiceConnection mConnection = null;



	/**
	 * Expects mountService to be set, so callers check mountBound first; it returns false if the
	 * remote send throws.
	 */
	private synchronized boolean sendMountService(int what,int arg1,int arg2){
		boolean sent = true;
			try {
				mountService.send(Message.obtain(null, what, arg1, arg2));
			} catch (RemoteException e) {
				sent = false;
				e.printStackTrace();
			}
		return sent;
	}
	private synchronized void startMountService(){
		if(mountBound){
			sendMountService(MountService.MSG_DO_STARTSERVICE,0,0);
		}else{
			// Starts the service before binding with flags 0, so its lifetime follows startService
			// rather than the binding. onServiceConnected then sends MSG_DO_STARTSERVICE.
			createConnection();
			
			MountService.mountIntent = new Intent(this, MountService.class);
			startService(MountService.mountIntent);
			bindService(MountService.mountIntent, mConnection, 0);
		}
	}
	/**
	 * Does nothing when not bound; the flag is cleared before unbinding so concurrent callers see
	 * the service as stopped.
	 */
	private synchronized void stopMountService(){
		if(mountBound){
			sendMountService(MountService.MSG_DO_STOPSERVICE,0,0);
			mountBound = false;
			unbindService(mConnection);
			final Timer timer2 = new Timer();
			timer2.schedule(new TimerTask() {
	               	public void run() {
	               	}
			}, 10);
		}
	}
	/**
	 * Runs from onStart: if a service instance is still alive with its intent kept, the activity
	 * rebinds and flags the connection as a reconnection.
	 */
	private void chkReconnection(){
		if(MountService.isInstanceCreated() && MountService.mountIntent != null){
			MountService.IsReconnected = true;
			// A freshly created activity has no connection yet
			if(mConnection == null){
				createConnection();
			}
			startService(MountService.mountIntent);
			bindService(MountService.mountIntent, mConnection, 0);
		}else{
			MountService.IsReconnected = false;
		}
	}
	/**
	 * Every successful connection, including a reconnection, sends MSG_DO_STARTSERVICE.
	 */
	private void createConnection(){
	
			mConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName className, IBinder service) {
					mountService = new Messenger(service);
					mountBound = true;
					sendMountService(MountService.MSG_DO_STARTSERVICE,0,0);
				}
				public void onServiceDisconnected(ComponentName arg0) {
					// A restart is attempted only when IsNeedRestart is set; the flag is cleared
					// unless the disconnect came from an error, so only error disconnects keep
					// restarting.
					if(MountService.IsNeedRestart){
						if (!MountService.IsDisconnectedByError)MountService.IsNeedRestart = false;
						startService(MountService.mountIntent);
						bindService(MountService.mountIntent, mConnection, 0);
					}
				}
			};
		}
	@Override
	public void onStart() {
		super.onStart();
		chkReconnection();
	}
	private void showWait(int resID){
		showWait(resID, true);
	}
	/**
	 * The chk argument controls whether the user can cancel the dialog by pressing back.
	 */
	private void showWait(int resID,boolean chk){
		if(broadcastReceiver == null){
			waitDialog = null;
		}else{
			if(waitDialog == null){
				waitDialog = new ProgressDialog(this);
			}
		    waitDialog.setMessage(getString(resID));
		    waitDialog.setIndeterminate(true);
		    waitDialog.setCancelable(chk);
		    waitDialog.show();
		}
	}
	/**
	 * The dialog is cancelled and hidden but kept for reuse by the next showWait.
	 */
	private void hideWait(){
	    if(waitDialog != null){
	    	waitDialog.cancel();
	    	waitDialog.hide();
	    }
	}
	private void hideWaitThread(){
		runOnUiThread(new Runnable(){
			public void run() {
				hideWait();
			}
		});
	}
	private void updateDisplay(){
		ImageView im = (ImageView) this.findViewById(R.id.wifiicon);
		// No wifi selects ic_wifi_0, wifi with IsConnectedAp selects ic_wifi_2, and wifi alone
		// selects ic_wifi_1.
		im.setImageResource(MountService.IsConnectedWifi ? (MountService.IsConnectedAp ? R.drawable.ic_wifi_2 : R.drawable.ic_wifi_1) : (R.drawable.ic_wifi_0));
	}
	/**
	 * Refreshes MountService's connection flags before redrawing the icon, and must run on the UI
	 * thread.
	 */
	private void chkWifi(){
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    MountService.CheckWifiNetwork(this, cm);
		updateDisplay();
	}
	private void initWifi(){
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public synchronized void onReceive(Context context, Intent intent) {
				// Only the latest broadcast within 500 ms triggers a wifi check
				broadcastReceiverIndex++;
				// Created inside onReceive on the main thread, so chkWifi is posted back there.
				// Example: broadcasts at 0, 100 and 200 ms set the index to 1, 2 and 3, and only
				// the third task runs chkWifi, at 700 ms.
				final Handler handler = new Handler();
				final long receivedIndex = broadcastReceiverIndex;
				final Timer timer = new Timer();
				TimerTask doAsynchronousTask = new TimerTask() {
		               	public void run() {
		               		// Each Timer runs a single task, so it is cancelled to end its thread.
		               		timer.cancel();
		               		if(receivedIndex == broadcastReceiverIndex) {
				            	handler.post(new Runnable() {
				               	public void run() {
				               		// Any exception from chkWifi is swallowed, so a failed check
				               		// leaves the icon unchanged.
				               		try {
				               			chkWifi();
				               		} catch (Exception e) {
				               		}
				                }
		             		});
		             		}
		           	}
				};
				timer.schedule(doAsynchronousTask, 500);
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	private void setTabs(){
		// The order of the addTab calls sets the tab order: mount, purchase, then help.
		addTab(getString(R.string.tab_mount),R.drawable.tab_mount,MountActivity.class);
		addTab(getString(R.string.tab_purchase),R.drawable.tab_license,PurchaseActivity.class);
		addTab(getString(R.string.tab_help),R.drawable.tab_help,HelpActivity.class);
	}

	/**
	 * Inflates the tabbutton layout with the label and icon as the tab indicator; the tab content
	 * is the given activity, started by intent.
	 */
	private void addTab(String label, int drawableId, Class<?> c) {
		TabHost tabHost = getTabHost();
		
		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
		
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tabbutton, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(label);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
	
}
