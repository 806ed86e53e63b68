/*
 * Static helpers for an Android file client: context lookup, logging and toasts, dp and pixel
 * scaling, storage and battery queries, media metadata, URL and path conversion, cache folder
 * layout, unique file naming, and copying server connection fields into and out of Intents. Shared
 * state lives in static fields that initCoreLib fills: it stores the context and content resolver,
 * creates the external cache folders, computes the display scale that VR applies, and records the
 * screen size. Until setContext runs, Context() falls back to the last constructed instance,
 * displayScale stays 1.0 and the screen size stays 0 by 0. getUrl, makeDir and writeFile treat a
 * null KeosServer as local work and otherwise go through KeosHTTP. The network helpers use a URL
 * connection or an Apache HttpClient GET that sends the session id as a JSESSIONID cookie, and
 * they report failure by returning null or false.
 */
package org.caltavio.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.caltavio.keos.cloud.KeosDEF;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.client.KeosHTTP;
import org.caltavio.mounter.R;

/**
 * Although the class extends Context, its helpers are static; the constructor only records the new
 * instance in me so that Context() and ContentResolver() have a fallback when no context was set.
 */
public abstract class SDCCoreLib extends Context {

    /**
     * Last instance built through the constructor; each new instance replaces the one before.
     */
    private static SDCCoreLib me = null;
    /**
     * Context passed to setContext or initCoreLib; Context() and Msg prefer it over me.
     */
    private static Context ct = null;
    /**
     * Optional resolver override; when null, ContentResolver() asks ct, then me.
     */
    private static ContentResolver cr = null;
    /**
     * Public and static, so callers may also assign it directly instead of calling setHandler.
     */
    public static Handler handler = null;
    /**
     * Density the dp and pixel conversions treat as neutral: at density 1.5 both DPFromPixel and
     * PixelFromDP return their input unchanged.
     */
    private static float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
    /**
     * Multiplier used by VR; 1.0 until initCoreLib or setDisplayScale replaces it.
     */
    private static double displayScale = 1.0f;
    
    /**
     * Both dimensions stay 0 until setScreenSize or initCoreLib runs.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static void setHandler(Handler _handler) {
    	handler = _handler;
    }
    public static Handler getHandler() {
    	return handler;
    }
    public SDCCoreLib () {
        me = this;
    }

    /**
     * Returns ct when set, otherwise me, which is null if no instance was ever constructed.
     */
    public static Context Context() {
        return ct!=null ? ct : me;
    }
    public static void setContext(Context _ct) {
        ct = _ct;
    }

    public static void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }
    public static int screenWidth() { return screenWidth; }
    public static int screenHeight() { return screenHeight; }
    
    /**
     * Resolution order is the explicit override, then the stored context's resolver, then the
     * instance's resolver; null only when none of the three exists.
     */
    public static ContentResolver ContentResolver() {
        return (cr!=null ? cr : (ct!=null ? ct.getContentResolver() : (me!=null ? me.getContentResolver() : null) ));
    }
    public static void setContentResolver(ContentResolver _cr) {
        cr = _cr;
    }

    /**
     * SDCFile.DEBUGConsol routes output to standard out as "[tag]msg" for console runs; otherwise
     * it goes to logcat at debug level under the given tag.
     */
    public static void Log(String tag, String msg) {
        if( SDCFile.DEBUGConsol ) {
            System.out.println("[" + tag + "]" + msg);
        }
        else Log.d(tag, msg);
    }
    public static void Log(String msg) {
        if( SDCFile.DEBUGConsol ) {
            System.out.println("[DEBUG_MSG]" + msg);
        }
        else Log.d("[DEBUG_MSG]", msg);
    }
	/**
	 * The int overload converts the number to text with string concatenation before logging under
	 * the fixed "[DEBUG_MSG]" tag.
	 */
	public static void Log(int msg) {
        if( SDCFile.DEBUGConsol ) {
            System.out.println("[DEBUG_MSG]" + msg);
        }
        else Log.d("[DEBUG_MSG]", "" + msg);
	}

    /**
     * Shows a short toast with ct, or me when ct is null; like any Toast it needs a thread with a
     * Looper, usually the main thread.
     */
    public static void Msg(String msg) {
        Toast.makeText(ct==null ? me : ct, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Sleeps about 10 ms before and after building the text, so each call takes at least 20 ms;
     * testThread("w", 3, 5) returns "w : 3,5".
     */
    static public String testThread(String name, int count, int _count) {
        SystemClock.sleep(10);
        String s = name + " : " + count + "," + _count;
        SystemClock.sleep(10);
        return s;
    }

    public static int DPFromPixel(int pixel) {
        return DPFromPixel(pixel, Context());
    }

    /**
     * Divides by the 1.5 reference density and multiplies by the real one: at density 3.0, 100
     * pixels gives (100 / 1.5) * 3.0 = 200, truncated to int.
     */
    public static int DPFromPixel(int pixel, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((pixel/DEFAULT_HDIP_DENSITY_SCALE) * scale);
    }

    public static int PixelFromDP(int DP) {
        return PixelFromDP(DP, Context());
    }

    /**
     * The inverse scaling: at density 3.0, 100 gives (100 / 3.0) * 1.5 = 50; DP is an int but
     * dividing by the float density keeps the fraction until the final cast.
     */
    public static int PixelFromDP(int DP, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((DP/scale) * DEFAULT_HDIP_DENSITY_SCALE);
    }

    /**
     * Uses the platform conversion from dp to pixels with no reference density, so at density 3.0,
     * 10 dp gives 30.0.
     */
    public static float DP2PX(int DP, Resources res) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DP, res.getDisplayMetrics());
    }

    public static void setDisplayScale(double s) {
        displayScale = s;
    }
    public static double getDisplayScale() { return displayScale; }

    /**
     * Scales a size by the stored display scale and truncates: with scale 2.0, VR(30) is 60; with
     * 0.667, VR(30) is 20.
     */
    public static int VR(int d) {
        return (int)(d * displayScale);
    }

    /**
     * Shows each line as its own toast; the external lines are skipped when external storage is
     * not mounted.
     */
    public static void SHOW_MEMORYSIZE() {
        Msg("< MemoryStatus >");
        Msg("Total Internal MemorySize : " + FormatSize( GetTotalInternalMemorySize() ));
        Msg("Available Internal MemorySize : " + FormatSize( GetAvailableInternalMemorySize() ) );
        if( IsExternalMemoryAvailable() ) {
            Msg("Total External MemorySize : " + FormatSize( GetTotalExternalMemorySize() ) );
            Msg("Available External MemorySize : " + FormatSize( GetAvailableExternalMemorySize() ));
        }
    }

    public static boolean IsExternalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Block size and count are stored into long locals before multiplying, so the product uses
     * 64-bit arithmetic and large volumes do not overflow int.
     */
    private static long GetTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    private static long GetAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Returns -1 when external storage is not in the MEDIA_MOUNTED state, so callers can tell a
     * missing card from an empty one.
     */
    private static long GetTotalExternalMemorySize() {
        if ( IsExternalMemoryAvailable() ) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * Same -1 rule as the total size; the free count comes from the blocks available to the app.
     */
    private static long GetAvailableExternalMemorySize() {
        if ( IsExternalMemoryAvailable() ) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * Divides by 1024 at most twice with integer division, so the largest unit is MB and fractions
     * are dropped: 5,368,709,120 bytes becomes 5,242,880 KB, then "5,120MB"; 1,500 bytes becomes
     * "1KB"; under 1024 there is no suffix.
     */
    private static String FormatSize(long size) {
        String suffix = null;

        if( size >= 1024 ) {
            suffix = "KB";
            size /= 1024;

            if( size >= 1024 ) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Inserts a comma every three digits from the right: "5120" has length 4, so the first
        // offset is 1 and the result is "5,120"; a short value like "-1" gets a negative offset
        // and no commas.
        int commaOffset = resultBuffer.length() - 3;
        while( commaOffset > 0 ) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if( suffix != null ) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }


    /**
     * Builds "key:value;" for each extra in the Bundle's key order, for example "a:1;b:null;"; an
     * intent without extras gives an empty string.
     */
    public static String getExtraList(Intent intent) {
        StringBuilder str = new StringBuilder();
        Bundle bundle = intent.getExtras();
        if(bundle != null)
        {
           Set<String> keys = bundle.keySet();
           Iterator<String> it = keys.iterator();
           while (it.hasNext()) {
              String key = it.next();
              str.append(key);
              str.append(":");
              // Appending the raw object uses its toString, and a null value is written as "null".
              str.append(bundle.get(key));
              str.append(";");
           }
        }  
        return str.toString();
    }  
    

    /**
     * Decodes through SDCThumbnail, then resizes and rotates with SDCImage; returns null when the
     * decode yields nothing, and the resize and rotation steps run only on a decoded bitmap.
     */
    public static Bitmap loadBitmap(String imageFilePath, int maximagesize) {
    	Bitmap bm = null;

    	SDCThumbnail thumb = new SDCThumbnail(maximagesize);
        bm = thumb.decodeFile(imageFilePath);
        if( bm!=null ) {
	        SDCImage sdcimage = new SDCImage();
			bm = sdcimage.resize(bm, maximagesize);
	 		// Rotation is read from the file path, and the extra rotate step is skipped when it is
	 		// 0.
	 		int rot = sdcimage.necessaryRotation(imageFilePath);
	 		if( rot!=0 )
	 			bm = sdcimage.rotate(bm, rot);
        }

    	return bm;
    }
    

    /**
     * The extension comes from the URL text alone and the type from the platform's extension
     * table; null means no type is known.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * The order matters: setContext must come before PixelFromDP(100), because that overload reads
     * the density through Context().
     */
    public static void initCoreLib(Context _ct, WindowManager wm) {
        setContext(_ct);
        setContentResolver(_ct.getContentResolver());
        // Both cache folders are created only when missing, so repeated calls leave existing
        // content in place.
        String ecache = SDCFile.getExternalCachePath();
        if (!SDCFile.existsDir(ecache)) SDCFile.makeDirs(ecache);
        ecache = SDCFile.getExternalThumbnailsCachePath();
        if (!SDCFile.existsDir(ecache)) SDCFile.makeDirs(ecache);

        // The local displayScale hides the static field of the same name; the value reaches the
        // field only through setDisplayScale. At density 3.0, PixelFromDP(100) is 50 and the scale
        // is 2.0; at 1.5 it is 1.0; at 1.0 it is 150 and the scale is about 0.667.
        double displayScale = (double)100/(double)PixelFromDP(100);//DisplayScale
        setDisplayScale(displayScale);

        // Width and height come from the default display as reported at this moment, so a later
        // rotation is not reflected unless setScreenSize is called again.
        Display display = wm.getDefaultDisplay();
        setScreenSize(display.getWidth(), display.getHeight());
    }


    public static boolean isPowerConnected(Context context) {
        // Registering a null receiver returns the current sticky battery broadcast without
        // subscribing to later changes.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Only AC or USB count as connected; any other plug value, or -1 when the extra is
        // missing, returns false.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
    }

    public static int getBatteryLevel(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Returns the raw level extra, not divided by EXTRA_SCALE, or -1 when the broadcast lacks
        // it.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }


    /**
     * Passing -1 selects the embedded picture branch of the two-argument overload, so this returns
     * cover art rather than a decoded video frame.
     */
    public static Bitmap getVideoFrame(String dataSource) {
        return getVideoFrame(dataSource, -1);
    }
    public static long getMediaDuration(String dataSource) {
        return getMediaDuration(dataSource, null);
    }
    /**
     * Returns the duration in milliseconds, or -1 when anything in the read throws.
     */
    public static long getMediaDuration(String dataSource, KeosServer keosServer) {
        long duration = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            // The data source is set only when keosServer is null.
            if( keosServer==null ) retriever.setDataSource(dataSource);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives parseLong(null), whose NumberFormatException is an
            // IllegalArgumentException and so lands in the first catch, leaving -1.
            duration = Long.parseLong(durationText);
        }
        catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // failed to read the duration from the audio or video
        catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        finally {
            // release always runs. Its own failures (IOException on newer SDKs) are swallowed so
            // they cannot replace the result being returned.
            try {
                retriever.release();
            }
            catch(Exception ex) {
            }
        }

        return duration;
    }


    /**
     * Returns null when the source cannot be opened, has no picture, or cannot be decoded; release
     * runs in every case.
     */
    public static Bitmap getVideoFrame(String dataSource, long timeUs) {
        Bitmap bm = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(dataSource);
            // A negative time asks for the picture embedded in the file, such as album art, and
            // decodes its bytes; any other value is a position in microseconds for getFrameAtTime.
            if( timeUs<0 ) {
                byte[] b = retriever.getEmbeddedPicture();
                if( b!=null ) {
                    bm = BitmapFactory.decodeByteArray(b, 0, b.length);
                }
            }
            else {
                // getFrameAtTime returns a frame near the requested time, not necessarily exactly
                // at it.
                bm = retriever.getFrameAtTime(timeUs);
            }
        }
        catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // failed to get the thumbnail from the audio or video
        catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                retriever.release();
            }
            catch(Exception ex) {
            }
        }

        return bm;
    }


    /**
     * First takes the size of the frame at time 0; only when that gives a zero width or height
     * does it read the size from the container metadata.
     */
    public static Point getVideoSize(String dataSource) {
        Point p = new Point();
        Bitmap bm = getVideoFrame(dataSource, 0);
        if( bm!=null ) {
            p.x = bm.getWidth();
            p.y = bm.getHeight();
        }

        // The Point starts at 0,0, so a failed frame grab always triggers the metadata branch, and
        // a failed metadata read leaves the size at zero.
        if( p.x==0 || p.y==0 ) {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            try {
                metaRetriever.setDataSource(dataSource);
                String width;
                String height;
                // From SDK 11 on, the width key is read into width; below it, the height key is
                // read into width and the width key into height.
                if( Build.VERSION.SDK_INT >= 11 ) {
                    width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                }
                else {
                    width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                }

                // If width parses but height is missing, parseInt throws after p.x is already set,
                // so the result can hold a width with a zero height.
                p.x = Integer.parseInt(width);
                p.y = Integer.parseInt(height);
            }
            catch(IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            // failed to read the size from the video
            catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            finally {
                try {
                    metaRetriever.release();
                }
                catch(Exception ex) {
                }
            }
        }
        return p;
    }


    /**
     * A new Random is created per call; the result lies in 0 to max - 1, and a max of 0 or less
     * makes nextInt throw IllegalArgumentException.
     */
    public static int randomBox(int max) {
        Random rand = new Random();
        return rand.nextInt(max);
    }


    /**
     * Icon numbers 0 to 7 each select a pair of drawables passed to KeosDEF.getRR; any other
     * number keeps the initial pair, which matches case 0.
     */
    public static int getSeverIconNumberToRedID(int iconNumber) {
        int resID = KeosDEF.getRR(R.drawable.disk_icon_256_on, R.drawable.ic_status);
        switch(iconNumber) {
            case 0x00:        resID = KeosDEF.getRR(R.drawable.disk_icon_256_on, R.drawable.ic_status);         break;
            case 0x01:        resID = KeosDEF.getRR(R.drawable.disk_mounter_en, R.drawable.ic_status_0);        break;
            case 0x02:        resID = KeosDEF.getRR(R.drawable.disk_mounter_jp, R.drawable.ic_status_1);        break;
            case 0x03:        resID = KeosDEF.getRR(R.drawable.disk_mounter_ko, R.drawable.ic_tab);         break;

            case 0x04:        resID = KeosDEF.getRR(R.drawable.disk_mounter_phone, R.drawable.ic_wifi_0);          break;
            case 0x05:        resID = KeosDEF.getRR(R.drawable.drive_s, R.drawable.ic_wifi_1);          break;
            case 0x06:        resID = KeosDEF.getRR(R.drawable.facebook_64, R.drawable.ic_wifi_2);          break;
            case 0x07:        resID = KeosDEF.getRR(R.drawable.home_64, R.drawable.imac);          break;
        }
        return resID;
    }


    /**
     * Matches the root name exactly and case-sensitively against eleven fixed names and returns
     * the localized label; an unknown name returns an empty string.
     */
    public static String getRootnameToDispName(String rootname) {
        final Context context = Context();

        // Each branch hands KeosDEF.getRR a string id from this app's R and one from
        // org.caltavio.R, and the resource it returns is looked up in the current context.
        if( rootname.equals("folder") )            return context.getResources().getString(KeosDEF.getRR(R.string.provider_folder_name, org.caltavio.R.string.provider_folder_name));
        else if( rootname.equals("album") )        return context.getResources().getString(KeosDEF.getRR(R.string.provider_photo_name, org.caltavio.R.string.provider_photo_name));
        else if( rootname.equals("note") )         return context.getResources().getString(KeosDEF.getRR(R.string.provider_note_name, org.caltavio.R.string.provider_note_name));
        else if( rootname.equals("mail") )         return context.getResources().getString(KeosDEF.getRR(R.string.provider_mail_name, org.caltavio.R.string.provider_mail_name));
        else if( rootname.equals("rssr") )         return context.getResources().getString(KeosDEF.getRR(R.string.provider_rssr_name, org.caltavio.R.string.provider_rssr_name));
        else if( rootname.equals("link") )         return context.getResources().getString(KeosDEF.getRR(R.string.provider_link_name, org.caltavio.R.string.provider_link_name));
        else if( rootname.equals("blog") )         return context.getResources().getString(KeosDEF.getRR(R.string.provider_blog_name, org.caltavio.R.string.provider_blog_name));
        else if( rootname.equals("sns") )          return context.getResources().getString(KeosDEF.getRR(R.string.provider_sns_name, org.caltavio.R.string.provider_sns_name));
        else if( rootname.equals("news") )         return context.getResources().getString(KeosDEF.getRR(R.string.provider_news_name, org.caltavio.R.string.provider_news_name));
        else if( rootname.equals("search") )       return context.getResources().getString(KeosDEF.getRR(R.string.provider_search_name, org.caltavio.R.string.provider_search_name));
        else if( rootname.equals("trash") )        return context.getResources().getString(KeosDEF.getRR(R.string.provider_trash_name, org.caltavio.R.string.provider_trash_name));
        else return "";
    }


    /**
     * Text with "://" after the first character is treated as a URL and returned unchanged;
     * anything else is a local path when keosServer is null or a server path otherwise.
     */
    public static String getUrl(String openPath, String mode, KeosServer keosServer) {
        if( openPath.indexOf("://")<=0 ) {
            // Local paths only have spaces escaped to %20; no other character is escaped. The
            // server branch asks KeosHTTP for a download URL built from the path and mode.
            openPath = keosServer==null ? ("file://" + openPath.replace(" ", "%20")) : KeosHTTP.getServerDownloadUrl(keosServer, openPath, mode);
            openPath = openPath.replace("///", "//");
        }
        return openPath;
    }

    public static String getUrl(String openPath, KeosServer keosServer) {
        return getUrl(openPath, null, keosServer);
    }

    public static String getUrl(String openPath) {
        return getUrl(openPath, null, null);
    }


    /**
     * Strips a file scheme in lower or upper case, makes sure the result begins with "/", and
     * decodes only %20 back to a space; a null path gives an empty string.
     */
    public static String getFileUrlToPath(String path) {
        if( path==null ) return "";
        else if( path.startsWith("file://") || path.startsWith("FILE://") ) {
            path = path.substring(7);
            if( !path.startsWith("/") ) path = "/"+path;
        }
        else if( path.startsWith("file:/") || path.startsWith("FILE:/") ) {
            path = path.substring(6);
            if( !path.startsWith("/") ) path = "/"+path;
        }
        return path.replace("%20", " ");
    }
    

    public static String getFileUrlToPath(Uri uri) {
        if( uri==null ) return "";
        return getFileUrlToPath(uri.toString());
    }


    /**
     * Opens the URL's content as a stream and builds a Drawable from it; try-with-resources closes
     * the stream, and any exception, including a non-stream content type, yields null.
     */
    public static Drawable loadImageFromURL(String url, String srcName) {
        Drawable drawable = null;
        try (InputStream is = (InputStream) new URL(url).getContent()) {
            drawable = Drawable.createFromStream(is, srcName);
        } catch (Exception e) {
        }
        return drawable;
    }


    /**
     * Connects, decodes the buffered response into a Bitmap, and returns null on an IOException or
     * when the data is not an image.
     */
    public static Bitmap getImageBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (IOException e) {
        }
        return bm;
    }


    /**
     * Returns null when the request fails, when the status is anything but 200, or when the body
     * cannot be read or decoded.
     */
    public static Bitmap downloadBitmap(String url, String ssid) {
    	Bitmap bitmap = null;
		HttpUriRequest request = new HttpGet(url); 
    	request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
    	// The session id travels as a JSESSIONID cookie, so the server treats the request as part
    	// of that session.
    	request.setHeader("Cookie", "JSESSIONID=" + ssid);
    	 
    	HttpClient client = new DefaultHttpClient(); 
    	HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e1) {
			response = null;
			e1.printStackTrace();
		} catch (IOException e1) {
			response = null;
			e1.printStackTrace();
		}
        if( response != null ) { 
            final StatusLine statusLine = response.getStatusLine(); 
 
            if (statusLine.getStatusCode() == HttpStatus.SC_OK ) {
                final HttpEntity entity = response.getEntity(); 
                try {
                	byte[] bytes = EntityUtils.toByteArray(entity);
                	bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (IOException e) {
					bitmap = null;
					e.printStackTrace();
				}
			}
		}
		return bitmap;
    }
    
    
    /**
     * Streams a 200 response body to the given file and returns true only after the whole body is
     * copied; otherwise it returns false.
     */
    public static boolean saveFileFromUrl(String filename, String url, String ssid) {
    	boolean saved = false;
		HttpUriRequest request = new HttpGet(url); 
    	request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
    	request.setHeader("Cookie", "JSESSIONID=" + ssid); 
    	HttpClient client = new DefaultHttpClient(); 
    	HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			response = null;
			e.printStackTrace();
		} catch (IOException e) {
			response = null;
			e.printStackTrace();
		}
        if( response != null ) { 
            final StatusLine statusLine = response.getStatusLine(); 
            if (statusLine.getStatusCode() == HttpStatus.SC_OK ) {
            	InputStream InStream = null;
				try { InStream = response.getEntity().getContent(); } 
				catch (IllegalStateException e1) { InStream = null; e1.printStackTrace(); } 
            	catch (IOException e1)			 { InStream = null; e1.printStackTrace(); }
				if( InStream != null ) {
					FileOutputStream file = null;
					try { file = new FileOutputStream(new File(filename)); } catch (FileNotFoundException e) { file = null; e.printStackTrace(); }
					if( file != null ) {
						// Copies in 1024-byte chunks; a read returns -1 at the end of the stream,
						// which ends the loop.
						byte[] buffer = new byte[1024];
						int len;
						try {
							while((len = InStream.read(buffer)) > 0) {
								file.write(buffer, 0, len);
							}
							// the whole stream was copied
							saved = true;
						} catch (IOException e) { e.printStackTrace(); }
						try {
							file.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try { InStream.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
		}
        // Any file at this path is removed whenever saved is false, including one that existed before
        // this call and was never opened.
        if( !saved && SDCFile.existsFile(filename) ) 
        	SDCFile.deleteFile(filename);
        return saved;
    }


    /**
     * Every app folder below sits under the external storage root as a hidden folder named "."
     * plus the given name, or plus SDCDefined.defined.CACHE_NAME when name is null.
     */
    public static String getHomePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * With name "app" this is "<home>/.app/.temp"; the folder is not created here.
     */
    public static String getTempPath(String name) {
        String s = name==null ? SDCDefined.defined.CACHE_NAME : name;
        return getHomePath() + "/." + s + "/.temp";
    }

    public static String getUploadPath(String name) {
        String s = name==null ? SDCDefined.defined.CACHE_NAME : name;
        return getHomePath() + "/." + s + "/.upload";
    }
    public static String getUploadPath() { return getUploadPath(null); }

    public static String getCachePath(String name) {
        String s = name==null ? SDCDefined.defined.CACHE_NAME : name;
        return getHomePath() + "/." + s + "/.cache";
    }
    public static String getCachePath() { return getCachePath(null); }

    /**
     * Creates the cache folder when missing, and replaces a plain file that occupies the path with
     * a folder; returns true when a folder was already there.
     */
    public static boolean makeCachePath(String name) {
        String path = getCachePath(name);
        if( !SDCFileCore.isExists(path) ) {
            return SDCFileCore.makeDirs(path);
        }
        else {
            // A path that exists but is not a folder is deleted first, because makeDirs cannot
            // create a folder over a file.
            if( !SDCFileCore.isDirectory(path) ) {
                SDCFileCore.deleteFile(path);
                return SDCFileCore.makeDirs(path);
            }
        }
        return true;
    }
    public static boolean makeCachePath() { return makeCachePath(null); }
    
    /**
     * Removes what lies inside the cache folder through SDCFile.deleteSubFiles while leaving the
     * folder path itself to that call.
     */
    public static void clearCachePath(String name){
        SDCFile.deleteSubFiles(new File(getCachePath(name)));
    }
    public static void clearCachePath(){clearCachePath(null);}

	/**
	 * The order folder sits beside .cache, .temp and .upload under the same hidden app folder.
	 */
	public static String getUccOrderPath(String name) {
        String s = name==null ? SDCDefined.defined.CACHE_NAME : name;
		return getHomePath() + "/." + s + "/.ucc";
	}
	public static String getUccOrderPath() { return getUccOrderPath(null); }
    /**
     * The order list is a hidden file named .orderlist inside the order folder.
     */
    public static String getUccOrderListFilePath(String name) {
    	return getUccOrderPath(name) + "/.orderlist";
    }
    public static String getUccOrderListFilePath() {
    	return getUccOrderListFilePath(null);
    }
    /**
     * The title image is a hidden file named .title.png inside the order folder.
     */
    public static String getUccOrderTitleImageFilePath(String name) {
    	return getUccOrderPath(name) + "/.title.png";
    }
    public static String getUccOrderTitleImageFilePath() {
    	return getUccOrderTitleImageFilePath(null);
    }
	/**
	 * Same create-or-replace logic as makeCachePath, applied to the order folder.
	 */
	public static boolean makeUccOrderPath(String name) {
		String path = getUccOrderPath(name);
        if( !SDCFileCore.isExists(path) ) {
            return SDCFileCore.makeDirs(path);
        }
        else {
            if( !SDCFileCore.isDirectory(path) ) {
                SDCFileCore.deleteFile(path);
                return SDCFileCore.makeDirs(path);
            }
        }
        return true;
    }
    public static boolean makeUccOrderPath() { return makeUccOrderPath(null); }


    /**
     * Returns the first name not taken as a file: the original, then name plus prefix plus a
     * counter before the extension; with "/d/a.txt" and "/d/a-1.txt" present and prefix "-", the
     * result is "/d/a-2.txt".
     */
    public static String getNewFileNameAtAbsolutePathEx(String filepath, String prefix) {
        String filename;
        String pathname = SDCFile.getPathName(filepath);
        String testname = SDCFile.getFileNameNoExt(filepath);
        String testext = SDCFile.getFileExt(filepath);

        // Counters run from 1 to 9999 after the unsuffixed try; if all are taken, the original
        // path is returned even though it exists.
        for(int i = 0; i < 10000; i++) {
            // Without an extension the counter goes at the very end, so "/d/a" becomes "/d/a-1"
            // rather than gaining a dot.
            if( testext.equals("") ) {
                if( i > 0 )
                    filename = pathname + "/" + testname + prefix + i;
                else filename = pathname + "/" + testname;
                if( !SDCFile.existsFile(filename) ) return filename;
            }
            else {
                if( i > 0 )
                    filename = pathname + "/" + testname + prefix + i + "." + testext;
                else
                    filename = pathname + "/" + testname + "." + testext;
                if( !SDCFile.existsFile(filename) ) return filename;
            }
        }
        return filepath;
    }
    public static String getNewFileNameAtAbsolutePath(String filepath) { return getNewFileNameAtAbsolutePathEx(filepath, "-"); }


    /**
     * Creates the temp folder and returns a free name inside it; no file is created, so two calls
     * before either file is written can return the same path.
     */
    public static String getTempFilePath(String name, String filename) {
        String str = getTempPath(name);
        createFolder(str);
        return getNewFileNameAtAbsolutePath(str + "/" + filename);
    }
    public static String getTempFilePath(String filename) { return getTempFilePath(null, filename); }

    /**
     * Same as getTempFilePath but inside the upload folder, with the same unreserved-name rule.
     */
    public static String getUploadFilePath(String name, String filename) {
        String str = getUploadPath(name);
        createFolder(str);
        return getNewFileNameAtAbsolutePath(str + "/" + filename);
    }
    public static String getUploadFilePath(String filename) { return getUploadFilePath(null, filename); }


    public static boolean createFolder(String path) {
        return SDCFile.mkDirsPath(path);
    }


    /**
     * Mirrors a server file into the cache as <cache>/.fsweb.<serverAddress>/<userID>/<rootname or
     * fseq>/<folder>/<name>, creates the parent folders, and returns null if they cannot be made.
     */
    public static String makeSyncCacheFilePath(KeosServer keosServer, String openFilePath, String fseq, String name) {
        String openPath = SDCFile.getPathName(openFilePath);
        String openName = SDCFile.getFileName(openFilePath);
        // A non-null fseq takes the place of the root name in the path, so the same file under
        // different sequences gets separate cache entries.
        if( fseq==null )
            openPath = getCachePath(name) + "/.fsweb." + keosServer.info.serverAddress + "/" + keosServer.info.userID + "/" + keosServer.info.rootname + "/" + openPath;
        else
            openPath = getCachePath(name) + "/.fsweb." + keosServer.info.serverAddress + "/" + keosServer.info.userID + "/" + fseq + "/" + openPath;
        // String.replace removes doubled slashes made by joining parts that already end or start
        // with "/"; a run of three slashes leaves two, since matches do not overlap.
        openPath = openPath.replace("//", "/");
        openPath += "/" + openName;
        openPath = openPath.replace("//", "/");
        if( !SDCFileCore.existsDir(SDCFile.getPathName(openPath)) ) {
            if( !SDCFileCore.makeDirs(SDCFile.getPathName(openPath)) ) return null;
        }
        return openPath;
    }
    public static String makeSyncCacheFilePath(KeosServer keosServer, String openFilePath, String fseq) {
        return makeSyncCacheFilePath(keosServer, openFilePath, fseq, null);
    }
    public static String makeSyncCacheFilePath(KeosServer keosServer, String openFilePath) {
        return makeSyncCacheFilePath(keosServer, openFilePath, null, null);
    }


    /**
     * Locally this creates one folder; for a server it sends a mkdir request and reads the reply
     * as "/"-separated fields.
     */
    public static boolean makeDir(KeosServer keosServer, String pathname) {
        boolean made = false;
        if( keosServer==null )
            made = SDCFile.makeDir(pathname);
        else {
            String path = SDCFile.getPathName(pathname);
            String name = SDCFile.getFileName(pathname);
            String response = KeosHTTP.sendGetFileListEx2(keosServer, "mkdir", path, name, "", "&mode=1");
            String[] files = response.split("/");
            // Success needs at least three fields and ":D:" in the third after its first
            // character: for a reply "x/y/name:D:..." the third field is "name:D:..." and the
            // result is true.
            if( files.length>2 ) {
                made = files[2].indexOf(":D:")>0;
            }
        }
        return made;
    }

    /**
     * Locally this writes the text to the file; for a server it sends a mkfile request carrying
     * the text.
     */
    public static boolean writeFile(KeosServer keosServer, String pathname, String str) {
        boolean written = false;
        if( keosServer==null )
            written = SDCFile.writeFile(pathname, str);
        else {
            String path = SDCFile.getPathName(pathname);
            String name = SDCFile.getFileName(pathname);
            String response = KeosHTTP.sendGetFileListEx2(keosServer, "mkfile", path, name, str, "&mode=1");
            String[] files = response.split("/");
            if( files.length>2 ) {
                // Success means ":L" appears in the third field after its first character; fewer
                // than three fields means false.
                written = files[2].indexOf(":L")>0;
            }
        }
        return written;
    }


    /**
     * Linear search comparing the bare file name exactly; returns the first match, or null when no
     * item matches.
     */
    public static SDCFileItem getFileItem(ArrayList<SDCFileItem> fileList, String filename) {
        for(int i = 0; i < fileList.size(); i++) {
            SDCFileItem fileItem = fileList.get(i);
            if( filename.equals(fileItem.fileName()) ) return fileItem;
        }
        return null;
    }

    /**
     * Appends prefix plus "(n)" after the whole name, extension included, so "a.txt" with prefix
     * "-" becomes "a.txt-(1)"; only the name, not the folder, is checked against the list.
     */
    public static String getCopyFileName3(ArrayList<SDCFileItem> fileList, String filename, String prefix) {
        String path = SDCFile.getPathName(filename);
        String name = SDCFile.getFileName(filename);
        for(int i = 0; ; i++) {
            String n = name;
            // Each counter gives a different name and the list is finite, so a free name turns up
            // within the list's size plus one tries.
            if( i!=0 ) n += prefix + "(" + Integer.toString(i) + ")";
            if( getFileItem(fileList, n)==null ) {
                return path.length()>0 ? path + "/" + n : n;
            }
        }
    }

    /**
     * Puts the counter before the extension: with "a.txt" and "a-(1).txt" listed and prefix "-",
     * the result is "a-(2).txt"; a name without extension gets no dot.
     */
    public static String getCopyFileName2(ArrayList<SDCFileItem> fileList, String filename, String prefix) {
        String path = SDCFile.getPathName(filename);
        String name = SDCFile.getFileNameNoExt(filename);
        String ext = SDCFile.getFileExt(filename);
        for(int i = 0; ; i++) {
            String n = name;
            if( i!=0 ) n += prefix + "(" + Integer.toString(i) + ")";
            if( ext.length()>0 ) n += "." + ext;
            if( getFileItem(fileList, n)==null ) {
                return path.length()>0 ? path + "/" + n : n;
            }
        }
    }

    /**
     * Strips the last prefix-and-number marker before numbering again, so copying "a-(1).txt" does
     * not give "a-(1)-(1).txt".
     */
    public static String getCopyFileName(ArrayList<SDCFileItem> fileList, String filename, String prefix) {
        String path = SDCFile.getPathName(filename);
        String name = SDCFile.getFileName(filename);
        // Trace with "a-(1).txt" and prefix "-": the marker is at 1, the text after ")" is ".txt",
        // and "a.txt" goes to getCopyFileName2, which returns the next free name in the
        // "a-(n).txt" series.
        int pos1 = name.lastIndexOf(prefix + "(");
        if( pos1>=0 ) {
            String name1 = name.substring(0, pos1);
            String name2 = name.substring(pos1);
            int pos2 = name2.indexOf(")");
            if( pos2>=0 ) {
                name2 = name2.substring(pos2+1);
            }
            // The path and stripped name are always rejoined with "/" before getCopyFileName2
            // splits them again.
            filename = path + "/" + name1 + name2;
        }
        return getCopyFileName2(fileList, filename, prefix);
    }


    /**
     * True when at least one activity can handle the bare action; MATCH_DEFAULT_ONLY counts only
     * activities that accept the default category, as startActivity requires.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * An item is read-only when its "opt" string contains the "::R:" marker anywhere; a missing
     * opt counts as writable.
     */
    public static boolean isReadOnly(SDCFileItem fileItem) {
        String opt = fileItem.getStringObject("opt");
        return opt!=null && opt.indexOf("::R:")>=0;
    }


    /**
     * Returns null for null input; otherwise the same drawable object is tinted in place and
     * returned.
     */
    public static Drawable convertDrawableToGrayScale(Drawable drawable) {
        Drawable res;
        if( drawable == null ) res = null;
        else {
            // mutate gives the drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource.
            res = drawable.mutate();
            // SRC_IN keeps each pixel's alpha and replaces its color with gray, giving a flat gray
            // silhouette rather than a luminance grayscale.
            res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        return res;
    }


    /**
     * Writes the server's connection fields into the intent for another component to read back
     * with getExtras.
     */
    public static void putExtras(Intent intent, KeosServer keosServer) {
        putExtras(intent, keosServer, false);
    }
    public static void putExtras(Intent intent, KeosServer keosServer, boolean isShared) {
        intent.putExtra("serverAddress", keosServer.info.serverAddress);
        intent.putExtra("userID", keosServer.info.userID);
        intent.putExtra("userPW", keosServer.info.userPW);
        intent.putExtra("ssid", keosServer.info.ssid);
        intent.putExtra("userName", keosServer.info.userName);
        intent.putExtra("userDiv", keosServer.info.userDiv);
        intent.putExtra("serverType", keosServer.info.serverType);
        intent.putExtra("serverIconNumber", keosServer.info.serverIconNumber);
        intent.putExtra("serverFilePath", keosServer.info.serverFilePath);
        intent.putExtra("rootname", keosServer.info.rootname);
        // The isSharedFolder key carries the isShared argument, while isSharedFolder_pView carries
        // info.isSharedFolder.
        intent.putExtra("isSharedFolder", isShared);
        intent.putExtra("isSharedFolder_pView", keosServer.info.isSharedFolder);
        intent.putExtra("isReadOnly", keosServer.info.isReadOnly);
        intent.putExtra("funcconfig", keosServer.info.funcconfig);
        intent.putExtra("isGlobalFE", keosServer.info.isGlobalFE);
    }


    /**
     * Each key is read into the info field of the same name, so the keys here and in putExtras
     * must stay identical for a round trip to work.
     */
    public static void getExtras(Intent intent, KeosServer keosServer) {
        keosServer.info.serverAddress = intent.getStringExtra("serverAddress");
        keosServer.info.userID = intent.getStringExtra("userID");
        keosServer.info.userPW = intent.getStringExtra("userPW");
        keosServer.info.ssid = intent.getStringExtra("ssid");
        keosServer.info.userName = intent.getStringExtra("userName");
        keosServer.info.userDiv = intent.getStringExtra("userDiv");
        // Missing extras fall back to defaults: 256 for serverType, 0 for the icon number, false
        // for the booleans, and null for the strings.
        keosServer.info.serverType = intent.getIntExtra("serverType", 256);		// Server Type
        keosServer.info.serverIconNumber = intent.getIntExtra("serverIconNumber", 0);        				// Server IconNumber
        keosServer.info.serverFilePath = intent.getStringExtra("serverFilePath");
        keosServer.info.rootname = intent.getStringExtra("rootname");
        keosServer.info.isSharedFolder = intent.getBooleanExtra("isSharedFolder", false);
        keosServer.info.isSharedFolder_pView = intent.getBooleanExtra("isSharedFolder_pView", false);
        keosServer.info.isReadOnly = intent.getBooleanExtra("isReadOnly", false);
        keosServer.info.funcconfig = intent.getStringExtra("funcconfig");
        keosServer.info.isGlobalFE = intent.getBooleanExtra("isGlobalFE", false);
    }


    /**
     * Trims surrounding whitespace, turns \ / : + " ' ; and * into underscores, and drops CR, LF
     * and tab anywhere: " a/b:c.txt " becomes "a_b_c.txt"; a null name throws
     * NullPointerException.
     */
    public static String cnvSafetyFileName(String filename) {
        return filename.trim().replace("\\", "_").replace("/", "_").replace(":", "_").replace("+", "_").replace("\"", "_").replace("'", "_").replace(";", "_").replace("*", "_").replace("\r", "").replace("\n", "").replace("\t", "");
    }
}
