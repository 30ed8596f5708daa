/*
 * Launches the platform share chooser for a local image file and turns the outcome into numeric
 * status codes for a ShareResultListener. share stores the listener in a static field and checks
 * the storage-write permission, then launchShare checks that the file exists and builds an intent.
 * Where shouldQueryTargets holds, it lists every activity accepting image sends, ranks them
 * through packagePriorities and opens a chooser with those explicit targets; otherwise it opens a
 * plain chooser for one ACTION_SEND intent. The chooser is started for result with
 * ACTIVITY_REQUEST_CODE, and onShareResult, reached through FCTShareManager, reports 0 or 1 to the
 * stored listener.
 */
package com.torverex.share;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.torverex.base.Logger;
import com.torverex.base.resource.PermissionRequester;
import com.torverex.base.resource.RomUtils;
import com.torverex.base.resource.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//文件分享时，采用的分享组件为系统自带的组件
//调用调用系统原生分享功能分享文件所在的路径，该路径可以为本地私有路径。
public class ShareDispatcher {

    /**
     * FCTShareManager.onActivityResult passes on the results of this request code.
     */
    static final int ACTIVITY_REQUEST_CODE = 1;
    /**
     * Static and replaced by each share call, so a result still pending from an earlier share is
     * delivered to the most recent listener.
     */
    private static ShareResultListener listener;
    private static ShareDispatcher instance;

    /**
     * Static ranking shared by all calls; packages not in the map rank 0. queryShareTargets adds
     * mail apps at 1000 and SMS apps at 10, and those entries stay for later shares.
     */
    private static Map<String, Integer> packagePriorities = new HashMap<>();

    static {
        packagePriorities.put("com.tencent.mobileqq", 100);
        packagePriorities.put("jp.naver.line.android", 101);
        packagePriorities.put("com.huawei.welink", 102);
        packagePriorities.put("com.alibaba.android.rimet", 103);
        packagePriorities.put("com.tencent.wework", 104);
        packagePriorities.put("com.tencent.mm", 105);
    }

    private ShareDispatcher() {
    }

    public static ShareDispatcher getInstance() {
        if (instance == null) {
            instance = new ShareDispatcher();
        }
        return instance;
    }

    public void share(final Activity activity, final String imageUri, ShareResultListener resultListener) {
        listener = resultListener;

        if (activity == null) {
            // Code 3 selects the system-error message.
            listener.invoke(3);
            return;
        }

        if (!PermissionRequester.hasPermission(activity.getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // On grant the share continues. On denial, code 6 is reported only when no rationale
            // would be shown, so below M every denial reports 6, while on M and above a denial
            // that still allows a rationale sends no result.
            PermissionRequester.with(activity.getApplicationContext()).permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(activity, PermissionRequester.REQUEST_CODE, new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            launchShare(activity, imageUri);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            boolean isShouldShowPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (!isShouldShowPermission) {
                                listener.invoke(6);
                            }
                        }
                    });
        } else {
            launchShare(activity, imageUri);
        }
    }

    private void launchShare(final Activity activity, final String imageUri) {
        // checkFileExists reports 4 or 2 itself; an exception while reading the path is logged
        // and reported as 2.
        if (!checkFileExists(imageUri)) {
            return;
        }
        // buildIntent returns null after it has reported code 5, so nothing is started in that
        // case.
        Intent shareIntent = buildIntent(activity, imageUri);
        if (shareIntent != null) {
            try {
                activity.startActivityForResult(shareIntent, ACTIVITY_REQUEST_CODE);
            } catch (Exception ex) {
                // A failed launch is only logged; no status reaches the listener.
                Logger.error("do share cause exception", ex.getMessage());
            }
        }
    }

    private Intent buildIntent(Activity activity, String imageUri) {
        Intent shareIntent = null;
        if (shouldQueryTargets()) {
            // Only the path part of the URI is used, so a file URI and a bare absolute path lead
            // to the same file.
            Uri uri = Uri.parse(imageUri);
            final String path = uri.getPath();

            final ArrayList<Intent> targets = queryShareTargets(activity, path);
            if (targets.size() == 0) {
                // Code 5: no installed activity accepts an image send.
                listener.invoke(5);
                shareIntent = null;
            } else {
                shareIntent = buildChooserIntent(activity, targets);
            }
        } else {
            shareIntent = buildImageIntent(activity, imageUri);
        }

        return shareIntent;
    }

    /**
     * uri.getPath() can be null for a URI without a path; new File(null) then throws
     * NullPointerException, which the catch reports as 2.
     */
    private boolean checkFileExists(final String imageUri) {
        if (StringUtils.isEmpty(imageUri)) {
            listener.invoke(4);
            return false;
        } else {
            try {
                Uri uri = Uri.parse(imageUri);
                final String path = uri.getPath();
                final File file = new File(path);
                if (!file.exists()) {
                    listener.invoke(2);
                    return false;
                }
                return true;
            } catch (Exception ex) {
                Logger.error("open file cause exception:", ex.getMessage());
                listener.invoke(2);
            }
        }

        return false;
    }

    private static Intent buildChooserIntent(Activity activity, ArrayList<Intent> targets) {
        // Takes one target out as the chooser's main intent and passes the rest as initial
        // intents. With sort order 1 the list is ascending, so index 0 holds the lowest rank. With
        // -1 it is descending, so the last index is again the lowest-ranked target.
        Intent mainIntent = targets.remove(getSortOrder() == 1
                ? 0
                : targets.size() - 1);
        final Intent intent = Intent.createChooser(
                mainIntent,
                activity.getResources().getString(
                        ShareResources.ResourceIds.fr_share_choose_application
                )
        );
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        return intent;
    }

    private static Intent buildImageIntent(Activity activity, String imageUri) {
        Uri uri = Uri.parse(imageUri);
        String path = uri.getPath();

        // values is used only on the pre-R branch; from R on, the URI comes from the app's
        // FileProvider under the authority formed from the package name plus .fileprovider.
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        values.put(MediaStore.Images.Media.DATA, path);

        Uri inserted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String pkg = activity.getApplicationContext().getPackageName();
            File file = new File(Uri.parse(imageUri).getPath());
            inserted = FileProvider.getUriForFile(activity, pkg + ".fileprovider", file);
        } else {
            // Inserts a MediaStore row pointing at the file path and shares the content URI the
            // resolver returns.
            inserted = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, inserted);
        shareIntent.setType("image/*");

        shareIntent = Intent.createChooser(shareIntent,
                activity.getResources().getString(
                        ShareResources.ResourceIds.fr_share_choose_application
                )
        );

        return shareIntent;
    }

    private static ArrayList<Intent> queryShareTargets(Activity activity, final String path) {
        ArrayList<Intent> targets = new ArrayList<Intent>();
        if (activity == null) {
            return targets;
        }

        final PackageManager packageManager = activity.getPackageManager();

        // Mail and SMS handlers are queried only to tell which image-send activities belong to
        // them; matching is by activity class name.
        final Uri mailUri = Uri.parse("mailto:");
        final Intent intentMail = new Intent(Intent.ACTION_SENDTO, mailUri);
        List<ResolveInfo> resInfoMail = packageManager.queryIntentActivities(intentMail, 0);

        final Uri uri = Uri.parse("smsto:");
        final Intent intentMsg = new Intent(Intent.ACTION_SENDTO, uri);
        List<ResolveInfo> resInfoMsg = packageManager.queryIntentActivities(intentMsg, 0);

        final Intent imageIntent = new Intent(Intent.ACTION_SEND);
        imageIntent.setType("image/*");
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(imageIntent, 0);

        if (resInfo == null) {
            return targets;
        }

        final String pkg = activity.getApplicationContext().getPackageName();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);

            String packageName = ri.activityInfo.packageName;
            boolean isMailPackage = hasTargetActivity(ri.activityInfo.name, resInfoMail);
            boolean isMsgPackage = hasTargetActivity(ri.activityInfo.name, resInfoMsg);
            // An activity that matches both ends at 10, since the SMS entry is written after the
            // mail entry for the same package.
            if (isMailPackage) {
                packagePriorities.put(packageName, 1000);
            }

            if (isMsgPackage) {
                packagePriorities.put(packageName, 10);
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");

            // From N on, the file is shared through the app's FileProvider with a read grant;
            // before N a file URI built from the path is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, pkg + ".fileprovider", new File(path)));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            }

            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");

            // LabeledIntent keeps the source package, which getPackagePriority reads when sorting.
            targets.add(new LabeledIntent(intent, packageName,
                    ri.loadLabel(packageManager), ri.icon));
        }

        // Example with sort order -1: a mail app at 1000, a listed package at 105 and an unlisted
        // app at 0 sort as 1000, 105, 0, and buildChooserIntent then takes the unlisted app as the
        // main intent.
        return sortByPriority(targets, getSortOrder());
    }

    public void onShareResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK reports 1; requestCode and data are not read.
        if (resultCode != Activity.RESULT_OK) {
            listener.invoke(1);
        } else {
            listener.invoke(0);
        }
    }

    private static boolean hasTargetActivity(String name, List<ResolveInfo> resolveInfos) {
        if (StringUtils.isEmpty(name) || resolveInfos == null) {
            return false;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            if (StringUtils.isEqual(resolveInfo.activityInfo.name, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Targets are listed explicitly on Android P and below, and on any version when either
     * RomUtils brand check is true; elsewhere the plain chooser is used.
     */
    private static boolean shouldQueryTargets() {
        boolean isAndroidPOrBelow = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
        boolean isTargetDevice = RomUtils.Brand.isHuawei() || RomUtils.Brand.isXiaomi();
        return isAndroidPOrBelow || isTargetDevice;
    }

    private static ArrayList<Intent> sortByPriority(ArrayList<Intent> intents, final int sortOrder) {
        Collections.sort(intents, new Comparator<Intent>() {
            @Override
            public int compare(Intent a, Intent b) {
                return compareIntents(a, b);
            }

            public int compareIntents(Intent a, Intent b) {
                // Priorities stay between 0 and 1000, so the subtraction cannot overflow.
                return sortOrder == 1
                        ? getPackagePriority((LabeledIntent) a) - getPackagePriority((LabeledIntent) b)
                        : getPackagePriority((LabeledIntent) b) - getPackagePriority((LabeledIntent) a);
            }
        });
        return intents;
    }

    private static int getSortOrder() {
        // 1 sorts ascending and -1 descending; sortByPriority and buildChooserIntent each call
        // this, so both see the same value.
        return RomUtils.Brand.isHuawei() ? 1 : -1;
    }

    private static int getPackagePriority(LabeledIntent labeledIntent) {
        String pkg = labeledIntent.getSourcePackage();
        return packagePriorities.containsKey(pkg) ? packagePriorities.get(pkg) : 0;
    }
}
