/*
 * Runs an Android service that exposes the device's storage to a desktop client over two TCP
 * connections and advertises them through mDNS with JmDNS. Starting a mount builds a MountServer,
 * whose accept thread hands its one client to a ReceivingThread. That thread reads 16-byte
 * little-endian SDFS_DATA headers, sends each command to a file operation under RootPath and
 * writes back a reply header plus payload. MountServer2 holds a second connection that only pushes
 * unmount and file-change messages to the client. Static fields hold the shared state: license
 * flags, network mode, connection flags, the live instance and the UI handler. Wi-Fi broadcasts, a
 * background countdown and read-loop errors drive the pause, restart and self-stop paths.
 */
package org.caltavio.cloud;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileCore;
import org.caltavio.core.SDCFileItem;
import org.caltavio.mounter.MainActivity;
import org.caltavio.mounter.R;

/**
 * onCreate publishes the one live service in the static instance field, and onDestroy or
 * stopMount2 clears it; many static helpers fall back to it or test it, so code that runs before
 * onCreate or after a stop sees null.
 */
public class MountService extends Service {

	public static final String TAG = "SMARTDISKMOUNTER";
	/**
	 * Logs at error level under TAG whatever the severity, so every trace from this service shows
	 * up in an error-filtered logcat.
	 */
	public static void Log(String log) {
		Log.e(TAG, log);
	}

	/**
	 * Stream and socket buffers are 256 KiB each; InputBufferSize also sets the read chunk sizes
	 * in readFileAtPath and ReadFile (1/32 = 8 KiB, 1/16 = 16 KiB, 1/4 = 64 KiB).
	 */
	public static final int InputBufferSize = 1024*256;
	public static final int OutputBufferSize = 1024*256;
	public static final int SocketReceiveBufferSize = 1024*256;
	public static final int SocketSendBufferSize = 1024*256;
	/**
	 * MSG_ON_* ids go to the UI handler through sendMessage, which puts them in the Bundle under
	 * "action" and leaves Message.what at 0; only MSG_DO_STARTSERVICE and MSG_DO_STOPSERVICE are
	 * read from Message.what, by IncomingHandler.
	 */
	public static final int MSG_ON_STARTSERVICE = 101;
	public static final int MSG_ON_STOPSERVICE = 102;
	public static final int MSG_ON_REGCLIENT = 103;
	public static final int MSG_ON_UNREGCLIENT = 104;
	public static final int MSG_ON_CHANGEDNETSTATE = 105;
	public static final int MSG_ON_MOUNT = 301;
	public static final int MSG_ON_UNMOUNT = 302;
	public static final int MSG_ON_DISKINFO = 303;
	public static final int MSG_ON_NEEDDISKINFO = 304;
	/**
	 * MSG_DO_SHOWWAIT, HIDEWAIT, TOAST and TOAST2 are posted to SDCCoreLib.handler with a string
	 * resource id in "resid"; UNPLUG, UPDATEDISPLAY and LOADPREF go to the handler set through
	 * setHandler.
	 */
	public static final int MSG_DO_SHOWWAIT = 200;
	public static final int MSG_DO_HIDEWAIT = 201;
	public static final int MSG_DO_STARTSERVICE = 202;
	public static final int MSG_DO_STOPSERVICE = 203;
	public static final int MSG_DO_UNPLUG = 204;
	public static final int MSG_DO_TOAST = 205;
	public static final int MSG_DO_TOAST2 = 206;
	public static final int MSG_DO_UPDATEDISPLAY = 207;
	public static final int MSG_DO_LOADPREF = 208;
	public static final int MSG_DO_SAVEPREF = 209;
	public static final int MSG_DO_HIDEWAIT_THREAD = 210;
	/**
	 * Product ids compared with equals in setPuarched and setInAppPrice; an id that matches none
	 * of them changes no flag or price.
	 */
	public static final String SKU_NAMEMODE = "org.caltavio.mounter.inapp.namemode";
	public static final String SKU_PASSWORDMODE = "org.caltavio.mounter.inapp.passwordmode";
	public static final String SKU_BGMODE = "org.caltavio.mounter.inapp.bgmode";
	public static final String SKU_NOADS = "org.caltavio.mounter.inapp.noads";
	public static final String SKU_BOOSTER = "org.caltavio.mounter.inapp.speedbooster";
	public static final String SKU_EXTSD = "org.caltavio.mounter.inapp.extsd";
	/**
	 * Length of the background countdown in seconds (3 minutes); startBackgroundRemainTimer copies
	 * it into rBACKGROUND_REMAINED_TIME and takes one off each second.
	 */
	public static final int BACKGROUND_REMAINED_TIME = (3*60);
	public static int rBACKGROUND_REMAINED_TIME = 0;

	public static BroadcastReceiver broadcastReceiver = null;
	/**
	 * One monitor shared by every mount session; contentsOfDirectoryAtPath, FindFiles and the
	 * create-directory handlers add paths to it, and fileMonitorEvent drains its events.
	 */
	public static FileMonitor mFileMonitor = new FileMonitor();

	/**
	 * When non-null it is the address JmDNS binds to in startMount2 and the address
	 * GetWifiIpAddress reports before it asks WifiManager.
	 */
	public static InetAddress wifiAddress = null;
	public static String currentNetworkMode = "";
	public static final boolean USESIGNATURECODE = false;
	public static final boolean USEPREFIXSIGCODE = true;
	public static String SKU_PRICE_NAMEMODE = "";
	public static String SKU_PRICE_PASSWORDMODE = "";
	public static String SKU_PRICE_BGMODE = "";
	public static String SKU_PRICE_NOADS = "";
	public static String SKU_PRICE_BOOSTER = "";
	public static String SKU_PRICE_EXTSD = "";
	public static Boolean WasLicenseLoaded = false;
	public static Boolean WasPrefLoaded = false;
	/**
	 * Counter behind the handles returned by CreateFile; it is only counted up and is not tied to
	 * any open stream.
	 */
	private static int fileNumber = 0;// FileHandle Number
	/**
	 * Always returns 1 or more: after Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE,
	 * which is below 1, so the count starts again at 1.
	 */
	private static int getFileNumber()
	{
		++fileNumber;
		if(fileNumber < 1) fileNumber = 1;
		return fileNumber;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the caller may be a Service or another non-activity
	 * context.
	 */
	public static void goHome(Context context) {
		Intent backtoHome = new Intent(Intent.ACTION_MAIN);
        backtoHome.addCategory(Intent.CATEGORY_HOME);
        backtoHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(backtoHome);
	}

	/**
	 * A null context falls back to the running service; with neither, or with no launcher activity
	 * for this package, nothing is sent. The badge goes out as a BADGE_COUNT_UPDATE broadcast that
	 * names the package and its launcher class.
	 */
	public static void setBadge(Context context, int count) {
        if (context == null) {
        	if(instance == null) return;
        	context = instance;
        }
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Asks the package manager for every MAIN/LAUNCHER activity and returns the first one whose
     * package matches this app (case-insensitive), or null when none does.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

	public static boolean isInstanceCreated() {
		return (instance != null);
	}
	/**
	 * 1000 MiB (1,048,576,000 bytes); isWritableMountedPath accepts only directories larger than
	 * this, and getRootStorageFile treats a smaller root as unusable.
	 */
	private static final long	 ExtMemCheckSize = 1024*1024*1000;
	/**
	 * True only when all six purchase flags are set.
	 */
	public static boolean isAllLicense() {
		return (
				(MountService.nameMode) &&
				(MountService.passwordMode) &&
				(MountService.serviceMode) &&
				(MountService.noAds) &&
				(MountService.speedBooster) &&
				(MountService.extsdMode)
				)?true:false;
	}
	public static boolean isMounted() {
		return (isInstanceCreated() && instance.isMounted);
	}
	/**
	 * Posted after operations that can change disk usage, so the UI can refresh its space figures.
	 */
	private void needUpdateDiskInfo() {
		sendMessage(MSG_ON_NEEDDISKINFO);
	}
	/**
	 * An instance must exist for isMounted() to be true, so the first clause is true exactly when
	 * no service instance exists; otherwise background mode must be both bought and switched on.
	 */
	public static boolean canBackground() {
		return (!isMounted() && !isInstanceCreated()) || (serviceMode && bgmodeChecked);
	}

	/**
	 * nameMode and passwordMode go back to true while the other flags go to false, and every
	 * cached price is emptied.
	 */
	public static void clearAllLicense() {
		MountService.nameMode = true;
		MountService.passwordMode = true;
		MountService.noAds = false;
		MountService.speedBooster = false;
		MountService.extsdMode = false;
		MountService.serviceMode = false;
		MountService.bgmodeChecked = false;
		SKU_PRICE_NAMEMODE = ""; SKU_PRICE_PASSWORDMODE = "";
		SKU_PRICE_BGMODE = ""; SKU_PRICE_NOADS = "";
		SKU_PRICE_BOOSTER = ""; SKU_PRICE_EXTSD = "";
	}
	/**
	 * extsdMode is granted by any of three products (external SD, name mode, password mode). After
	 * the flags the UI is told to redraw and reload preferences, even when sku matched nothing; a
	 * null sku throws NullPointerException on the first equals.
	 */
	public static void setPuarched(String sku) {
		if(sku.equals(SKU_NAMEMODE)) MountService.nameMode = true;
		if(sku.equals(SKU_PASSWORDMODE)) MountService.passwordMode = true;
		if(sku.equals(SKU_BGMODE)) MountService.serviceMode = true;
		if(sku.equals(SKU_NOADS)) MountService.noAds = true;
		if(sku.equals(SKU_BOOSTER)) MountService.speedBooster = true;
		if(sku.equals(SKU_EXTSD) || sku.equals(SKU_NAMEMODE) || sku.equals(SKU_PASSWORDMODE)) MountService.extsdMode = true;
		sendMessage(MSG_DO_UPDATEDISPLAY);
		sendMessage(MSG_DO_LOADPREF);
	}
	/**
	 * Only the first matching product gets the price; an unknown sku is ignored.
	 */
	public static void setInAppPrice(String sku, String price) {
		if(sku.equals(SKU_NAMEMODE)) SKU_PRICE_NAMEMODE = price;
		else if(sku.equals(SKU_PASSWORDMODE)) SKU_PRICE_PASSWORDMODE = price;
		else if(sku.equals(SKU_BGMODE)) SKU_PRICE_BGMODE = price;
		else if(sku.equals(SKU_NOADS)) SKU_PRICE_NOADS = price;
		else if(sku.equals(SKU_BOOSTER)) SKU_PRICE_BOOSTER = price;
		else if(sku.equals(SKU_EXTSD)) SKU_PRICE_EXTSD = price;
	}

	/**
	 * Service type and instance name used to register the mDNS record in startMount2 and
	 * restartMount and to look it up in isAlreadyDnsService.
	 */
	public static String type = "_2040783559E3AB6D._tcp.local.";
	public static String name = "DE489D3E1502A73A";
	public static boolean nameMode = true;
	public static boolean passwordMode = true;
	public static boolean serviceMode = false;
	public static boolean noAds = false;
	public static boolean speedBooster = false;
	/**
	 * Read-speed setting from 0 to 3: versionInfo reports it to the client as B1X, B2X, B4X or
	 * B8X, and the read handlers use it to pick their chunk size.
	 */
	public static int speedBoosterValue = 2;
	public static boolean extsdMode = false;
	public static boolean bgmodeChecked = false;

	private static String RootPath = "";
	/**
	 * Starts null and is filled by initExternalSDCard; initRootPath copies it into RootPath when
	 * ExtSDCardMode is 1.
	 */
	public static String ExtSDCardPath = null;
	public static int ExtSDCardMode = 0;
	// ExtSDCardMode( 0:internal, 1:externel, 2:/storage, 3:/mnt, 4:/ )

	public static boolean isPCWindows = false;
	public static boolean isPCApple = false;

	/**
	 * Set by CheckWifiNetwork (Wi-Fi or tethering present) and by the read loop (disconnect and
	 * restart state); the Wi-Fi receiver and the countdown read them to decide on reconnecting.
	 */
	public static boolean IsConnectedAp = false;
	public static boolean IsConnectedWifi = false;
	public static boolean IsReconnected = false;
	public static boolean IsUserUnmounted = false;
	public static boolean IsNeedRestart = false;
	public static boolean IsDisconnectedByError = false;
	public static long updateDiskInfoIndex = 0;
	/**
	 * Last non-alert mode passed to startNotifications, so a call with -1 can redraw it;
	 * STATUS_MODE_BGALERT is never stored, so replaying after an alert shows the state from before
	 * the alert.
	 */
	private static int lastNotificationsMode = -1;
	/**
	 * Set by MountServer2's accept thread and cleared in its tearDown; sendCmd_2 sends nothing
	 * while it is null.
	 */
	public static Socket msgSocket = null;
	private NotificationCompat.Builder mBuilder = null;
	/**
	 * Last notification built; the countdown changes its number field in place and posts it again
	 * with startForeground.
	 */
	private static Notification notification = null;
	private static Timer backgroundRemainningTimer = null;
	public static Intent mountIntent = null;

	public static WifiManager.WifiLock wifiLock = null;
	public static PowerManager.WakeLock wakeLock = null;
	public static MountService instance = null;
	public static Handler handler = null;
	/**
	 * Static copy of the live instance's mountServer2, kept in step with it by startMount2 and
	 * stopMount2, so the static fileMonitorEvent can push messages.
	 */
	private static MountServer2 _mountServer2 = null;

	private static File RootStorageFile = null;
	private static File ExtSDCardFile = null;

	/**
	 * Both caches are cleared first so the probes run again. ExtSDCardPath defaults to the root
	 * storage path, is replaced by a detected SD card, or else by root/external_sd when that is a
	 * writable directory above the size threshold.
	 */
	public static void initExternalSDCard() {
		RootStorageFile = null;
		ExtSDCardFile = null;
		File rootFile = getRootStorageFile();
		ExtSDCardPath = rootFile.getAbsolutePath();
		File extSDFile = getExtSDCardFile();
		if (extSDFile != null) {
			ExtSDCardPath = extSDFile.getAbsolutePath();
		}
		else {
			File external_sd_File = new File(rootFile, "external_sd");
			if (isWritableMountedPath(external_sd_File.getAbsolutePath()))
				ExtSDCardPath = external_sd_File.getAbsolutePath();
		}
	}

	/**
	 * The result is cached until initExternalSDCard clears it. If the chosen directory reports
	 * under 1000 MiB in total, the fixed list below is tried in order; the first writable
	 * directory above the threshold wins. /data and /system need only 100 MiB, and the external
	 * storage directory is the last fallback.
	 */
	@SuppressLint("SdCardPath")
	public static File getRootStorageFile() {
		if (RootStorageFile != null)
			return RootStorageFile;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			RootStorageFile = Environment.getRootDirectory();
		else
			RootStorageFile = Environment.getExternalStorageDirectory();
		if (RootStorageFile == null)
			RootStorageFile = Environment.getExternalStorageDirectory();
		// Example: a root with 8 GB total keeps its value; one reporting 500 MB, or 0 because it
		// is unreadable, has total forced to 0 and falls through to the probe list.
		long total = 0;
		if (RootStorageFile != null) {
			total = RootStorageFile.getTotalSpace();
			if (total < ExtMemCheckSize)
				total = 0;
		}
		if (total == 0) {
			if (isWritableMountedPath(Environment.getExternalStorageDirectory().getPath()))
				RootStorageFile = new File(Environment.getExternalStorageDirectory().getPath());
			else if (isWritableMountedPath("/sdcard"))
				RootStorageFile = new File("/sdcard");
			else if (isWritableMountedPath("/mnt/sdcard"))
				RootStorageFile = new File("/mnt/sdcard");
			else if (isWritableMountedPath("/storage/sdcard0"))
				RootStorageFile = new File("/storage/sdcard0");
			else if (isWritableMountedPath("/storage/emulated/0"))
				RootStorageFile = new File("/storage/emulated/0");
			else if (isWritableMountedPath("/storage/emulated/legacy"))
				RootStorageFile = new File("/storage/emulated/legacy");
			else if (isWritableMountedPath("/data", (1024*1024*100)))
				RootStorageFile = new File("/data");
			else if (isWritableMountedPath("/system", (1024*1024*100)))
				RootStorageFile = new File("/system");
			else RootStorageFile = Environment.getExternalStorageDirectory();
		}
		return RootStorageFile;
	}

	/**
	 * Only a found card is cached; a null result is not remembered, so each later call probes the
	 * mounts again.
	 */
	public static File getExtSDCardFile() {
		if (ExtSDCardFile != null)
			return ExtSDCardFile;
		String path = getMicroSDCardDirectory();
		if (path == null)
			return null;
		ExtSDCardFile = new File(path);
		return ExtSDCardFile;
	}

	/**
	 * Checks three known card paths first. Otherwise it takes the vold and fuse mount points from
	 * /proc/mounts, keeps those listed in vold.fstab that are real, allowed, large directories,
	 * and returns one only when exactly one survives; zero or several candidates give null.
	 */
	public static String getMicroSDCardDirectory() {
		if (isWritableMountedPath("/storage/extSdCard"))
			return "/storage/extSdCard";
		else if (isWritableMountedPath("/storage/external_SD"))
			return "/storage/external_SD";
		else if (isWritableMountedPath("/storage/sdcard1"))
			return "/storage/sdcard1";
		else {
			List<String> mMounts = readMountsFile();
			List<String> mVold = readVoldFile();
			// Each removal steps i back one place so the element that moved into slot i is checked
			// next; without it every entry after a removed one would be skipped.
			for (int i = 0;i < mMounts.size();i++) {
				String mount = mMounts.get(i);
				if (!mVold.contains(mount)) {
					mMounts.remove(i--);
					continue;
				}
				File root = new File(mount);
				if (!root.exists() || !root.isDirectory() || !isAvailableFileSystem(mount)) {
					mMounts.remove(i--);
					continue;
				}
				if (!checkMicroSDCard(mount))
					mMounts.remove(i--);
			}
			if (mMounts.size() == 1)
				return mMounts.get(0);
			return null;
		}
	}

	/**
	 * Strictly greater than 1000 MiB; getWritableTotalSpace gives 0 for anything that is not a
	 * writable directory, so such paths always fail.
	 */
	private static boolean isWritableMountedPath(String path) {
		return (getWritableTotalSpace(path) > ExtMemCheckSize);
	}

	/**
	 * Same test with the caller's own minimum, used for /data and /system with 100 MiB.
	 */
	private static boolean isWritableMountedPath(String path, long limitsize) {
		return (getWritableTotalSpace(path) > limitsize);
	}

	/**
	 * Returns 0 for a missing path, a file or a directory this process can't write, so one number
	 * tells both whether the path is usable and how large it is.
	 */
	private static long getWritableTotalSpace(String path) {
		File f = new File(path);
		if (!f.isDirectory() || !f.canWrite())
			return 0;
		return f.getTotalSpace();
	}

	/**
	 * Keeps only lines whose device is a vold block device or a fuse mount, and takes the second
	 * whitespace-separated field, the mount point. Any read error is printed and the entries
	 * gathered so far are returned, which may be an empty list.
	 */
	private static List<String> readMountsFile() {
		List<String> mMounts = new ArrayList<>();
		try (Scanner scanner = new Scanner(new File("/proc/mounts"))) {
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				if (!line.startsWith("/dev/block/vold/") && !line.startsWith("/dev/fuse"))
					continue;
				String[] lineElements = line.split("[ \t]+");
				mMounts.add(lineElements[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMounts;
	}

	/**
	 * Takes the third field of each dev_mount line and cuts it at the first colon, so
	 * "/mnt/ext:12" becomes "/mnt/ext". A missing file gives an empty list, and then
	 * getMicroSDCardDirectory removes every mount and returns null.
	 */
	private static List<String> readVoldFile() {
		List<String> mVold = new ArrayList<>();
		try (Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"))) {
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				if (line.startsWith("dev_mount")) {
					String[] lineElements = line.split("[ \t]+");
					String element = lineElements[2];
					if (element.contains(":"))
						element = element.substring(0, element.indexOf(":"));
					mVold.add(element);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVold;
	}

	/**
	 * The cast to long comes before the multiplication so that block size times block count can't
	 * overflow int on large cards; this test uses >= while isWritableMountedPath uses >.
	 */
	private static boolean checkMicroSDCard(String fileSystemName) {
		StatFs statFs = new StatFs(fileSystemName);
		return ((long) statFs.getBlockSize() * statFs.getBlockCount()) >= ExtMemCheckSize;
	}

	/**
	 * Matching is by substring, so "/storage/data1" is rejected too because it contains "/data".
	 * The primary external storage directory is rejected as well, since it is not a separate card.
	 */
	private static boolean isAvailableFileSystem(String fileSystemName) {
		String[] unAvailableFileSystemList = {
			"/dev", "/mnt/asec", "/mnt/obb", "/system",
			"/data", "/cache", "/efs", "/firmware"
		};
		for (String name : unAvailableFileSystemList) {
			if (fileSystemName.contains(name))
				return false;
		}
		return !Environment.getExternalStorageDirectory().getAbsolutePath().equals(fileSystemName);
	}

	/**
	 * Constants shared with the client: DOKAN_* status codes (sent in the error field), error
	 * numbers that handlers send negated (for example -183), FileMode_* values that CreateFile
	 * reads from the request's result field, and O_* open-flag bits that openFileAtPath tests by
	 * masking.
	 */
	public static class DEF {
		static final int DOKAN_VERSION = 600;
		static final int DOKAN_SUCCESS = 0;
		static final int DOKAN_ERROR = -1;					// General Error
		static final int DOKAN_DRIVE_LETTER_ERROR = -2;		// Bad Drive letter
		static final int DOKAN_DRIVER_INSTALL_ERROR = -3;	// Can't install driver
		static final int DOKAN_START_ERROR = -4;			// Driver something wrong
		static final int DOKAN_MOUNT_ERROR = -5;			// Can't assign drive letter
		static final int DOKAN_MOUNT_POINT_ERROR = -6;		// Mount point is invalid

		static final int ERROR_FILE_NOT_FOUND = 2;
		static final int ERROR_PATH_NOT_FOUND = 3;
		static final int ERROR_ACCESS_DENIED = 5;
		static final int ERROR_SHARING_VIOLATION = 32;
		static final int ERROR_FILE_EXISTS = 80;
		static final int ERROR_INVALID_NAME = 123;
		static final int ERROR_ALREADY_EXISTS = 183;
		static final int FileMode_CreateNew = 1;
		static final int FileMode_Create = 2;
		static final int FileMode_Open = 3;
		static final int FileMode_OpenOrCreate = 4;
		static final int FileMode_Truncate = 5;
		static final int FileMode_Append = 6;
		static final int O_RDONLY = 0;
		static final int O_WRONLY = 1;
		static final int O_RDWR = 2;
		static final int O_ACCMODE = 3;
		static final int O_APPEND = 8;
		static final int O_CREAT = 512;
		static final int O_TRUNC = 1024;
		static final int O_EXCL = 2048;
	}

	/**
	 * Command ids carried in the header's cmd field and dispatched by cmdReceive. SDFS_CMD_SIG and
	 * SDFS_CMD_RLT fill the sig and result fields of messages pushed by sendCmd_2, and the four
	 * Signature values are what isSIG compares against.
	 */
	public static class SDFS_CMD {
		static final int SDFS_CMD_RLT = 34466;
		static final long SDFS_CMD_Signature1 = 893327661L;
		static final long SDFS_CMD_Signature2 = 2965222451L;
		static final long SDFS_CMD_Signature3 = 577078946L;
		static final long SDFS_CMD_Signature4 = 2638721893L;
		static final short SDFS_CMD_SIG = 6432;
		static final short SDFS_CMD_contentsOfDirectoryAtPath = 1;
		static final short SDFS_CMD_finderAttributesAtPath = 2;
		static final short SDFS_CMD_resourceAttributesAtPath = 3;
		static final short SDFS_CMD_contentsAtPath = 4;
		static final short SDFS_CMD_openFileAtPath = 5;
		static final short SDFS_CMD_releaseFileAtPath = 6;
		static final short SDFS_CMD_readFileAtPath = 7;
		static final short SDFS_CMD_didMount = 8;
		static final short SDFS_CMD_didUnmount = 9;
		static final short SDFS_CMD_moveItemAtPath = 10;
		static final short SDFS_CMD_removeDirectoryAtPath = 11;
		static final short SDFS_CMD_removeItemAtPath = 12;
		static final short SDFS_CMD_createDirectoryAtPath = 13;
		static final short SDFS_CMD_createFileAtPath = 14;
		static final short SDFS_CMD_writeFileAtPath = 15;
		static final short SDFS_CMD_exchangeDataOfItemAtPath = 16;
		static final short SDFS_CMD_attributesOfFileSystemForPath = 17;
		static final short SDFS_CMD_versionInfo = 18;
		static final short SDFS_CMD_OpenDirectory = 19;
		static final short SDFS_CMD_CreateFile = 20;
		static final short SDFS_CMD_CloseFile = 21;
		static final short SDFS_CMD_FindFiles = 22;
		static final short SDFS_CMD_GetFileInformation = 23;
		static final short SDFS_CMD_ReadFile = 24;
		static final short SDFS_CMD_CreateDirectory = 25;
		static final short SDFS_CMD_WriteFile = 26;
		static final short SDFS_CMD_MoveFile = 27;
		static final short SDFS_CMD_SetFileTime = 28;
		static final short SDFS_CMD_DeleteFile = 29;
		static final short SDFS_CMD_DeleteDirectory = 30;
		static final short SDFS_CMD_SetEndOfFile = 31;
		static final short SDFS_CMD_SetAllocationSize = 32;
		static final short SDFS_CMD_FileChanged = 33;
	}

	public static class SDFS_PREFIX_SIG {
		static final short SDFS_PREFIX_SIG = 0;
		static final short ISFILECHANGED = 1;
	}

	/**
	 * Static storage shared by every SDFS_DATA object, so whichever bin2SIG call ran last decides
	 * what isSIG sees.
	 */
	public static class SDFS_SIG {
		private static long SIG1 = 0, SIG2 = 0, SIG3 = 0, SIG4 = 0;
	}

	/**
	 * Wire header of 16 bytes, all little-endian: bytes 0-1 sig, 2-3 cmd, 4-7 result, 8-11 len,
	 * 12-15 error. data holds the len-byte payload that follows the header.
	 */
	public static class SDFS_DATA {
		public static int sizeOf = 16;
		public short sig = 0;
		public short cmd = 0;
		public int result = 0;
		public int len = 0;
		public int error = 0;
		public byte[] bin = new byte[sizeOf];
		public byte[] data = null;

		public boolean isSIG() {
			return (SDFS_SIG.SIG1 == SDFS_CMD.SDFS_CMD_Signature1 &&
					SDFS_SIG.SIG2 == SDFS_CMD.SDFS_CMD_Signature2 &&
					SDFS_SIG.SIG3 == SDFS_CMD.SDFS_CMD_Signature3 &&
					SDFS_SIG.SIG4 == SDFS_CMD.SDFS_CMD_Signature4);
		}
		/**
		 * Reads the header as four unsigned 32-bit words into longs; the casts keep bit 31 from
		 * sign-extending, so bytes FF FF FF FF give 4294967295 and not -1.
		 */
		public void bin2SIG() {
			SDFS_SIG.SIG1 = (bin[0] & 0xff) | ((long)(bin[1] & 0xff)<<8) | ((long)(bin[2] & 0xff)<<16) | ((long)(bin[3] & 0xff)<<24);
			SDFS_SIG.SIG2 = (bin[4] & 0xff) | ((long)(bin[5] & 0xff)<<8) | ((long)(bin[6] & 0xff)<<16) | ((long)(bin[7] & 0xff)<<24);
			SDFS_SIG.SIG3 = (bin[8] & 0xff) | ((long)(bin[9] & 0xff)<<8) | ((long)(bin[10] & 0xff)<<16) | ((long)(bin[11] & 0xff)<<24);
			SDFS_SIG.SIG4 = (bin[12] & 0xff) | ((long)(bin[13] & 0xff)<<8) | ((long)(bin[14] & 0xff)<<16) | ((long)(bin[15] & 0xff)<<24);
		}
		/**
		 * sig and cmd are cut to shorts; result, len and error are signed ints, so a top byte of
		 * 0x80 or more makes them negative (len bytes 00 00 00 80 give a negative len, which
		 * receiveData refuses).
		 */
		public void bin2var() {
			sig = (short) ((bin[0] & 0xff) | ((bin[1] & 0xff)<<8));
			cmd = (short) ((bin[2] & 0xff) | ((bin[3] & 0xff)<<8));
			result = (bin[4] & 0xff) | ((bin[5] & 0xff)<<8) | ((bin[6] & 0xff)<<16) | ((bin[7] & 0xff)<<24);
			len = (bin[8] & 0xff) | ((bin[9] & 0xff)<<8) | ((bin[10] & 0xff)<<16) | ((bin[11] & 0xff)<<24);
			error = (bin[12] & 0xff) | ((bin[13] & 0xff)<<8) | ((bin[14] & 0xff)<<16) | ((bin[15] & 0xff)<<24);
		}
		/**
		 * Exact inverse of bin2var; call it after setting the fields and before writing bin, as
		 * sendData and sendCmd_2 do.
		 */
		public void var2bin() {
			bin[0] = (byte) (sig&0xff);
			bin[1] = (byte) ((sig>>8)&0xff);
			bin[2] = (byte) (cmd&0xff);
			bin[3] = (byte) ((cmd>>8)&0xff);
			bin[4] = (byte) (result&0xff);
			bin[5] = (byte) ((result>>8)&0xff);
			bin[6] = (byte) ((result>>16)&0xff);
			bin[7] = (byte) ((result>>24)&0xff);
			bin[8] = (byte) (len&0xff);
			bin[9] = (byte) ((len>>8)&0xff);
			bin[10] = (byte) ((len>>16)&0xff);
			bin[11] = (byte) ((len>>24)&0xff);
			bin[12] = (byte) (error&0xff);
			bin[13] = (byte) ((error>>8)&0xff);
			bin[14] = (byte) ((error>>16)&0xff);
			bin[15] = (byte) ((error>>24)&0xff);
		}
		public static SDFS_DATA make() {
	    	return new SDFS_DATA();
	    }
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one. Each second the tick posts to it. The badge shows whole minutes left, rounded
	 * up, until the last minute, then counts seconds: 179 s gives 3, 119 gives 2, 60 gives 60 and
	 * starts the beeping.
	 */
	public void startBackgroundRemainTimer() {
		rBACKGROUND_REMAINED_TIME = BACKGROUND_REMAINED_TIME;
		final Handler handler = new Handler();
		backgroundRemainningTimer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// A session that dropped and is waiting for Wi-Fi to come back ends the
						// countdown at once with a disconnected notice.
						if(IsDisconnectedByError && IsNeedRestart) {
							MountService.this.startNotifications(STATUS_MODE_DISCONNECTED);
							MountService.this.toast2(R.string.toast_msg_backgroundalert);
							MountService.this.callVibratorBackgroundRemainAlert();
							MountService.this.stopBackgroundRemainTimer();
						}
						else {
							rBACKGROUND_REMAINED_TIME--;
							// Once the count has passed zero, any ticks still queued do nothing.
							if(rBACKGROUND_REMAINED_TIME < 0) return;
							boolean beep = false;
							int n = (rBACKGROUND_REMAINED_TIME/60)+1;
							if(rBACKGROUND_REMAINED_TIME <= 60) {
								n = rBACKGROUND_REMAINED_TIME;
								beep = true;
							}
							// Work happens only when the displayed number changes, so a new minute
							// count triggers one alert and not sixty.
							if(notification != null && notification.number != n) {
								notification.number = n;
								setBadge(null, notification.number);
								// In the last minute beep is true, so the notification is
								// re-posted every second, and the first second (n == 60) also
								// shows the alert. A change of the minute count below 5 goes to
								// the else branch: alert notification, vibration and toast.
								if(beep || n >= 5) {
									MountService.this.startForeground(1, notification);
									if(n == 60) {
										MountService.this.startNotifications(STATUS_MODE_BGALERT);
										MountService.this.toast2(R.string.toast_msg_backgroundalert);
									}
									if(!beep) {
										MountService.this.toast2(R.string.toast_msg_backgroundalert);
									}
								}
								else {
									MountService.this.startNotifications(STATUS_MODE_BGALERT);
									MountService.this.callVibratorBackgroundRemainAlert();
									MountService.this.toast2(R.string.toast_msg_backgroundalert);
								}
							}
							// A short buzz every second of the last minute until zero.
							if(beep && (n > 0)) {
								MountService.this.callVibratorBackgroundRemainAlert1();
							}
							// n reaches 0 only in beep mode, when the remaining time hits 0; the
							// receiving thread then runs its unmount path and the timer stops.
							if(n == 0) {
								instance.mountServer.didUnmount();
								MountService.this.callVibratorBackgroundRemainAlert();
								MountService.this.stopBackgroundRemainTimer();
							}
						}
					}
				});
			}
		};
		backgroundRemainningTimer.schedule(doAsynchronousTask, 1000, 1000);
	}
	/**
	 * Does nothing when no timer is running, so callers may stop it more than once.
	 */
	public void stopBackgroundRemainTimer() {
		if(backgroundRemainningTimer == null) return;
		backgroundRemainningTimer.cancel();
		backgroundRemainningTimer.purge();
		backgroundRemainningTimer = null;
	}

	/**
	 * Only refreshes the static connection flags; the address CheckWifiNetwork returns is not used
	 * here.
	 */
	private void chkWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        CheckWifiNetwork(this, cm);
	}
	private void initWifi() {
		// Each Wi-Fi broadcast schedules a check 300 ms later on its own one-shot Timer, then
		// moves the work back to the handler of the receiving thread. If Wi-Fi is back and a
		// dropped session waits for a restart, it stops with resume, starts again after 500 ms,
		// calls restartMount if still unmounted after 15 s, and sets IsNeedRestart again after
		// another 15 s so a later broadcast can retry.
		broadcastReceiver = new BroadcastReceiver() {
			public synchronized void onReceive(Context c, Intent intent) {
				final Handler handler = new Handler();
				final Timer timer = new Timer();
				TimerTask doAsynchronousTask = new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						handler.post(new Runnable() {
							public void run() {
								try {
									chkWifi();
									if(IsConnectedWifi && IsDisconnectedByError && IsNeedRestart && MountService.this.mountServer != null) {
										// IsNeedRestart is cleared first so further broadcasts
										// during the sequence don't start a second, overlapping
										// restart.
										IsNeedRestart = false;
										IsReconnected = true;
										startNotifications(STATUS_MODE_RESUME);
										toast2(R.string.toast_msg_service_restart);
										stopMount2(true);
										Timer timer = new Timer();
										timer.schedule(new TimerTask() {
											public void run() {
												startNotifications(STATUS_MODE_RESUME);
												toast2(R.string.toast_msg_service_restart);
												startMount(true);
												Timer timer = new Timer();
												timer.schedule(new TimerTask() {
													public void run() {
														if(isMounted) return;
														startNotifications(STATUS_MODE_RESUME);
														toast2(R.string.toast_msg_service_restart);
														restartMount();
														Timer timer = new Timer();
														timer.schedule(new TimerTask() {
															public void run() {
																if(isMounted) return;
																IsNeedRestart = true;
															}
														}, 1000*15);
													}
												}, 1000*15);
											}
										}, 500);
									}
								}
								catch(Exception ex) {
								}
							}
						});
					}
				};
				timer.schedule(doAsynchronousTask, 300);
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);
	}
	/**
	 * The receiver field is static but is unregistered against this service, which registered it
	 * in initWifi; the field keeps its reference afterwards.
	 */
	private void releaseWifi() {
		if(broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * The lock is created once and reference counted, so each acquire needs its own release; the
	 * loop drops every reference left from earlier sessions before a new one begins.
	 */
	public void initWifiLock() {
		if(wifiLock == null) {
	    	WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    	wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
	        wifiLock.setReferenceCounted(true);
		}
    	while(wifiLock.isHeld()) wifiLock.release();
	}
	/**
	 * true adds one reference. false drops only one, so two calls with true need two calls with
	 * false before the Wi-Fi lock is really released.
	 */
	public void setWifiLock(boolean wifiLockOn) {
		if(wifiLockOn) {
			if(wifiLock == null) {
				WifiManager wm = (WifiManager)(MountService.this.getSystemService(Context.WIFI_SERVICE));
			    wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
			    wifiLock.setReferenceCounted(true);
			}
			wifiLock.acquire();
		}
		else {
			if(wifiLock != null && wifiLock.isHeld()) wifiLock.release();
		}
	}

	/**
	 * Same pattern as the Wi-Fi lock, with a partial wake lock that keeps the CPU running while
	 * the screen is off.
	 */
	public void initWakeLock() {
		if(wakeLock == null) {
	    	PowerManager pMgr = (PowerManager)(MountService.this.getSystemService(Context.POWER_SERVICE));
	    	wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
	        wakeLock.setReferenceCounted(true);
		}
    	while(wakeLock.isHeld()) wakeLock.release();
	}
	/**
	 * Each true adds one reference and each false drops one, as in setWifiLock.
	 */
	public void setWakeLock(boolean wakeLockOn) {
		if(wakeLockOn) {
			if(wakeLock == null) {
		    	PowerManager pMgr = (PowerManager)(MountService.this.getSystemService(Context.POWER_SERVICE));
		    	wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
		        wakeLock.setReferenceCounted(true);
			}
			wakeLock.acquire();
		}
		else {
			if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
		}
	}

	public void logWakeLockMode() {
	}

	/**
	 * Runs from the MountServer constructor so each session starts with neither lock held.
	 */
	public void initWakeLockMode() {
		initWifiLock();
		initWakeLock();
	}
	/**
	 * The read loop calls this with true when a client connects and with false when it leaves, so
	 * the locks are held only while a connection is served.
	 */
	public void setWakeLockMode(boolean lockOn) {
		setWifiLock(lockOn);
		setWakeLock(lockOn);
		setSleepPolicy(lockOn);
	}

	/**
	 * The global Wi-Fi sleep policy is written only below API 17; on newer systems this method
	 * does nothing.
	 */
	@SuppressWarnings("deprecation")
	private void setSleepPolicy(boolean lockOn) {
		ContentResolver cr = getContentResolver();
		if(Build.VERSION.SDK_INT < 17) {
			if(lockOn) Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
			else Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		}
	}

	/**
	 * In both patterns the first number is the delay before starting and the rest switch on and
	 * off in turn; -1 means no repeat. true gives one 1 s pulse (mounted), false gives two 200 ms
	 * pulses (unmounted).
	 */
	private void callVibrator(boolean on) {
		if(on) {
			long []pattern = {0, 1000}; // OFF/ON/OFF/ON...
			Vibrator vide = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vide.vibrate(pattern, -1);
		}
		else {
			long []pattern = {0, 200, 100, 200}; // OFF/ON/OFF/ON...
			Vibrator vide = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vide.vibrate(pattern, -1);
		}
	}
	/**
	 * Three 200 ms pulses, used when the countdown starts alerting, ends, or is cut short by a
	 * disconnect.
	 */
	private void callVibratorBackgroundRemainAlert() {
		long []pattern = {0, 200, 100, 200, 100, 200}; // OFF/ON/OFF/ON...
		Vibrator vide = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		vide.vibrate(pattern, -1);
	}
	/**
	 * One 100 ms buzz, used for each second of the last minute.
	 */
	private void callVibratorBackgroundRemainAlert1() {
		long []pattern = {0, 100}; // OFF/ON/OFF/ON...
		Vibrator vide = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		vide.vibrate(pattern, -1);
	}
	/**
	 * An interrupt during the wait is caught and printed here, and Thread.sleep clears the
	 * interrupt flag when it throws, so a caller's isInterrupted() check afterwards won't see that
	 * interrupt.
	 */
	private void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace(System.err);
		}
	}
	/**
	 * Builds a new notification each time and posts it as the foreground notification with id 1,
	 * replacing the previous one. Tapping it brings MainActivity back single-top, and number is
	 * written both to the notification and to the launcher badge.
	 */
	protected void startNotifications(int iconLarge, int iconId, String ticker, String title, String text, int number) {
		mBuilder = new NotificationCompat.Builder(this); {
			mBuilder.setSmallIcon(iconId).setTicker(ticker).setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis());
			if(iconLarge > 0) {
				Bitmap bm = BitmapFactory.decodeResource(getResources(), iconLarge);
				mBuilder.setLargeIcon(bm);
			}
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			mBuilder.setContentIntent(pendingIntent);
			mBuilder.setNumber(number);
			notification = mBuilder.build();
			notification.number = number;
			startForeground(1, notification);
			setBadge(MountService.this, number);
		}
	}
	// NOTIFICATION_MODE
	public static final int STATUS_MODE_MOUNT = 1;
	/**
	 * Modes for startNotifications(int); STATUS_MODE_MOUNTED and STATUS_MODE_BGALERT use the
	 * ic_status_1 small icon, every other mode uses ic_status_0.
	 */
	public static final int STATUS_MODE_UNMOUNT = 2;
	public static final int STATUS_MODE_MOUNTED = 3;
	public static final int STATUS_MODE_UNMOUNTED = 4;
	public static final int STATUS_MODE_PAUSED = 5;
	public static final int STATUS_MODE_RESTART = 6;
	public static final int STATUS_MODE_RESUME = 7;
	public static final int STATUS_MODE_BGALERT = 8;
	public static final int STATUS_MODE_DISCONNECTED = 9;
	/**
	 * -1 redraws the last stored mode. For the alert, the minutes shown are remaining/60+1, with 0
	 * read as 179 and 60 read as 59: 0 shows 3, 150 shows 3, 60 shows 1, 119 shows 2. A mode with
	 * no branch posts nothing.
	 */
	public void startNotifications(int mode) {
		if(mode == (-1))
			mode = lastNotificationsMode;
		else if(mode != STATUS_MODE_BGALERT)
			lastNotificationsMode = mode;
		if(mode == STATUS_MODE_BGALERT) {
			int remaining = rBACKGROUND_REMAINED_TIME;
			if(remaining == 0) remaining = BACKGROUND_REMAINED_TIME-1;
			if(remaining == 60) remaining = 60-1;
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_1,
				getString(R.string.msg_service_backgroundalert_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_backgroundalert_text).replace("%d", ""+((remaining/60)+1)), ((remaining/60)+1)
			);
		}
		else if(mode == STATUS_MODE_MOUNT) {
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_0,
				getString(R.string.msg_service_start_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_start_text), 0
			);
		}
		else if(mode == STATUS_MODE_UNMOUNT) {
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_0,
				getString(R.string.msg_service_stop_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_stop_text), 0
			);
		}
		else if(mode == STATUS_MODE_MOUNTED) {
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_1,
				getString(R.string.msg_service_mounted_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_mounted_text), 0
			);
		}
		else if(mode == STATUS_MODE_UNMOUNTED) {
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_0,
				getString(R.string.msg_service_unmounted_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_unmounted_text), 0
			);
		}
		else if(mode == STATUS_MODE_PAUSED) {
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_0,
				getString(R.string.msg_service_paused_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_paused_text), 0
			);
		}
		else if(mode == STATUS_MODE_RESTART) {
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_0,
				getString(R.string.msg_service_restart_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_restart_text), 0
			);
		}
		else if(mode == STATUS_MODE_RESUME) {
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_0,
				getString(R.string.msg_service_resume_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_resume_text), 0
			);
		}
		else if(mode == STATUS_MODE_DISCONNECTED) {
			startNotifications(
				R.drawable.ic_status,
				R.drawable.ic_status_0,
				getString(R.string.msg_service_disconnected_ticker), 
				getString(R.string.app_name), 
				getString(R.string.msg_service_disconnected_text), 0
			);
		}
	}
	/**
	 * The monitor is cleared before it starts so paths from an earlier session don't report
	 * changes.
	 */
	public void startWatching() {
		mFileMonitor.StopAndClearAll();
		mFileMonitor.startWatching();
	}
	/**
	 * Stops first and clears afterwards, so no event is added after the clear.
	 */
	public void stopWatching() {
		mFileMonitor.stopWatching();
		mFileMonitor.StopAndClearAll();
	}

	/**
	 * instance is set before initWifi and initRootPath so the static helpers they call can already
	 * use it; the badge is reset to 0.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		setBadge(MountService.this, 0);
		instance = this;
		initWifi();
		initRootPath();
	}

	/**
	 * A mount still running is stopped without resume, and stopMount2 then also calls stopSelf and
	 * clears instance; instance is cleared here again in case no mount was running.
	 */
	@Override
	public void onDestroy() {
		setBadge(MountService.this, 0);
		releaseWifi();
		if(isMounted || mountServer != null) stopMount2();
		instance = null;
		super.onDestroy();
	}

	/**
	 * Modes: 0 root storage, 1 ExtSDCardPath, 2 /storage, 3 /mnt, 4 "/", any other value root
	 * storage. Mode 1 needs initExternalSDCard to have filled ExtSDCardPath before this runs. In
	 * mode 2, if /storage is missing the parent of root storage is used: root /mnt/sdcard gives
	 * /mnt. baseLen keeps the root's length for FileMonitor.
	 */
	public static void initRootPath() {
		if( ExtSDCardMode == 0 )
		{
			RootPath = getRootStorageFile().getAbsolutePath();
		}
		else if( ExtSDCardMode == 1 )
		{
			RootPath = ExtSDCardPath;
		}
		else if( ExtSDCardMode == 2 )
		{
			RootPath = "/storage";
			File dir = new File(RootPath);
			if( ! dir.isDirectory() )
			{
				dir = getRootStorageFile().getParentFile();
				if( dir.isDirectory() )
				{
					RootPath = dir.getAbsolutePath();
				}
				else
				{
					RootPath = getRootStorageFile().getAbsolutePath();
				}
			}
		}
		else if( ExtSDCardMode == 3 )
		{
			RootPath = "/mnt";
			File dir = new File(RootPath);
			if( ! dir.isDirectory() )
			{
				RootPath = getRootStorageFile().getAbsolutePath();
			}
		}
		else if( ExtSDCardMode == 4 )
		{
			RootPath = "/";
		}
		else
		{
			RootPath = getRootStorageFile().getAbsolutePath();
		}
		FileMonitor.baseLen = RootPath.length();
	}

	public static void setHandler(Handler _handler) {
		MountService.handler = _handler;
	}
	/**
	 * Synchronized so the UI handler gets messages from all threads one at a time. The result is
	 * false when there is no handler, and didUnmount reads that false as "no UI attached".
	 */
	public static synchronized boolean sendMessage(Handler _handler, int msgId, int resId) {
	    if (_handler != null) {
	        Bundle resultMap = new Bundle();
	        resultMap.putInt("action", msgId);
	        resultMap.putInt("resid", resId);
	        Message msg = _handler.obtainMessage();
	        msg.setData(resultMap);
	        return _handler.sendMessage(msg);
	    }
	    return false;
	}
	public static boolean sendMessage(Handler _handler, int msgId) {
		return sendMessage(_handler, msgId, 0);
	}
	public static boolean sendMessage(int msgId) {
		return sendMessage(MountService.handler, msgId, 0);
	}
	/**
	 * Toast, wait and hide messages go to SDCCoreLib.handler and not to the handler set by
	 * setHandler, so they are shown while no activity has registered one.
	 */
	private boolean toast(int resId) {
		return MountService.sendMessage(SDCCoreLib.handler, MSG_DO_TOAST, resId);
	}
	private boolean toast2(int resId) {
		return MountService.sendMessage(SDCCoreLib.handler, MSG_DO_TOAST2, resId);
	}
	private boolean showWait(int resId) {
		return MountService.sendMessage(SDCCoreLib.handler, MSG_DO_SHOWWAIT, resId);
	}
	private boolean hideWait() {
		return MountService.sendMessage(SDCCoreLib.handler, MSG_DO_HIDEWAIT);
	}

	/**
	 * Created in a field initializer, so it uses the Looper of the thread that built the service,
	 * normally the main thread. Only the start and stop requests arrive here, through the
	 * Messenger returned by onBind.
	 */
	@SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DO_STARTSERVICE:
				MountService.this.startMount();
				break;
			case MSG_DO_STOPSERVICE:
				MountService.this.stopMount();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
	/**
	 * Returning false means onRebind will not be called for later binds.
	 */
	@Override
	public boolean onUnbind(Intent intent){
		return false;
	}
	@Override
	public void onRebind(Intent intent){
	}

	/**
	 * Lists every interface name, each followed by its non-loopback IPv4 addresses, one per line.
	 * It stays "No Information" only when there are no interfaces, and becomes the exception text
	 * when listing them fails.
	 */
	public static String GetNetworkDeviceInfo() {
		String info = "No Information";
		Boolean first = true;
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				if(first)
				{
					first = false;
					info = "";
				}
				info += "Network Interface : " + intf.getName() + "\n";
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && (inetAddress.getAddress().length == 4))
					{
						info += inetAddress.getHostAddress() + "\n";
					}
				}
			}
		} catch (SocketException ex)
		{
			info = ex.toString();
		}
		return info;
	}

	/**
	 * Returns the first non-loopback IPv4 address of the first interface whose name starts with
	 * card that has one (for example "wlan" matches wlan0), or null; enumeration errors also give
	 * null.
	 */
	public static InetAddress GetWifiApAddress(String card) {
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				if(intf.getName().startsWith(card))
				{
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
					{
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress() && (inetAddress.getAddress().length == 4))
						{
							MountService.Log(intf.getName());
							MountService.Log(inetAddress.getHostAddress());
							return inetAddress;
						}
					}
				}
			}
		} catch (SocketException ex)
		{
		}
		return null;
	}
	/**
	 * USB tethering shows up as an interface named usb* or rndis*, so both prefixes are tried.
	 */
	public static InetAddress GetUsbHotspot() {
		InetAddress usbAddress = GetWifiApAddress("usb");
		if(usbAddress == null) usbAddress = GetWifiApAddress("rndis");
		return usbAddress;
	}

	/**
	 * Order of checks: a USB tether address wins (counted as an access point), then a wlan
	 * interface address, then ConnectivityManager's active network. Only the two interface checks
	 * return an address; the third only sets flags. A Wi-Fi link that is not tethered is then
	 * labelled hotspot or client from IsWiFiHotspot.
	 */
	public static InetAddress CheckWifiNetwork(Context context, ConnectivityManager cm) {
		InetAddress hostAddr = null;
		MountService.currentNetworkMode = "No Found Network";

        InetAddress usbAddress = GetUsbHotspot();
        InetAddress wlanAddress = GetWifiApAddress("wlan");
        if(usbAddress != null) {
        	IsConnectedWifi = true;
        	IsConnectedAp = true;
        	hostAddr = usbAddress;
        	MountService.currentNetworkMode = "USB Hotspot Mode";
        }
        else if(wlanAddress != null) {
        	IsConnectedWifi = true;
        	IsConnectedAp = false;
        	hostAddr = wlanAddress;
        }
        else{
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = (activeNetwork != null &&  activeNetwork.isConnectedOrConnecting());
			boolean isWiFi = (isConnected && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
			if(isConnected && isWiFi) {
				IsConnectedWifi = true;
				IsConnectedAp = false;
			}
			else {
				IsConnectedWifi = false;
				IsConnectedAp = false;
			}
        }
		if(IsConnectedWifi && !IsConnectedAp) {
			if(IsWiFiHotspot(context)) {
				IsConnectedAp = true; 
				MountService.currentNetworkMode = "WiFi Hotspot Mode";				
			}
			else {
				IsConnectedAp = false; 
				MountService.currentNetworkMode = "WiFi Wlen Mode";
			}
		}
		return hostAddr;
	}

	/**
	 * Lists the declared method names of the WifiManager implementation class, skipping names with
	 * a "$" after the first character.
	 */
	public static String GetWiFiMethodInfo(Context context) {
		String result = "No Method";
		if(context==null) return result;
		result = "";
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		Method[] wmMethods = wifi.getClass().getDeclaredMethods();
		for (Method method: wmMethods) {
			String methodName = method.getName();
			if(methodName.indexOf("$") > 0) continue;
			result += methodName + "\n";
		}
		return result;
	}
	/**
	 * Calls isWifiApEnabled through reflection because it is not public API; it returns false when
	 * the method is absent or the call fails.
	 */
	public static boolean IsWiFiHotspot(Context context){
		boolean enabled = false;
		if(context==null) return enabled;
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		Method[] wmMethods = wifi.getClass().getDeclaredMethods();
		for (Method method: wmMethods) {
			if (method.getName().equals("isWifiApEnabled")) {
				try {
					enabled = (Boolean) method.invoke(wifi);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return enabled;
	}

	public static String GetWifiIpAddress(Context context) {
		String ipAddressString = null;
		if(MountService.wifiAddress != null) {
			ipAddressString = MountService.wifiAddress.getHostAddress();
		}
		else {
			if(context==null) return ipAddressString;
			WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
			int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
			if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
				ipAddress = Integer.reverseBytes(ipAddress);
			}
			byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
			try {
			    ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
			} catch (UnknownHostException ex) {
			    Log.e("WIFIIP", "Unable to get host address.");
			    ipAddressString = null;
			}
			if(ipAddressString == null) {
				InetAddress apAddress = GetUsbHotspot();
				if(apAddress != null) {
					ipAddressString = apAddress.getHostAddress();
				}
			}
		}
		return ipAddressString;
	}
	/**
	 * Events are thrown away while monitoring is off or no push connection exists. Otherwise
	 * related events are merged first and every pending one is sent in a single FileChanged
	 * message, one event per line.
	 */
	public static void fileMonitorEvent() {
		if(!mFileMonitor.start || _mountServer2 == null) {
			mFileMonitor.ClearEvent();
			return;
		}
		mFileMonitor.MergeEvent();
		StringBuilder sb = new StringBuilder();
		for(FileMonitor.FileMonitorFileItem ep = mFileMonitor.PopEvent(); ep != null; ep = mFileMonitor.PopEvent()) {
			if(sb.length() > 0) sb.append("\n");
			sb.append(ep.toString());
		}
		if(sb.length() > 0) {
			_mountServer2.sendCmd_2(SDFS_CMD.SDFS_CMD_FileChanged, sb.toString());
		}
	}
	protected String wifiIpAddress(Context context) {
		return GetWifiIpAddress(context==null? this:context);
	}

	/**
	 * listeningPort is the one advertised through mDNS. listeningPort2 and deviceWifiIPAddress
	 * reach the client only inside the versionInfo reply.
	 */
	public int listeningPort = 0;
	public int listeningPort2 = 0;
	public String deviceWifiIPAddress = "";

	private ServiceInfo serviceInfo = null;
	private JmDNS serviceDns = null;
	/**
	 * True when the JmDNS listing for type holds an entry named name; false when JmDNS has not
	 * been created.
	 */
	public boolean isAlreadyDnsService() {
		boolean found = false;
		if(serviceDns != null) {
			ServiceInfo[] si = serviceDns.list(type);
			if(si != null && si.length > 0) {
				for(int i = 0; i < si.length; i++) {
					if(name.equals(si[i].getName())) found = true;
				}
			}
		}
		return found;
	}
	/**
	 * Unregisters the service, waits 300 ms so the withdrawal can go out before the socket closes,
	 * then closes JmDNS and drops it, so the next startMount2 creates a new one. Errors at each
	 * step are printed and the next step still runs.
	 */
	public boolean stopDns() {
		boolean stopped = false;
		if(serviceDns != null) {
			try {
				if(serviceInfo != null)
					serviceDns.unregisterService(serviceInfo);
				serviceDns.unregisterAllServices();
			} catch (Exception e) {
				e.printStackTrace();
			}
			MountService.this.sleep(300);
			try {
				serviceDns.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			serviceDns = null;
		}
		return stopped;
	}
	/**
	 * Only runs while a server exists. If still unmounted after 100 ms, the mDNS record is
	 * withdrawn, then registered again 2.5 s later with the same name and port, so a client that
	 * lost the service sees it come back.
	 */
	public void restartMount() {
		if((MountService.this.mountServer) != null) {
			MountService.this.startNotifications(STATUS_MODE_RESTART);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					if(isMounted) return;
					if(serviceDns != null) {
						MountService.this.toast2(R.string.toast_msg_connection_retry);
						try {
							if(serviceInfo != null)
								serviceDns.unregisterService(serviceInfo);
							serviceDns.unregisterAllServices();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							try {
								if(serviceDns != null) {
									MountService.this.toast2(R.string.toast_msg_connection_retry);
									serviceInfo = ServiceInfo.create(type, name, listeningPort, 0, 0, "domain=org.caltavio.mounter");
									serviceDns.registerService(serviceInfo);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 2500);
				}
			}, 100);
		}
	}
	private void startMount() {
		startMount(false);
	}
	/**
	 * Does nothing while a server exists. The real start runs 30 ms later on a Timer thread, off
	 * the caller's thread, after the wait dialog is shown.
	 */
	private void startMount(final boolean restart) {
		if(MountService.this.mountServer == null) {
			MountService.this.showWait(R.string.wait_startmountservice);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					MountService.this.toast(restart? R.string.toast_msg_service_restart:R.string.toast_msg_service_start);
					startMount2(restart);
				}
			}, 30);
		}
	}
	/**
	 * Both servers bind port 0 so the system picks free ports. Only when both accept threads
	 * started are the ports, the IP, file monitoring and mDNS set up; JmDNS failures are printed
	 * and the sockets stay open. If either failed, whichever was created is torn down. The
	 * signature flags are reset for each new session.
	 */
	private void startMount2(boolean restart) {
		USESIGNATURE = false;
		USEPREFIXSIG = false;
		mountServer = new MountServer();
		mountServer2 = new MountServer2();
		_mountServer2 = mountServer2;
		if(mountServer.isCreated() && mountServer2.isCreated()) {
			startNotifications(restart? STATUS_MODE_RESTART:STATUS_MODE_MOUNT);
			listeningPort = mountServer.getLocalPort();
			listeningPort2 = mountServer2.getLocalPort();
			deviceWifiIPAddress = wifiIpAddress(null);
			Log("mLocalPort:" + listeningPort);
			Log("mLocalPort2:" + listeningPort2);
			Log("deviceWifiIPAddress:" + deviceWifiIPAddress);
			startWatching();
			try {
				if(serviceDns == null)
					serviceDns = JmDNS.create(MountService.wifiAddress);
				serviceInfo = ServiceInfo.create(type, name, listeningPort, 0, 0, "domain=org.caltavio.mounter");
				serviceDns.registerService(serviceInfo);
				MountService.this.toast(R.string.toast_msg_service_started);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			if(mountServer.isCreated()) mountServer.tearDown();
			if(mountServer2.isCreated()) mountServer2.tearDown();
			mountServer = null;
			mountServer2 = null;
			_mountServer2 = mountServer2;
		}
	}
	/**
	 * Shows the wait dialog and a toast now; the teardown itself runs 10 ms later on a Timer
	 * thread.
	 */
	public void stopMount() {
		if(mountServer != null) {
			MountService.this.showWait(R.string.wait_stopmountservice);
			MountService.this.toast(R.string.toast_msg_service_stop);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					stopMount2();
				}
			}, 10);
		}
	}
	public boolean stopMount2() {
		return stopMount2(false);
	}
	/**
	 * Order matters: monitoring stops first so no FileChanged message goes out, then didUnmount is
	 * pushed and 500 ms allowed for it before the sockets close, then DNS and both servers go.
	 * resume true keeps the service and instance alive for a reconnect; false stops the service.
	 */
	public boolean stopMount2(boolean resume) {
		stopWatching();
		if(mountServer2 != null) {
			mountServer2.sendCmd_2(SDFS_CMD.SDFS_CMD_didUnmount, null);
			sleep(500);
		}
		boolean stopped = stopDns();
		if(mountServer != null) mountServer.tearDown();
		if(mountServer2 != null) mountServer2.tearDown();
		if(resume) startNotifications(STATUS_MODE_RESUME);
		else startNotifications(STATUS_MODE_UNMOUNT);
		mountServer = null;
		mountServer2 = null;
		_mountServer2 = mountServer2;
		hideWait();
		if(!resume && instance != null) {
			instance.stopSelf();
			instance = null;
		}
		return stopped;
	}

	/**
	 * Set per session by versionInfo from the client's request. USESIGNATURE makes the read loop
	 * call chkSignature before every header.
	 */
	private boolean USESIGNATURE = false;
	private boolean USEPREFIXSIG = false;
	private MountServer mountServer = null;
	private MountServer2 mountServer2 = null;
	/**
	 * Set by didMount and cleared by didUnmount or by the read loop when a session drops.
	 */
	public boolean isMounted = false;
	
	/**
	 * Command server: one server socket, one accepted client, then a receiving thread that runs
	 * the request/reply loop until the client leaves or the server is torn down.
	 */
	private class MountServer {
		ServerSocket mServerSocket = null;
		Thread mThread = null;
		Socket socket = null;
		Thread rThread = null;
		ReceivingThread receivingThread = null;
		
		/**
		 * Resets the wake and Wi-Fi locks for the new session. If binding fails, mThread stays
		 * null and isCreated() reports false to startMount2.
		 */
		public MountServer() {
			MountService.this.initWakeLockMode();
			try {
				mServerSocket = new ServerSocket(0);
				mThread = new Thread(new ServerThread());
				mThread.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		public void didUnmount() {
			if(receivingThread != null)
				receivingThread.didUnmount();
		}
		public boolean isCreated() {
			return (mThread != null);
		}
		/**
		 * Valid only while the server socket is open, that is, before tearDown.
		 */
		public int getLocalPort() {
			return mServerSocket.getLocalPort();
		}
		/**
		 * Runs on the accept thread; the receiving thread gets top priority so request handling is
		 * not held back by other app threads.
		 */
		public void onConnected() {
			receivingThread = new ReceivingThread();
			rThread = new Thread(receivingThread);
			rThread.setPriority(Thread.MAX_PRIORITY);
			rThread.start();
		}
		/**
		 * Closing the server socket unblocks an accept() that is still waiting, and the interrupts
		 * stop the loops that check the interrupt flag.
		 */
		public void tearDown() {
			if(mServerSocket != null) {
				try {
					mServerSocket.close();
				} catch (IOException e) {
				}
				mServerSocket = null;
			}
			if(rThread != null) {
				rThread.interrupt();
				rThread = null;
			}
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
		}
		
		/**
		 * A single SDFS_DATA is reused for every request and its reply, so each handler must read
		 * the request's len and result before it overwrites them for the answer.
		 */
		class ReceivingThread implements Runnable {
			SDFS_DATA sp=SDFS_DATA.make();
			BufferedInputStream input = null;
			BufferedOutputStream output = null;
			
		    /**
		     * Accepts payloads from 1 byte up to just under 5 MiB; anything else returns 0 without
		     * reading. It loops until sp.len bytes have arrived, the stream ends or the thread is
		     * interrupted. Example: len 10000, first read 6000, then up to 4000 more at offset
		     * 6000. Returns the count read.
		     */
		    private synchronized int receiveData() {
		    	if(sp.len <= 0 || sp.len >= 1024*1024*5) return 0;
				int len = sp.len;
				int rlt = 0;
				sp.data = new byte[len];
				try {
					while(rlt < sp.len && (!Thread.currentThread().isInterrupted())) {
						int read = input.read(sp.data, rlt, len);
						if(read > 0) {
							len -= read;
							rlt += read;
						}
						else {
							if(read < 0)
								return rlt;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return rlt;
		    }
		    /**
		     * Replies always carry sig 0; the 16-byte header goes out first, then len bytes of
		     * data, then one flush. false only when writing throws.
		     */
		    private boolean sendData() {
				boolean rlt = false;
				sp.sig = 0;
				sp.var2bin();
				try {
					output.write(sp.bin);
					if(sp.len>0) output.write(sp.data, 0, sp.len);
					output.flush();
					rlt = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return rlt;
			}
		    
		    /**
		     * Payloads over 8 KiB are refused. The bytes are decoded with the platform default
		     * charset; any ".." segment makes the result null; otherwise the client path is
		     * appended to RootPath.
		     */
		    private String getPath() {
		    	String fullPath = null;
		    	if(sp.len <= (1024*8)) {
			    	int rlt = receiveData();
			    	if(rlt > 0) {
			    		String path = new String(sp.data);
			    		if(!hasParentReference(path))
			    			fullPath = MountService.RootPath + path;
			    	}
		    	}
		    	return fullPath;
		    }
		    
		    /**
		     * Adds RootPath with no checks; moveItemAtPath uses it for a second path that came
		     * from a payload getPath() had already checked as a whole.
		     */
		    private String getPath(String path) {
		    	return MountService.RootPath + path;
		    }
		    /**
		     * Splits on slash, backslash, CR and LF, so "a/../b" and "a\r.." are caught while a
		     * name such as "a..b" is allowed.
		     */
		    private boolean hasParentReference(String path) {
		    	for (String part : path.split("[/\\\\\r\n]")) {
		    		if (part.equals("..")) return true;
		    	}
		    	return false;
		    }
		    /**
		     * "/a/b" gives "b"; "/a" gives null because its only slash is at index 0; "/a/" gives
		     * an empty string.
		     */
		    private String lastPathComponent(String path) {
		    	int pos = path.lastIndexOf('/');
		    	int last = -1;
		    	if(pos > 0)
		    		last = pos+1;
		    	return (last>0)? path.substring(last):null;
		    }
		    /**
		     * "/a/b" gives "/a"; a path whose only slash is at index 0, such as "/a", comes back
		     * unchanged.
		     */
		    private String stringByDeletingLastPathComponent(String path) {
		    	int pos = path.lastIndexOf('/');
		    	return (pos>0)? path.substring(0, pos):path;
		    }
		    /**
		     * Joins with exactly one slash in the usual cases: "/root/" and "x" give "/root/x", as
		     * do "/root" and "/x".
		     */
		    private String stringByAppendingPathComponent(String path1, String path2) {
		    	String path = (path1 + "/").replace("//", "/");
		    	path += path2;
		    	path = path.replace("//", "/");
		    	return path;
		    }
		    /**
		     * Maps a client path onto a real one: exact match, then the NFD-normalized form, then
		     * a case-insensitive match of the last name in the parent, then the same after
		     * resolving the parent itself. Example: "/r/Docs/a.TXT" with "/r/docs/A.txt" on disk
		     * resolves "/r/docs" and returns "/r/docs/A.txt". Null when nothing matches.
		     */
		    private String findHFSPath(String filepath) {
		    	String filepath_nfd = null;
		    	if(filepath == null) return null;
				if (filepath.endsWith("/"))
					filepath = filepath.substring(0, filepath.length() - 1);
				if(SDCFileCore.existsFile(filepath)) return filepath;
				filepath_nfd = Normalizer.normalize(filepath, Normalizer.Form.NFD);
				if(SDCFileCore.existsFile(filepath_nfd)) return filepath_nfd;
				String path = stringByDeletingLastPathComponent(filepath);
				String name = lastPathComponent(filepath);
				if(SDCFileCore.isDirectory(path)) {
					File folder = new File(path);
					String[] filelist = folder.list();
					if(filelist != null) {
						for (int i = 0; i < filelist.length; i++) {
							if (filelist[i].equalsIgnoreCase(name)) {
								filepath_nfd = stringByAppendingPathComponent(path, filelist[i]);
								return filepath_nfd;
							}
						}
					}
				}
				// Each recursion level removes one component, and the search stops at the
				// filesystem root.
				if(path.equals("/")) return null;
				String path2 = findHFSPath(path);
				if(path2 == null) return null;
				File folder2 = new File(path2);
				String[] filelist2 = folder2.list();
				if(filelist2 != null) {
					for (int i = 0; i < filelist2.length; i++) {
						if (filelist2[i].equalsIgnoreCase(name)) {
							filepath_nfd = stringByAppendingPathComponent(path2, filelist2[i]);
							return filepath_nfd;
						}
					}
				}
				return null;
		    }
		    /**
		     * Opens in append mode so existing content is kept, and FileOutputStream creates a
		     * missing file. FileChannel.truncate only shrinks: a length at or past the current
		     * size leaves the file as it is and still returns true.
		     */
		    private boolean truncateFile(String path, long length) {
				FileChannel outChan;
				boolean truncated = false;
				try {
					outChan = new FileOutputStream(new File(path), true).getChannel();
					try {
						outChan.truncate(length);
						truncated = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						outChan.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				return truncated;
		    }
		    private boolean truncateFile(String path) {
		    	return truncateFile(path, 0);
		    }
		    
		    /**
		     * Acts only on the first mount or after a reconnect, so a repeated didMount causes no
		     * second vibration or message; both the app handler and SDCCoreLib.handler hear
		     * MSG_ON_MOUNT.
		     */
		    private void didMount() {
				if(!MountService.this.isMounted || MountService.IsReconnected) {
					MountService.IsReconnected = false;
					MountService.this.startNotifications(STATUS_MODE_MOUNTED);
					MountService.this.isMounted = true;
					MountService.this.callVibrator(true);
					MountService.sendMessage(MSG_ON_MOUNT);
					MountService.sendMessage(SDCCoreLib.handler, MSG_ON_MOUNT);
					MountService.this.hideWait();
				}
		    }
		    /**
		     * If a UI handler takes MSG_ON_UNMOUNT, the UI decides what happens next. Otherwise
		     * the service marks a user unmount, which ends the read loop and skips the error path,
		     * then withdraws DNS and stops itself.
		     */
		    public void didUnmount() {
		    	if(MountService.this.isMounted) {
					MountService.this.isMounted = false;
					MountService.this.startNotifications(STATUS_MODE_UNMOUNTED);
					if(MountService.sendMessage(MSG_ON_UNMOUNT)) {
						MountService.IsUserUnmounted = false;
					}
					else {
						MountService.IsUserUnmounted = true;
						MountService.this.toast(R.string.toast_msg_unmounted);
						MountService.this.callVibrator(false);
						MountService.this.toast(R.string.toast_msg_service_stop);
						MountService service = MountService.instance;
						if(service != null) {
							service.stopDns();
							service.stopSelf();
							MountService.instance = null;
						}
					}
					MountService.this.hideWait();
		    	}
		    }
		    
			private void versionInfo() {
				MountService.this.USESIGNATURE = false;
				MountService.this.USEPREFIXSIG = false;
				int len = receiveData();
				if(len >= 0 && len == sp.len) {
					String version = new String(sp.data);
					if(version.charAt(0) == 'W') {
						MountService.isPCWindows = true;
						MountService.isPCApple = false;
					}
					else if(version.charAt(0) == 'I') {
						MountService.isPCWindows = false;
						MountService.isPCApple = true;
					}
					if(version.indexOf("USESIGNATURE") > 0) MountService.this.USESIGNATURE = true;
					if(version.indexOf("USEPREFIXSIG") > 0) MountService.this.USEPREFIXSIG = true;
					MountService.sendMessage(MSG_ON_DISKINFO);
				}
				String versionName = null;
				try {
					versionName = MountService.this.getPackageManager().getPackageInfo(MountService.this.getPackageName(),0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if( versionName == null ) versionName = "1.0";
				versionName = "A"+versionName;
				versionName += "/" + (1024*64) + "/" + listeningPort2 + "/" + deviceWifiIPAddress;
				String booster = "B4X";
				if(MountService.speedBoosterValue == 0) booster = "B1X";
				if(MountService.speedBoosterValue == 1) booster = "B2X";
				if(MountService.speedBoosterValue == 2) booster = "B4X";
				if(MountService.speedBoosterValue == 3) booster = "B8X";
				versionName += "/" + booster;
				MountService.this.USESIGNATURE = false;
				if(MountService.this.USESIGNATURE) versionName += "/USESIGNATURE";
				if(MountService.this.USEPREFIXSIG) versionName += "/USEPREFIXSIG"; 
				sp.result = 1;
				sp.data = versionName.getBytes();
				sp.len = sp.data.length;
				sendData();
			}
			/**
			 * Reply text is "NSFileSystemSize/<total>/NSFileSystemFreeSize/<free>" in bytes. When
			 * the path's filesystem reports 0 total, root storage is used instead, plus the SD
			 * card in modes above 1; an unresolved path gets result -1 and no payload.
			 */
			private void attributesOfFileSystemForPath() {
		    	long total = 0;
		    	long free = 0;
				if(sp.len > 0) {
			    	String path = getPath();
			    	path = findHFSPath(path);
			    	String retstr = null;
			    	if(path != null) {
				    	File file = new File(path);
				    	if(file.exists()) {
					    	total = file.getTotalSpace();
					    	free = file.getFreeSpace();
					    	if( total == 0 )
					    	{
							file = getRootStorageFile();
							total = file.getTotalSpace();
							free = file.getFreeSpace();
							if( ExtSDCardMode > 1 )
							{
								file = getExtSDCardFile();
								if( file != null )
								{
									total += file.getTotalSpace();
									free += file.getFreeSpace();
								}
							}
						}
				    	}
				    	retstr = "NSFileSystemSize/"+total+"/NSFileSystemFreeSize/"+free;
						sp.result = 1;
						sp.data = retstr.getBytes();
						sp.len = sp.data.length;
						sendData();
			    	}
			    	else {
			    		sp.result = -1;
			    		sp.len = 0;
			    		sendData();
			    	}
				}
		    }
			/**
			 * The reply flattens entries into one "/"-separated list of
			 * name/isDir/mtime-seconds/0/size, for example "a.txt/0/1234/0/12/sub/1/1300/0/0". An
			 * empty directory still returns result 1 with no payload. The directory is added to
			 * the file monitor.
			 */
			private void contentsOfDirectoryAtPath() {
		    	if(sp.len > 0) {
			    	String path = getPath();
			    	path = findHFSPath(path);
			    	if(path != null && SDCFileCore.isDirectory(path)) {
			    		mFileMonitor.Add(path);
						boolean isFirst = true;
						StringBuilder sb = new StringBuilder();
						ArrayList<SDCFileItem> fileList = SDCFile.getFileList(path, SDCFile.showHidden);
						for (SDCFileItem fileItem : fileList) {
							if (!isFirst)
								sb.append("/");
							sb.append(fileItem.fileName());
							sb.append("/");
							sb.append((fileItem.isDir()) ? "1" : "0");
							sb.append("/");
							sb.append(fileItem.fileTime() / 1000L);
							sb.append("/");
							sb.append(0);
							sb.append("/");
							sb.append(fileItem.fileSize());
							isFirst = false;
						}
						sp.error = 0;
						sp.result = 1;
						sp.len = sb.length();
						if (sp.len > 0) {
							sp.data = sb.toString().getBytes();
							sp.len = sp.data.length;
						}
						sendData();
			    		return;
			    	}
			    	sp.result = -1;
			    	sp.len = 0;
			    	sendData();
			    }
		    }
			/**
			 * Payload is "<path>/<decimal flags>". For an existing file any access mode succeeds,
			 * O_CREAT with O_EXCL fails, and O_TRUNC empties it. A missing file is created empty
			 * only with O_CREAT. Example: flags 1537 = O_TRUNC|O_CREAT|O_WRONLY truncates or
			 * creates. Result 0 is success, -1 failure.
			 */
			private void openFileAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String smode = lastPathComponent(path);
				    	int mode = Integer.parseInt(smode);
				    	path = stringByDeletingLastPathComponent(path);
				    	String path2 = findHFSPath(path);
				    	if(path2 != null) {
				    		path = path2;
				    		if((mode & DEF.O_ACCMODE) == DEF.O_RDONLY || (mode & DEF.O_ACCMODE) == DEF.O_WRONLY || (mode & DEF.O_ACCMODE) == DEF.O_RDWR) {
								sp.result = 0;
				    		}
				    		if((mode & DEF.O_CREAT) == DEF.O_CREAT) {
				    			sp.result = 0;
								if((mode & DEF.O_EXCL) == DEF.O_EXCL) {
				    				sp.result = -1;
				    			}
				    		}
							if(sp.result != -1 && (mode & DEF.O_TRUNC) == DEF.O_TRUNC) {
				    			truncateFile(path);
				    		}
				    	}
				    	else {
				    		if((mode & DEF.O_CREAT) == DEF.O_CREAT) {
				    			sp.result = 0;
								truncateFile(path);
				    		}
				    	}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
		    	}
		    }
			/**
			 * Payload is "<path>/<fd>"; nothing is closed here, and the fd is echoed as the result
			 * when the path still resolves, otherwise -1.
			 */
			private void releaseFileAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String sfd = lastPathComponent(path);
				    	int fd = Integer.parseInt(sfd);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = findHFSPath(path);
				    	if(path != null) {
							sp.result = fd;
				    	}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
					needUpdateDiskInfo();
		    	}
		    }
			/**
			 * Payload ends with three extra components: the last is the byte offset, the one
			 * before is the byte count, and the one before that is dropped. The data follows as a
			 * separate read of that count. Example "/d/a.txt/x/4096/8192" writes 4096 bytes at
			 * 8192. The reply info uses lastModified in milliseconds, unlike the seconds in
			 * listings.
			 */
			private void writeFileAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
					sp.len = 0;
			    	if(path != null) {
				    	String offset = lastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	String size = lastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = findHFSPath(path);
						int datasize = Integer.parseInt(size);
						sp.data = null;
						sp.len = datasize;
						int received = receiveData();
						if (received > 0) {
							RandomAccessFile f;
							try {
								f = new RandomAccessFile(path, "rw");
								try {
									f.seek(Long.parseLong(offset));
									f.write(sp.data, 0, received);
									sp.result = received;
								} catch (Exception ex) {
									sp.result = -1;
								}
								try {
									f.close();
								} catch (Exception ex) {
									sp.result = -1;
								}
							} catch (Exception ex) {
								sp.result = -1;
							}
						}
			    	}
			    	if(sp.result >= 0) {
			    		File file = new File(path);
				    	String info = file.getName()+"/"+((file.isDirectory())? 1:0)+"/"+file.lastModified()+"/0/"+file.length(); 
						sp.data = info.getBytes();
						sp.len = sp.data.length;
			    	}
			    	else {
						sp.result = -1;
						sp.data = null;
						sp.len = 0;
			    	}
			    	sendData();
		    	}
		    }
			/**
			 * Same trailing-component format as writeFileAtPath. Success shows as error 0 and len
			 * equal to the bytes read; result stays -1. Booster 3 does one read; 0 and 1 read 8
			 * KiB or 16 KiB chunks; 2 reads 64 KiB chunks when the request is larger than that.
			 */
			private void readFileAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
					sp.len = 0;
			    	if(path != null) {
				    	String offset = lastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	String size = lastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = findHFSPath(path);
				    	if(path != null) {
							int isize = Integer.parseInt(size);
							sp.data = new byte[isize];
							try {
								InputStream in = new FileInputStream(path);
								try {
									in.skip(Long.parseLong(offset));
									int read = 0;
									int len = isize;
									int dlen = len;
									int dr = len/2;
									if( MountService.speedBoosterValue == 3 )
									{
										read = in.read(sp.data, 0, isize);
									}
									else
									{
										if( MountService.speedBoosterValue == 0 )
											dlen = InputBufferSize / 32;
										else if( MountService.speedBoosterValue == 1 )
											dlen = InputBufferSize / 16;
										else if( isize > InputBufferSize / 4 )
											dlen = InputBufferSize / 4;
										while (len > 0) {
											int rd = in.read(sp.data, read, Math.min(dlen, len));
											if (rd < 0 && read == 0) {
												read = rd;
												break;
											}
											if (rd <= 0)
												break;
											read += rd;
											len -= rd;
											// Pauses 25 ms between chunks while over 32 KiB and
											// over half the request remain. Example: 256 KiB with
											// booster 2 pauses after the first 64 KiB chunk (192
											// KiB left) but not after the second (128 KiB is
											// exactly half).
											if (len > (1024*32) && len > dr)
												MountService.this.sleep(25);
										}
									}
									if(read < 0) {
										sp.error = read;
										sp.len = 0;
									}
									else {
										sp.error = 0;
										sp.len = read;
									}
								} catch (NumberFormatException e0) {
									e0.printStackTrace();
								} catch (IOException e0) {
									e0.printStackTrace();
								}
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
				    	}
			    	}
			    	sendData();
		    	}
		    }
			/**
			 * Uses the case-resolved path when one exists; after a successful mkdirs the new
			 * directory is added to the monitor. Result 0 success, -1 failure.
			 */
			private void createDirectoryAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String path2 = findHFSPath(path);
				    	if(path2 != null) path = path2;
			    		if(SDCFileCore.mkDirsPath(path)) {
			    			mFileMonitor.Add(path);
							sp.result = 0;
			    		}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
		    	}
		    }
			/**
			 * An existing file also counts as success, so creating a file twice succeeds.
			 */
			private void createFileAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String path2 = findHFSPath(path);
				    	if(path2 != null) path = path2;
				    	if(SDCFileCore.existsFile(path) || SDCFile.writeFile(path, "")) {
				    		sp.result = 0;
				    	}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
		    	}
		    }
			/**
			 * Payload is "src\rdst". getPath put RootPath in front of the whole string, so only
			 * the source already has it; the destination gets it from getPath(String), and only
			 * the source is case-resolved.
			 */
			private void moveItemAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String[] list = path.split("\r");
				    	if(list != null && list.length == 2) {
				    		String path1 = list[0];
				    		path1 = findHFSPath(path1);
				    		if(path1 != null) {
					    		String path2 = getPath(list[1]);
					    		if(SDCFileCore.moveFile(new File(path1), new File(path2))) {
					    			sp.result = 0;
					    		}
				    		}
				    	}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
		    	}
		    }
			/**
			 * A path that does not resolve counts as removed (result 0); a directory path gives -1
			 * because only files are deleted here.
			 */
			private void removeItemAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	path = findHFSPath(path);
				    	if(path != null) {
				    		if(SDCFileCore.isFile(path))
				    			if(SDCFileCore.deleteFile(new File(path)))
				    				sp.result = 0;
				    	}
				    	else {
				    		sp.result = 0;
				    	}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
					needUpdateDiskInfo();
		    	}
		    }
			/**
			 * Same rules as removeItemAtPath, but only directories are deleted.
			 */
			private void removeDirectoryAtPath() {
		    	if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	path = findHFSPath(path);
				    	if(path != null) {
				    		if(SDCFileCore.isDirectory(path))
				    			if(SDCFileCore.deleteFile(new File(path)))
				    				sp.result = 0;
				    	}
				    	else {
				    		sp.result = 0;
				    	}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
					needUpdateDiskInfo();
		    	}
		    }
			/**
			 * Payload is "path\r<ignored>\r<seconds>", where seconds may have a fraction: "1600.5"
			 * becomes 1600500 ms. A missing file answers result 0 with error
			 * DOKAN_DRIVE_LETTER_ERROR; otherwise 1, whatever setLastModified returns.
			 */
			private void SetFileTime() {
				if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String[] list = path.split("\r");
				    	if(list != null && list.length == 3) {
				    		String filename = list[0];
				    		filename = findHFSPath(filename);
				    		if(filename == null) {
				    			sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
				    			sp.result = 0;
				    		}
				    		else {
					    		double d = Double.parseDouble(list[2]);
					    		d *= 1000;
					    		File file = new File(filename);
					    		file.setLastModified((long)d);
								sp.error = 0;
								sp.result = 1;
				    		}
				    	}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}
			/**
			 * result is a boolean (1 when the path is a directory) and error is 0 on success,
			 * DOKAN_DRIVER_INSTALL_ERROR otherwise.
			 */
			private void OpenDirectory() {
				if(sp.len > 0) {
					sp.result = 0;					// BOOLEAN
					sp.error = DEF.DOKAN_DRIVER_INSTALL_ERROR;
			    	String path = getPath();
			    	if(path != null) {
			    		path = findHFSPath(path);
		    			if(path != null) {
		    				File f = new File(path);
		    				if(f.isDirectory()) {
		    					sp.result = 1;
		    					sp.error = 0;
		    				}
		    				else {
		    					sp.result = 0;
		    					sp.error = DEF.DOKAN_DRIVER_INSTALL_ERROR;
		    				}
		    			}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}
			/**
			 * The request's result field holds a FileMode_* value; the reply's result is a new
			 * handle from getFileNumber, or 0. CreateNew fails with -183 when the file exists.
			 * Create and Truncate delete an existing file and make it again empty; Truncate on a
			 * missing file keeps result -1 and error DOKAN_MOUNT_ERROR. Open modes return 0 for
			 * directories and a handle for files.
			 */
			private void CreateFile() {
				if(sp.len > 0) {
			    	String path = getPath();
			    	String path2 = findHFSPath(path);
			    	int mode = sp.result;
					sp.result = -1;
					sp.error = DEF.DOKAN_MOUNT_ERROR;
			    	if(path != null) {
			    		boolean error = false;
			    		if (mode == DEF.FileMode_CreateNew) {
					    	if(SDCFileCore.existsFile(path) || SDCFileCore.existsFile(path2)) {
	    						sp.result = 0;
				    			sp.error = -DEF.ERROR_ALREADY_EXISTS;
					    	}
			    			else {
					    		if(SDCFile.writeFile(path, "")) {
									sp.result = getFileNumber();
									sp.error = 0;
					    		}
			    			}
			    		}
			    		else if(mode == DEF.FileMode_Create || mode == DEF.FileMode_Truncate) {
	    					// Truncate begins as an error and is cleared only when a file was
	    					// found and deleted; Create begins clear, so a missing file is simply
	    					// created.
	    					if(mode == DEF.FileMode_Truncate) error = true;
	    					if(SDCFileCore.existsFile(path) && !SDCFileCore.isDirectory(path)) {
	    						if(SDCFileCore.deleteFile(path)) error = false;
	    						else {
	    							error = true;
	    							sp.result = 0;
	    							sp.error = -DEF.ERROR_ALREADY_EXISTS;
	    						}
	    					}
	    					else if(SDCFileCore.existsFile(path2) && !SDCFileCore.isDirectory(path2)) {
	    						if(SDCFileCore.deleteFile(path2)) error = false;
	    						else {
	    							error = true;
	    							sp.result = 0;
	    							sp.error = -DEF.ERROR_ALREADY_EXISTS;
	    						}
	    					}
	    					if(!error) {
	    						if(!SDCFileCore.existsFile(path)) {
						    		if(SDCFile.writeFile(path, "")) {
										sp.result = getFileNumber();
										sp.error = 0;
						    		}
	    						}
	    					}
			    		}
			    		else if(mode == DEF.FileMode_Open || mode == DEF.FileMode_OpenOrCreate || mode == DEF.FileMode_Append) {
			    			if(SDCFileCore.isDirectory(path) || SDCFileCore.isDirectory(path2)) {
			    				sp.result = 0;
				    			sp.error = 0;
			    			}
			    			else if(SDCFileCore.existsFile(path) || SDCFileCore.existsFile(path2)) {
								sp.result = getFileNumber();
								sp.error = 0;
			    			}
			    			else if(mode == DEF.FileMode_OpenOrCreate) {
					    		if(SDCFileCore.existsFile(path) || SDCFileCore.existsFile(path2) || SDCFile.writeFile(path, "")) {
									sp.result = getFileNumber();
									sp.error = 0;
					    		}
			    			}
			    			else {
			    				sp.result = 0;
				    			sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
			    			}
			    		}
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}
			/**
			 * Closes nothing, because handles are only counters. The result field echoes the
			 * request and error reports whether the path was acceptable; disk info is refreshed.
			 */
			private void CloseFile() {
				if(sp.len > 0) {
			    	String path = getPath();
			    	if(path != null) {
			            sp.error = 0;
			    	}
			    	else {
				    	sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
			    	}
					sp.len = 0;
					sp.data = null;
					sendData();
					needUpdateDiskInfo();
				}
			}
			/**
			 * Same listing text as contentsOfDirectoryAtPath, but the reply uses boolean result
			 * and an error status, with DOKAN_ERROR when the path is missing or not a directory.
			 */
			private void FindFiles() {
				if(sp.len > 0) {
			    	String path = getPath();
			    	path = findHFSPath(path);
			    	if(path != null && SDCFileCore.isDirectory(path)) {
			    		mFileMonitor.Add(path);
						boolean isFirst = true;
						StringBuilder sb = new StringBuilder();
						ArrayList<SDCFileItem> fileList = SDCFile.getFileList(path, SDCFile.showHidden);
						for (SDCFileItem fileItem : fileList) {
							if (!isFirst)
								sb.append("/");
							sb.append(fileItem.fileName());
							sb.append("/");
							sb.append((fileItem.isDir()) ? "1" : "0");
							sb.append("/");
							sb.append(fileItem.fileTime() / 1000L);
							sb.append("/");
							sb.append(0);
							sb.append("/");
							sb.append(fileItem.fileSize());
							isFirst = false;
						}
						sp.error = 0;					/* OPERATION ERROR */
						sp.result = 1;					/* BOOLEAN */
						sp.len = sb.length();
						if (sp.len > 0) {
							sp.data = sb.toString().getBytes();
							sp.len = sp.data.length;
						}
						sendData();
			    		return;
			    	}
			    	sp.error = DEF.DOKAN_ERROR;			/* OPERATION ERROR */
					sp.result = 0;					/* BOOLEAN */
					sp.len = 0;
					sp.data = null;
					sendData();
				}
			}
			/**
			 * Payload of the reply is "isDir/mtime-seconds/0/size" without the name; an unresolved
			 * path gives DOKAN_DRIVE_LETTER_ERROR and an empty request DOKAN_MOUNT_ERROR.
			 */
			private void GetFileInformation() {
				if(sp.len > 0) {
			    	String path = getPath();
			    	path = findHFSPath(path);
			    	if(path != null) {
			    		SDCFileItem fileItem = new SDCFileItem(new File(path));
						String info = ((fileItem.isDir())? "1":"0")+ "/" +
								fileItem.fileTime() / 1000L +
								"/0/" +
								fileItem.fileSize();
				        sp.error = 0;
				        sp.result = 1;
				        sp.len = info.length();
				        if(sp.len > 0) {
				        	sp.data = info.getBytes();
				        	sp.len = sp.data.length;
				        }
						sendData();
			    	}
			    	else {
				    	sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
			            sp.result = 0;
			            sp.len = 0;
						sendData();
			    	}
				}
				else {
			    	sp.error = DEF.DOKAN_MOUNT_ERROR;
		            sp.result = 0;
		            sp.len = 0;
					sendData();
				}
			}
			/**
			 * Same format and chunking as readFileAtPath, but result is 1 on success and 0 on
			 * failure, and every failure (bad path, missing file, end of file at once) reports
			 * DOKAN_DRIVE_LETTER_ERROR.
			 */
			private void ReadFile() {
		    	if(sp.len > 0) {
			    	String path = getPath();
			    	if(path != null) {
				    	String offset = lastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	String size = lastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = findHFSPath(path);
				    	if(path != null) {
							int isize = Integer.parseInt(size);
							sp.data = new byte[isize];
							try {
								InputStream in = new FileInputStream(path);
								try {
									in.skip(Long.parseLong(offset));
									int read = 0;
									int len = isize;
									int dlen = len;
									int dr = len/2;
									if( MountService.speedBoosterValue == 3 )
									{
										read = in.read(sp.data, 0, isize);
									}
									else
									{
										if( MountService.speedBoosterValue == 0 )
											dlen = InputBufferSize / 32;
										else if( MountService.speedBoosterValue == 1 )
											dlen = InputBufferSize / 16;
										else if( isize > InputBufferSize / 4 )
											dlen = InputBufferSize / 4;
										while (len > 0) {
											int rd = in.read(sp.data, read, Math.min(dlen, len));
											if (rd < 0 && read == 0) {
												read = rd;
												break;
											}
											if (rd <= 0)
												break;
											read += rd;
											len -= rd;
											if (len > (1024*32) && len > dr)
												MountService.this.sleep(25);
										}
									}
									if(read < 0) {
										sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
										sp.result = 0;
										sp.len = 0;
									}
									else {
										sp.error = 0;
										sp.result = 1;
										sp.len = read;
									}
								} catch (NumberFormatException e0) {
									e0.printStackTrace();
								} catch (IOException e0) {
									e0.printStackTrace();
								}
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} catch (FileNotFoundException e) {
						    	sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
								sp.result = 0;
								sp.len = 0;
								e.printStackTrace();
							}
				    	}
				    	else {
							sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
							sp.result = 0;
							sp.len = 0;
				    	}
			    	}
			    	else {
						sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
						sp.result = 0;
						sp.len = 0;
			    	}
					sendData();
		    	}
			}
			/**
			 * A path that already exists in any letter case is refused with -183; otherwise mkdirs
			 * decides between 1 and DOKAN_ERROR, and a new directory is added to the monitor.
			 */
			private void CreateDirectory() {
				if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String path2 = findHFSPath(path);
			    		if(path2 != null) {
			    			sp.error = -DEF.ERROR_ALREADY_EXISTS;
			    			sp.result = 0;
			    		}
			    		else {
				    		if(SDCFileCore.mkDirsPath(path)) {
				    			mFileMonitor.Add(path);
				    			sp.error = 0;
				    			sp.result = 1;
				    		}
				    		else {
				    			sp.error = DEF.DOKAN_ERROR;
				    			sp.result = 0;
				    		}
			    		}
			    	}
					sp.data = null;
					sp.len = 0;
					sendData();
				}
			}
			/**
			 * Unlike writeFileAtPath, the path is not case-resolved, and RandomAccessFile in "rw"
			 * mode creates a missing file. The reply result is the byte count written and the info
			 * text carries name, isDir, seconds and size.
			 */
			private void WriteFile() {
				if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String offset = lastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	String size = lastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = stringByDeletingLastPathComponent(path);
						int ret = 0;
						int datasize = Integer.parseInt(size);
						sp.data = null;
						sp.len = datasize;
						int received = receiveData();
						if (received > 0) {
							ret = -1;
							RandomAccessFile f;
							try {
								f = new RandomAccessFile(path, "rw");
								ret = -1;
								try {
									f.seek(Long.parseLong(offset));
									f.write(sp.data, 0, received);
									ret = received;
								} catch (Exception ex) {
								}
								try {
									f.close();
								} catch (Exception ex) {
									ret = -1;
								}
							} catch (Exception ex) {
							}
						}
				    	if(ret >= 0) {
				    		SDCFileItem fileItem = new SDCFileItem(new File(path));
							String info = fileItem.fileName()+ "/" +
									((fileItem.isDir())? "1":"0")+ "/" +
									fileItem.fileTime() / 1000L +
									"/0/" +
									fileItem.fileSize();
					        sp.error = 0;
					        sp.result = ret;
					        sp.data = null;
					        sp.len = info.length();
					        if(sp.len > 0) {
					        	sp.data = info.getBytes();
					        	sp.len = sp.data.length;
					        }
				        }
				        else {
					        sp.error = DEF.DOKAN_ERROR;
					        sp.result = -1;
					        sp.data = null;
					        sp.len = 0;
				        }
			    	}
			    	else {
				        sp.error = DEF.DOKAN_ERROR;
				        sp.result = -1;
				        sp.data = null;
				        sp.len = 0;
			    	}
			    	sendData();
				}
			}
			/**
			 * Payload is "src\rdst\rreplace". With replace "1" an existing destination file is
			 * deleted first so the move can take its place; a destination that still resolves
			 * afterwards, in any case, gives -183. Example: "/r/a.txt\r/b.txt\r1" replaces an
			 * existing /b.txt.
			 */
			private void MoveFile() {
				if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String[] list = path.split("\r");
				    	if(list != null && list.length == 3) {
				    		String p_src = list[0];
				    		String p_dst = list[1];
				    		String replace = list[2];
				    		p_dst = stringByAppendingPathComponent(MountService.RootPath, p_dst);
				    		p_src = findHFSPath(p_src);
				    		if(p_src == null) {
		    					sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
				    			sp.result = 0;
				    		}
				    		else {
					    		String p_dst2 = findHFSPath(p_dst);
					    		if(p_dst2 != null) {
					    			if(replace.equals("1")) {
							    		if(SDCFileCore.isFile(p_dst2))
							    			if(SDCFileCore.deleteFile(new File(p_dst2)))
							    				p_dst = p_dst2;
					    			}
					    		}
				    			if(findHFSPath(p_dst) == null) {
						    		if(SDCFileCore.moveFile(new File(p_src), new File(p_dst))) {
						    			sp.error = 0;
						    			sp.result = 1;
						    		}
						    		else {
					    				sp.error = DEF.DOKAN_ERROR;
						    			sp.result = 0;
						    		}
				    			}
				    			else {
					    			sp.error = -DEF.ERROR_ALREADY_EXISTS;
					    			sp.result = 0;
				    			}
				    		}
				    	}
			    	}
		    		else {
				    	sp.error = DEF.DOKAN_ERROR;
		                sp.result = -1;
		    		}
			    	sp.data = null;
					sp.len = 0;
					sendData();
				}
			}
			/**
			 * Only regular files are deleted; a directory gives DOKAN_ERROR and an unresolved path
			 * DOKAN_DRIVE_LETTER_ERROR.
			 */
			private void DeleteFile() {
				if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	path = findHFSPath(path);
			    	if(path != null) {
			    		if(SDCFileCore.isFile(path) && SDCFileCore.deleteFile(new File(path))) {
			    			sp.error = 0;
			    			sp.result = 1;
			    		}
			    		else {
			    			sp.error = DEF.DOKAN_ERROR;
			    			sp.result = 0;
			    		}
			    	}
			    	else {
			    		sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
			    		sp.result = 0;
			    	}
			    	sp.data = null;
					sp.len = 0;
					sendData();
					needUpdateDiskInfo();
				}
			}
			/**
			 * Only directories are deleted; other cases fail as in DeleteFile.
			 */
			private void DeleteDirectory() {
				if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	path = findHFSPath(path);
			    	if(path != null) {
			    		if(SDCFileCore.isDirectory(path) && SDCFileCore.deleteFile(new File(path))) {
			    			sp.error = 0;
			    			sp.result = 1;
			    		}
			    		else {
			    			sp.error = DEF.DOKAN_ERROR;
			    			sp.result = 0;
			    		}
			    	}
			    	else {
			    		sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
			    		sp.result = 0;
			    	}
			    	sp.data = null;
					sp.len = 0;
					sendData();
					needUpdateDiskInfo();
				}
			}
			/**
			 * Payload is "<path>/<length>" and the file is cut to that length; because truncate
			 * only shrinks, a length at or past the end changes nothing.
			 */
			private void SetEndOfFile() {
				if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String len = lastPathComponent(path);
				    	long length = Long.parseLong(len);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = findHFSPath(path);
				    	if(path != null) {
				    		if(truncateFile(path, length)) {
				    			sp.error = 0;
				    			sp.result = 1;
				    		}
				    	}
				    	else {
				    		sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
				    		sp.result = 0;
				    	}
			    	}
			    	else {
				    	sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
		                sp.result = 0;
		    		}
			    	sp.data = null;
					sp.len = 0;
					sendData();
					needUpdateDiskInfo();
				}
			}
			/**
			 * truncateFile is called only when the file is shorter than the requested size; a file
			 * already that large or larger simply reports success.
			 */
			private void SetAllocationSize() {
				if(sp.len > 0) {
					sp.result = -1;
			    	String path = getPath();
			    	if(path != null) {
				    	String len = lastPathComponent(path);
				    	long length = Long.parseLong(len);
				    	path = stringByDeletingLastPathComponent(path);
				    	path = findHFSPath(path);
				    	if(path != null) {
				    		File f = new File(path);
				    		if(f.length() < length) {
					    		if(truncateFile(path, length)) {
					    			sp.error = 0;
					    			sp.result = 1;
					    		}
				    		}
				    		else {
				    			sp.error = 0;
				    			sp.result = 1;
				    		}
				    	}
				    	else {
				    		sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
				    		sp.result = 0;
				    	}
			    	}
			    	else {
				    	sp.error = DEF.DOKAN_DRIVE_LETTER_ERROR;
				    	sp.result = 0;
			    	}
			    	sp.data = null;
					sp.len = 0;
					sendData();
					needUpdateDiskInfo();
				}
			}

			/**
			 * Returns false for ids with no case here, such as finderAttributesAtPath,
			 * contentsAtPath, exchangeDataOfItemAtPath and FileChanged; for those no reply is
			 * written.
			 */
			private boolean cmdReceive() {
			    boolean handled = true;
			    switch (sp.cmd) {
			    case SDFS_CMD.SDFS_CMD_contentsOfDirectoryAtPath:
			    	contentsOfDirectoryAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_openFileAtPath:
			    	openFileAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_releaseFileAtPath:
			    	releaseFileAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_writeFileAtPath:
			    	writeFileAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_readFileAtPath:
			    	readFileAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_createDirectoryAtPath:
			    	createDirectoryAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_createFileAtPath:
			    	createFileAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_moveItemAtPath:
			    	moveItemAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_removeItemAtPath:
			    	removeItemAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_removeDirectoryAtPath:
			    	removeDirectoryAtPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_attributesOfFileSystemForPath:
			    	attributesOfFileSystemForPath();
			    	break;
			    case SDFS_CMD.SDFS_CMD_versionInfo:
			    	versionInfo();
			        break;
			    case SDFS_CMD.SDFS_CMD_didMount:
			    	didMount();
			    	break;
			    case SDFS_CMD.SDFS_CMD_didUnmount:
			    	didUnmount();
					break;
			    case SDFS_CMD.SDFS_CMD_OpenDirectory	:
			    	OpenDirectory();
					break;
			    case SDFS_CMD.SDFS_CMD_CreateFile	:
			    	CreateFile();
					break;
			    case SDFS_CMD.SDFS_CMD_CloseFile		:
			    	CloseFile();
					break;
			    case SDFS_CMD.SDFS_CMD_FindFiles		:
			    	FindFiles();
					break;
			    case SDFS_CMD.SDFS_CMD_GetFileInformation:
			    	GetFileInformation();
					break;
			    case SDFS_CMD.SDFS_CMD_ReadFile		:
			    	ReadFile();
					break;
			    case SDFS_CMD.SDFS_CMD_CreateDirectory:
			    	CreateDirectory();
					break;
			    case SDFS_CMD.SDFS_CMD_WriteFile		:
			    	WriteFile();
					break;
			    case SDFS_CMD.SDFS_CMD_MoveFile		:
			    	MoveFile();
					break;
			    case SDFS_CMD.SDFS_CMD_SetFileTime	:
			    	SetFileTime();
					break;
			    case SDFS_CMD.SDFS_CMD_DeleteFile		:
			    	DeleteFile();
					break;
			    case SDFS_CMD.SDFS_CMD_DeleteDirectory:
			    	DeleteDirectory();
					break;
			    case SDFS_CMD.SDFS_CMD_SetEndOfFile	:
			    	SetEndOfFile();
					break;
			    case SDFS_CMD.SDFS_CMD_SetAllocationSize:
			    	SetAllocationSize();
					break;
			    default:
			    	handled = false;
			        break;
			    }
			    return handled;
			}
		    
			final private char[] _nibbleToHex = {
				'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
			};
			/**
			 * Two lowercase hex digits per byte, high nibble first: {0x0F, 0xA0} gives "0fa0".
			 */
			private String toHex(byte[] code)
			{
				final StringBuilder result = new StringBuilder(code.length * 2);
				for (int i = 0; i < code.length; i++)
				{
					final int b = code[i] & 0xff;
					result.append(_nibbleToHex[b / 16]);
					result.append(_nibbleToHex[b % 16]);
				}
				return result.toString();
			}
			/**
			 * Reads one 16-byte block into bin and returns 16 only when all four words match the
			 * signature. Otherwise it returns the count read: -1 at end of stream (the loop stops)
			 * and 0 when the read throws. A short read is not completed.
			 */
			private int chkSignature() {
				int read = 0;
				int len = SDFS_DATA.sizeOf;
				try {
					read = input.read(sp.bin, 0, len);
					if(read == len) {
						sp.bin2SIG();
						if(sp.isSIG()) { return len; }
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return read;
			}
			/**
			 * Resets the disconnect flags and takes the locks, then serves headers until
			 * interrupted or until the user unmounts. Once mounted, up to 100 end-of-stream reads
			 * about 1 ms apart are allowed before the session is marked as dropped. A clean close
			 * stops the service; a drop leaves it paused for the Wi-Fi receiver to restart it.
			 */
			@Override
			public void run() {
				MountService.IsDisconnectedByError = false;
				MountService.IsNeedRestart = false;
				input = null;
				output = null;
				MountService.this.setWakeLockMode(true);
				try {
					input = new BufferedInputStream(MountServer.this.socket.getInputStream(), InputBufferSize);
					output = new BufferedOutputStream(MountServer.this.socket.getOutputStream(), OutputBufferSize);
					int len = SDFS_DATA.sizeOf;
					int errorcount = 0;
					while ((!Thread.currentThread().isInterrupted()) && (!MountService.IsUserUnmounted)) {
						// With signature mode off, chksig is always a full header length, so the
						// header read below runs straight away.
						int chksig = USESIGNATURE ? chkSignature():len;
						if(chksig == -1) break;
						if(chksig == len) {
							int rlen = input.read(sp.bin, 0, len);
							// a header split over several packets is read whole
							while(rlen > 0 && rlen < len) {
								int read = input.read(sp.bin, rlen, len - rlen);
								if(read < 0) break;
								rlen += read;
							}
							// A full header is decoded and handled; the handler writes its own
							// reply before the next header is read.
							if(rlen == len) {
								sp.bin2var();
								if (!cmdReceive())
									errorcount = 0;
								continue;
							}
							// Before didMount, any short or failed header read ends the session at
							// once.
							if (isMounted) {
								if (rlen == -1) {
									if (++errorcount == 100) {
										IsDisconnectedByError = true;
										if (isMounted && !IsUserUnmounted)
											MountService.IsNeedRestart = true;
										break;
									}
									MountService.this.sleep(1);
								}
							}
							else break;
						}
					}
				} catch (IOException e) {
					MountService.IsDisconnectedByError = true;
					if (isMounted && !IsUserUnmounted)
						MountService.IsNeedRestart = true;
				}
				if(input != null) try { input.close(); } catch (IOException e) { e.printStackTrace(); }
				if(output != null) try { output.close(); } catch (IOException e) { e.printStackTrace(); }
				// A user unmount skips these steps, since didUnmount already handled the UI and
				// the service.
				if(!MountService.IsUserUnmounted) {
					MountService.this.toast(R.string.toast_msg_unmounted);
					MountService.this.callVibrator(false);
					if(MountService.IsDisconnectedByError) {
						MountService.IsNeedRestart = true;
						MountService.this.isMounted = false;
						MountService.this.startNotifications(STATUS_MODE_PAUSED);
						MountService.this.toast(R.string.toast_msg_paused);
					}
					else {
						MountService service = MountService.instance;
						if(service != null) {
							service.stopSelf();
							MountService.instance = null;
						}
						MountService.sendMessage(MSG_DO_UNPLUG);
					}
				}
				MountService.this.setWakeLockMode(false);
			}	
		}

		/**
		 * Accepts exactly one client and returns, leaving that connection to the receiving thread;
		 * tearDown closing the server socket makes a waiting accept throw, which ends this thread.
		 */
		class ServerThread implements Runnable {
			@Override
			public void run() {
				try {
					while (!Thread.currentThread().isInterrupted()) {
						if(socket == null) {
							socket = mServerSocket.accept();
							if(socket != null) {
			    				socket.setSendBufferSize(SocketSendBufferSize);
								socket.setReceiveBufferSize(SocketReceiveBufferSize);
								onConnected();
								return;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Push channel: the client connects to this port (sent in versionInfo) and only receives
	 * messages from sendCmd_2; nothing is read from it.
	 */
	private class MountServer2 {
		ServerSocket mServerSocket = null;
		Thread mThread = null;
		Socket socket = null;
		BufferedOutputStream output = null;
		
		public MountServer2() {
			try {
				mServerSocket = new ServerSocket(0);
				mThread = new Thread(new ServerThread());
				mThread.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		public boolean isCreated() {
			return (mThread != null);
		}
		public int getLocalPort() {
			return mServerSocket.getLocalPort();
		}
		public void onConnected() throws IOException {
			output = new BufferedOutputStream(
					socket.getOutputStream());
		}
		/**
		 * Needs both the accepted socket and its stream. Pushed headers carry SDFS_CMD_SIG and
		 * SDFS_CMD_RLT so the client can tell them from replies; msg is encoded with the platform
		 * default charset, and null sends a header with len 0.
		 */
		public boolean sendCmd_2(short cmd, String msg) {
			if(output == null) return false;
			if(msgSocket == null) return false;
			boolean rlt = false;
			SDFS_DATA sp = SDFS_DATA.make();
			sp.sig = SDFS_CMD.SDFS_CMD_SIG;
			sp.error = 0;					/* OPERATION ERROR */
			sp.result = SDFS_CMD.SDFS_CMD_RLT;
			sp.cmd = cmd;
			if (msg != null) {
				sp.data = msg.getBytes();
				sp.len = sp.data.length;
			} else {
				sp.len = 0;
			}
			sp.var2bin();
			try {
				output.write(sp.bin);
				if (sp.len > 0) {
					output.write(sp.data, 0, sp.len);
				}
				output.flush();
				rlt = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return rlt;
		}
		/**
		 * msgSocket is cleared first, so sendCmd_2 calls made after this return false without
		 * writing.
		 */
		public void tearDown() {
			msgSocket = null;
			if(socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null;
			}
			if(mServerSocket != null) {
				try {
					mServerSocket.close();
				} catch (IOException e) {
				}
				mServerSocket = null;
			}
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
		}
		/**
		 * On a new connection any earlier socket is closed and replaced. msgSocket is set before
		 * onConnected builds the stream, and sendCmd_2 checks the stream as well. The thread
		 * returns after the first connection, so later clients are not accepted.
		 */
		class ServerThread implements Runnable {
			@Override
			public void run() {
				try {
					while (!Thread.currentThread().isInterrupted()) {
						msgSocket = mServerSocket.accept();
						if(msgSocket != null) {
							if(socket != null) {
								try {
									if(socket.isConnected()) socket.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								socket = null;
							}
							socket = msgSocket;
							onConnected();
							return;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
