/*
 * Shows a nine-page swipeable help screen: a ViewPager holds the inflated page layouts and a row
 * of indicator images marks the current page. Selecting a page, or opening the screen at page 0,
 * runs setPageIndicator. That method fills in the page's content when it is needed (version text,
 * language-specific screenshots, a storage and network report with a mail button, and link icons)
 * and then repaints the indicators. The started flag, set in onStart and cleared in onStop,
 * decides whether alert dialogs are shown. The back key is routed through MountService, so the
 * screen can refuse to close, or can send the user home while a disk is mounted.
 */
package org.caltavio.mounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.caltavio.cloud.MountService;
import org.caltavio.core.SDCDefined;
import org.caltavio.core.SDCFileSort;

public class HelpActivity extends Activity {

    private ViewPager mPager;

    /**
     * True only between onStart and onStop; alert reads it so that no dialog is shown while the
     * activity is stopped.
     */
    private boolean isStartedActivity = false;

    private TextView caltaVioMounterVersionText;
    private ImageView visitHomePage, visitFacebook, visitYoutube, visitReview;
    private TextView visitHomePageText, visitFacebookText, visitYoutubeText, visitReviewText;
    /**
     * One indicator image per page, indexed by page position; filled in onCreate and repainted by
     * setPageIndicator.
     */
    private ImageView[] helpPageIndicator;
    /**
     * Page count shared by the indicator array, the adapter's getCount and the indicator loop; it
     * must match the nine indicator ids and the nine layouts the adapter inflates.
     */
    private static int helpPageCount = 9;
    /**
     * Looked up each time page 7 is set up; its click listener builds the support mail.
     */
    private Button help_page_7_mailButton = null;

    @Override
    public void onStart() {
        super.onStart();
        isStartedActivity = true;
    }

    @Override
    public void onStop() {
        isStartedActivity = false;
        super.onStop();
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    private void openWeb(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Writes the app name and version into page 0. When the page's text view cannot be found yet,
     * it schedules itself again, so it keeps retrying every 300 ms until the view exists.
     */
    private void initPage0() {
        caltaVioMounterVersionText = (TextView) findViewById(R.id.caltaVioMounterVersionText);
        if (caltaVioMounterVersionText != null) {
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pInfo != null) {
                String version = pInfo.versionName;
                // Matches only when ".pro" appears after the first character of the package name;
                // a version of "2.1" then shows as "V2.1 (PRO)".
                if (SDCDefined.defined.PKGNAME.indexOf(".pro") > 0)
                    version = version + " (PRO)";
                caltaVioMounterVersionText.setText(getString(R.string.help_page_smartdiskmounter)
                        + "\nV" + version);
            }
        } else {
            // The page view is not inflated yet; retry shortly.
            final Timer timer = new Timer();
            // The task runs on the Timer's own thread, so it cancels that one-shot timer to end
            // the thread and posts the retry to the UI thread, where view lookups must happen.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            initPage0();
                        }
                    });
                }
            }, 300);
        }
    }

    /**
     * Picks the page 3 diagram by the app_lang string: "ko" and "jp" each get their own drawable,
     * and any other language falls back to the English one.
     */
    private void initPage3() {
        ImageView imageView1 = (ImageView) findViewById(R.id.imageView31);
        if (getString(R.string.app_lang).equals("ko"))
            imageView1.setImageResource(R.drawable.disk_mounter_ko);
        else if (getString(R.string.app_lang).equals("jp"))
            imageView1.setImageResource(R.drawable.disk_mounter_jp);
        else
            imageView1.setImageResource(R.drawable.disk_mounter_en);
    }

    /**
     * Same language choice as initPage3, for the first screenshot on page 4.
     */
    private void initPage4() {
        ImageView imageView1 = (ImageView) findViewById(R.id.ImageView41);
        if (getString(R.string.app_lang).equals("ko"))
            imageView1.setImageResource(R.drawable.android_screen_ko_0);
        else if (getString(R.string.app_lang).equals("jp"))
            imageView1.setImageResource(R.drawable.android_screen_jp_0);
        else
            imageView1.setImageResource(R.drawable.android_screen_en_0);
    }

    /**
     * Same language choice as initPage3, for the second screenshot on page 5.
     */
    private void initPage5() {
        ImageView imageView1 = (ImageView) findViewById(R.id.ImageView51);
        if (getString(R.string.app_lang).equals("ko"))
            imageView1.setImageResource(R.drawable.android_screen_ko_1);
        else if (getString(R.string.app_lang).equals("jp"))
            imageView1.setImageResource(R.drawable.android_screen_jp_1);
        else
            imageView1.setImageResource(R.drawable.android_screen_en_1);
    }

    /**
     * Turns a byte count into text with at most one decimal, using 1024 steps when pcwindows is
     * true and 1000 otherwise; zero or negative sizes give "0". Example with pcwindows true and
     * size 1536: log10(1536)/log10(1024) is about 1.06, truncated to 1, and 1536/1024 gives "1.5
     * KB".
     */
    private String formattedFileSize(boolean pcwindows, long size) {
        long kv = pcwindows ? 1024 : 1000;
        String formatted;
        if (size <= 0)
            formatted = "0";
        else {
            final String[] units = new String[] {
                "B", "KB", "MB", "GB", "TB"
            };
            // digitGroups is the largest whole power of kv not above size, and it indexes units;
            // any size below kv gives 0 and the "B" unit.
            int digitGroups = (int) (Math.log10(size) / Math.log10(kv));
            // The pattern groups thousands and keeps one optional fractional digit, so an exact
            // 1.0 prints as "1".
            formatted = new DecimalFormat("#,##0.#").format(size / Math.pow(kv, digitGroups)) + " "
                    + units[digitGroups];
        }
        return formatted;
    }

    /**
     * Builds page 7's diagnostic text. It first gives free and total space for the root storage
     * and for the external SD path. It then lists every sized subdirectory of /storage (or of the
     * root storage's parent), /mnt and /. The network mode, address and WiFi details follow. It
     * runs again each time page 7 is selected, so the report reflects the moment of selection.
     */
    private void initPage7() {
        TextView internalMemoryText = (TextView) findViewById(R.id.internalMemoryText);

        String info = getString(R.string.help_page_7_internal);
        info += "\n";
        File rootFile = MountService.getRootStorageFile();
        File file = rootFile;
        // Each entry reads "path (free/total)" with 1024-based sizes; File.getFreeSpace and
        // getTotalSpace return 0 for a path that names no partition, which prints as "0".
        long astore_size = file.getFreeSpace();
        long atotal_size = file.getTotalSpace();
        info += file.getPath() + " (" + formattedFileSize(true, astore_size) + "/"
                + formattedFileSize(true, atotal_size) + ")";

        info += "\n\n";
        info += getString(R.string.help_page_7_external);
        info += "\n";
        file = new File(MountService.ExtSDCardPath);
        astore_size = file.getFreeSpace();
        atotal_size = file.getTotalSpace();
        info += file.getPath() + " (" + formattedFileSize(true, astore_size) + "/"
                + formattedFileSize(true, atotal_size) + ")";

        info += "\n\n";
        // Devices without a /storage directory list the parent of the root storage instead; if
        // that is not a directory either, the whole section is left out.
        file = new File("/storage");
        if (!file.isDirectory())
            file = rootFile.getParentFile();
        if (file.isDirectory()) {
            info += getString(R.string.help_page_7_Storage);
            info += "\n";
            File[] files = file.listFiles();
            if (files != null) {
                // SDCFileSort decides the listing order; the same comparator is used for all three
                // directory sections.
                Arrays.sort(files, new SDCFileSort());
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    if (file.isDirectory()) {
                        astore_size = file.getFreeSpace();
                        atotal_size = file.getTotalSpace();
                        // Directories that report no total space are left out of the list.
                        if (atotal_size > 0)
                            info = info + file.getPath() + " ("
                                    + formattedFileSize(true, astore_size)
                                    + "/" + formattedFileSize(true, atotal_size) + ")\n";
                    }
                }
            }
            info += "\n";
        }
        // /mnt and / follow the same rule as the section above: subdirectories only, only those
        // with a non-zero total size, one per line, and a blank line after the section.
        file = new File("/mnt");
        if (file.isDirectory()) {
            info += getString(R.string.help_page_7_Mounted);
            info += "\n";
            File[] files = file.listFiles();
            if (files != null) {
                Arrays.sort(files, new SDCFileSort());
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    if (file.isDirectory()) {
                        astore_size = file.getFreeSpace();
                        atotal_size = file.getTotalSpace();
                        if (atotal_size > 0)
                            info = info + file.getPath() + " ("
                                    + formattedFileSize(true, astore_size)
                                    + "/" + formattedFileSize(true, atotal_size) + ")\n";
                    }
                }
            }
            info += "\n";
        }
        file = new File("/");
        if (file.isDirectory()) {
            info += getString(R.string.help_page_7_Root);
            info += "\n";
            File[] files = file.listFiles();
            if (files != null) {
                Arrays.sort(files, new SDCFileSort());
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    if (file.isDirectory()) {
                        astore_size = file.getFreeSpace();
                        atotal_size = file.getTotalSpace();
                        if (atotal_size > 0)
                            info = info + file.getPath() + " ("
                                    + formattedFileSize(true, astore_size)
                                    + "/" + formattedFileSize(true, atotal_size) + ")\n";
                    }
                }
            }
            info += "\n";
        }
        internalMemoryText.setText(info);

        final TextView networkInfoText = (TextView) findViewById(R.id.networkInfoText);
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final InetAddress inetAddress = MountService.CheckWifiNetwork(this, connManager);
        info = MountService.currentNetworkMode;
        info += "\n";
        if (inetAddress == null)
            info += "0.0.0.0";
        else
            info += inetAddress.getHostAddress();
        info += "\n";
        info += "\n";
        info += MountService.GetNetworkDeviceInfo();
        info += "\n";
        info += "\n";
        info += "Network Functions :";
        info += "\n";
        info += "\n";
        info += MountService.GetWiFiMethodInfo(this);
        info += "\n";
        info += "\n";
        info += "\n";
        networkInfoText.setText(info);

        // setOnClickListener replaces any listener from an earlier visit, so selecting page 7
        // repeatedly still leaves a single handler.
        help_page_7_mailButton = (Button) findViewById(R.id.help_page_7_mailButton);
        help_page_7_mailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                /* Creating the Intent */
                final Intent i = new Intent(Intent.ACTION_SEND);
                /* Fill it with Data */
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    "support@mounter.example"
                });
                i.putExtra(Intent.EXTRA_SUBJECT, "Smart Disk Request");
                // The body is read from both text views at click time, so the mail carries the
                // report exactly as last shown on screen.
                i.putExtra(Intent.EXTRA_TEXT, internalMemoryText.getText().toString() + "\n\n"
                        + networkInfoText.getText().toString());
                /* Send the Message */
                try {
                    // The chooser lets the user pick a mail app; if no app can take the intent,
                    // the exception is swallowed and the tap does nothing.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
            }
        });

    }

    /**
     * Wires the four link rows on page 8. Each icon and its text label open the same address, and
     * the home page address ends with the app_lang string so the site opens in the app's language.
     */
    private void initPage8() {
        visitHomePage = (ImageView) findViewById(R.id.visitHomePage);
        visitHomePage.setClickable(true);
        visitHomePage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("http://www.mounter.example/" + getString(R.string.app_lang));
            }
        });
        visitHomePageText = (TextView) findViewById(R.id.visitHomePageText);
        visitHomePageText.setClickable(true);
        visitHomePageText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("http://www.mounter.example/" + getString(R.string.app_lang));
            }
        });

        visitFacebook = (ImageView) findViewById(R.id.visitFacebook);
        visitFacebook.setClickable(true);
        visitFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://www.facebook.com/examplepage");
            }
        });
        visitFacebookText = (TextView) findViewById(R.id.visitFacebookText);
        visitFacebookText.setClickable(true);
        visitFacebookText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://www.facebook.com/examplepage");
            }
        });

        visitYoutube = (ImageView) findViewById(R.id.visitYoutube);
        visitYoutube.setClickable(true);
        visitYoutube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://www.youtube.com/examplechannel");
            }
        });
        visitYoutubeText = (TextView) findViewById(R.id.visitYoutubeText);
        visitYoutubeText.setClickable(true);
        visitYoutubeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://www.youtube.com/examplechannel");
            }
        });

        visitReview = (ImageView) findViewById(R.id.visitReview);
        visitReview.setClickable(true);
        visitReview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the app's own store listing so the user can leave a review.
                openWeb("https://play.google.com/store/apps/details?id=org.caltavio.mounter");
            }
        });
        visitReviewText = (TextView) findViewById(R.id.visitReviewText);
        visitReviewText.setClickable(true);
        visitReviewText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://play.google.com/store/apps/details?id=org.caltavio.mounter");
            }
        });
    }

    /**
     * Builds the indicator array, attaches the adapter and the page listener, then selects page 0;
     * the indicators must exist before setCurrentPage repaints them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.helppage);

        // The array size and the nine lookups below must agree with helpPageCount, since
        // setPageIndicator loops over every slot.
        helpPageIndicator = new ImageView[helpPageCount];
        helpPageIndicator[0] = (ImageView) findViewById(R.id.helpPageIndicator00);
        helpPageIndicator[1] = (ImageView) findViewById(R.id.helpPageIndicator01);
        helpPageIndicator[2] = (ImageView) findViewById(R.id.helpPageIndicator02);
        helpPageIndicator[3] = (ImageView) findViewById(R.id.helpPageIndicator03);
        helpPageIndicator[4] = (ImageView) findViewById(R.id.helpPageIndicator04);
        helpPageIndicator[5] = (ImageView) findViewById(R.id.helpPageIndicator05);
        helpPageIndicator[6] = (ImageView) findViewById(R.id.helpPageIndicator06);
        helpPageIndicator[7] = (ImageView) findViewById(R.id.helpPageIndicator07);
        helpPageIndicator[8] = (ImageView) findViewById(R.id.helpPageIndicator08);

        mPager = (ViewPager) findViewById(R.id.helpPager);
        // The adapter inflates pages through this context's LayoutInflater.
        mPager.setAdapter(new PagerAdapterClass(getApplicationContext()));

        /** 페이지 변경 리스너 초기화 */
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Called by ViewPager when a new page becomes current; it drives the per-page setup
            // and the indicator repaint.
            @Override
            public void onPageSelected(int position) {
                setPageIndicator(position);
            }
        };
        /** 페이저 리스너 등록 */
        mPager.setOnPageChangeListener(listener);

        // setCurrentPage runs setPageIndicator for page 0 itself rather than waiting for the
        // listener. The page views may not be inflated yet at this point, which is why initPage0
        // retries.
        setCurrentPage(0);
    }

    /**
     * For the back key, it refuses with an alert when MountService says the app cannot go to the
     * background, and sends the user home while a disk is mounted. In both cases it returns true
     * so the key is consumed. Otherwise it falls through to the default handling, and any other
     * key goes straight there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!MountService.canBackground()) {
                    alert(getString(R.string.alert_msg_cannot_background),
                            getString(R.string.alert_btn_ok));
                    break;
                }
                if (MountService.isMounted()) {
                    MountService.goHome(this);
                    break;
                }
                // not mounted: fall through to the default back handling
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Shows a one-button alert whose button only dismisses it.
     */
    private void alert(String msg, String btn) {
        alert(msg, btn, null);
    }

    /**
     * Builds a one-button dialog. With no callable the button dismisses it; otherwise the button
     * runs the callable and dismisses only if that throws. The dialog is shown only while the
     * activity is started, so a call after onStop shows nothing.
     */
    synchronized private <T> void alert(final String msg, final String btn,
            final Callable<T> btnfunc) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton(btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (btnfunc == null)
                    dialog.dismiss();
                else {
                    try {
                        btnfunc.call();
                    } catch (Exception e) {
                        dialog.dismiss();
                    }
                }
            }
        });

        if (isStartedActivity) {
            alert.setMessage(msg);
            alert.show();
        }
    }

    /**
     * Runs the setup for pages that need it (0, 3, 4, 5, 7 and 8; pages 1, 2 and 6 get none) and
     * then repaints all indicators. For page 2, slot 2 becomes selected2 and the other eight
     * become selected0.
     */
    private void setPageIndicator(final int page) {
        if (page == 0)
            initPage0();
        if (page == 3)
            initPage3();
        if (page == 4)
            initPage4();
        if (page == 5)
            initPage5();
        if (page == 7)
            initPage7();
        if (page == 8)
            initPage8();
        // runOnUiThread runs the loop at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < helpPageCount; i++) {
                    helpPageIndicator[i]
                            .setImageResource(i == page ? R.drawable.selected2 : R.drawable.selected0);
                }
            }
        });
    }

    /**
     * The page setup and indicator repaint happen before the pager moves to the page.
     */
    private void setCurrentPage(int page) {
        setPageIndicator(page);
        mPager.setCurrentItem(page);
    }

    /**
     * Supplies the nine help pages to the ViewPager, inflating a layout when a page is needed and
     * removing it when the pager discards it.
     */
    private class PagerAdapterClass extends PagerAdapter {

        private LayoutInflater mInflater;

        public PagerAdapterClass(Context c) {
            super();
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return helpPageCount;
        }

        /**
         * Each position maps to the layout with the same number. The view is added to the pager
         * and returned as its own key, which is what isViewFromObject compares against.
         */
        @Override
        public Object instantiateItem(View pager, int position) {

            View v = null;
            switch (position) {
                case 0:
                    v = mInflater.inflate(R.layout.help_00, null);
                    break;
                case 1:
                    v = mInflater.inflate(R.layout.help_01, null);
                    break;
                case 2:
                    v = mInflater.inflate(R.layout.help_02, null);
                    break;
                case 3:
                    v = mInflater.inflate(R.layout.help_03, null);
                    break;
                case 4:
                    v = mInflater.inflate(R.layout.help_04, null);
                    break;
                case 5:
                    v = mInflater.inflate(R.layout.help_05, null);
                    break;
                case 6:
                    v = mInflater.inflate(R.layout.help_06, null);
                    break;
                case 7:
                    v = mInflater.inflate(R.layout.help_07, null);
                    break;
                case 8:
                    v = mInflater.inflate(R.layout.help_08, null);
                    break;
            }
            ((ViewPager) pager).addView(v, 0);

            return v;
        }

        /**
         * Removes the view that instantiateItem handed out once the pager no longer keeps that
         * page.
         */
        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each view is its own key, so identity comparison is enough.
            return view == obj;
        }

        /**
         * No adapter state is kept: saveState returns null and restoreState ignores its input, so
         * pages are rebuilt from their layouts.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * No work is batched around page updates, so startUpdate and finishUpdate are empty.
         */
        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }
}
