/*
 * Exercises the util helpers on plain inputs: base names of paths, the APK install intent, device
 * fields that the phone withholds, a failed download and decrypt, and a posted notification. Each
 * test initializes ActivityHelper with the Robolectric application before use.
 */
package com.pelvobex.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.entity.LoginSessionManager;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The util helpers on the plain inputs that reach them: file names, device fields, failed fetches. */
@RunWith(SdkTestRunner.class)
public class UtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityHelper.init(app);
    }

    @Test
    public void baseNameOfNamesWithoutADotOfTheirOwn() {
        // Only a dot in the last path segment counts: "a.b/c" gives "c", and "dir/a.b.txt" drops
        // just ".txt" to give "a.b".
        assertEquals("readme", CommonUtil.getBaseName("docs/readme"));
        assertEquals("c", CommonUtil.getBaseName("a.b/c"));
        assertEquals("a.b", CommonUtil.getBaseName("dir/a.b.txt"));
    }

    @Test
    public void anApkReachesTheInstallerAsAContentUri() {
        // FileProvider keeps the roots of the first data dir it sees, and each test has its own
        Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        // The cache is cleared before the install and again in finally, so the provider roots come
        // from this test's data dir and none leak to later tests.
        roots.clear();
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // as the platform does for every app that targets Android 7 or later
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            AppUtil.installApk(new File(app.getCacheDir(), "game.apk").getPath(), app);
        } finally {
            // Restoring the previous policy keeps later tests from being killed by it.
            StrictMode.setVmPolicy(policy);
            roots.clear();
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // The read grant lets the installer open the content uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void phoneFieldsThatAndroid10AndLaterWithholdDespitePhoneState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the SIM serial and subscriber id need privileged phone state, the number READ_PHONE_NUMBERS
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        DeviceInfo device = DeviceInfo.getInstance(app);
        assertEquals("", device.getTelNumber());
        assertEquals("", device.getSimSerialNumber());
        assertEquals("", device.getSubscriberId());
    }

    @Test
    public void failedFetchAndDecryptGiveNull() {
        // Nothing listens on port 1 of loopback, so the connection fails and the helper returns
        // null rather than throwing.
        assertNull(AppUtil.downloadBitmap("http://127.0.0.1:1/logo.png"));
        LoginSessionManager.getInstance().setCipherKey("pelvobexkey00001");
        // This input is not a valid ciphertext under the key set above, and the helper returns
        // null instead of throwing.
        assertNull(DesUtils.decryptString("AAAA"));
    }

    @Test
    public void notificationShowsTitleTextAndOpensItsIntent() {
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // The id 7 passed here is the key under which the notification is read back.
        ActivityHelper.showNotification(app, 7, android.R.drawable.stat_sys_download, "下载", "已完成", "下载完成", null, open);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("下载", shadowOf(shown).getContentTitle());
        assertEquals("已完成", shadowOf(shown).getContentText());
        // The same PendingIntent instance becomes the notification's contentIntent.
        assertEquals(open, shown.contentIntent);
    }
}
