/*
 * Drives the device, device-info, file-system, location, network, performance and zip modules the
 * way JS would: each test looks a module up on the bridge by its registered name and calls it
 * directly. Callback answers are read through Reply, whose await yields the first argument the
 * callback got. Promise answers are read through Answer, whose await is true when the promise
 * resolved and false when it was rejected. Events sent to JS are read back in order with
 * bridge.callsOf. Robolectric shadows supply package info, permissions, locations and started
 * activities, and tests that change process-wide state put it back in finally blocks.
 */
package com.torverex.device;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyMap;
import com.sun.net.httpserver.HttpServer;
import com.torverex.BridgeTest;
import com.torverex.MainActivity;
import com.torverex.deviceinfo.FCTDeviceInfoManager;
import com.torverex.filesystem.FCTFSManager;
import com.torverex.location.FCTLocationManager;
import com.torverex.network.FCTNetworkModule;
import com.torverex.performance.FCTPerformanceMonitor;
import com.torverex.plugin.FCTZipManager;
import com.torverex.stubs.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FCTDeviceManager, FCTDeviceInfoManager, FCTFSManager, FCTLocationManager, FCTNetworkManager, FCTPerformanceMonitor, FCTZipManager. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest extends BridgeTest {

    /** A self-signed certificate, standing for a signing key the app does not know. */
    private static final String OTHER_CERT = "MIIBNTCB3KADAgECAgkA9BNU3t3ZADAwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEVGVzdDAeFw0yNjEyMTUwNzIzNDlaFw0zNjEyMTIwNzIzNDlaMA8xDTALBgNVBAMTBFRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASsliR7CERJWH3WQFhaQVmBbmdYloi+JKfz9nWhLYLVEWphCkFTFSu+scf3sX0Tc4yiEs+CWVP20qvHAm7kO/AFoyEwHzAdBgNVHQ4EFgQUMCVuj8icz8FtFw2wlqDqVrf4uwgwCgYIKoZIzj0EAwIDSAAwRQIhAMsNRA6rybLsx1qZSnxW4XDqDcCOlCc3fKroN81Tx/EEAiATGY4aaBLqymSfqGySpkjTwlZVbatX6yT7XFvCpzqMtQ==";

    @Test
    public void restartRelaunchesWithTheSameDataAndSwitchLanguage() {
        // The intent gets data before the restart so the relaunch can be checked for carrying the
        // same data.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://open")));
        ((FCTDeviceManager) bridge.module("FCTDeviceManager")).restartApp();
        // Main-looper work queued by restartApp is run before checking that the activity is
        // finishing.
        idle();
        assertTrue(activity.isFinishing());
        // The looper clock is moved 1500 ms forward so a delayed relaunch has started by the time
        // the next started activity is read.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent relaunch = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The relaunch must target MainActivity, keep the deep-link data and set switchLanguage;
        // the default of false makes a missing extra fail.
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("deeplink://open", relaunch.getDataString());
        assertTrue(relaunch.getBooleanExtra("switchLanguage", false));
    }

    @Test
    public void exitFinishesTheActivity() {
        ((FCTDeviceManager) bridge.module("FCTDeviceManager")).exitApp();
        // No idling is needed: the activity reports finishing right after exitApp returns.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownSigningCertificateIsNotValid() throws Exception {
        // The installed package's signatures are replaced with OTHER_CERT alone, and
        // installPackage registers the changed info, so checkCertValid sees only an unfamiliar
        // certificate.
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(Base64.decode(OTHER_CERT, Base64.DEFAULT))};
        shadowOf(activity.getPackageManager()).installPackage(info);
        Reply reply = new Reply();
        ((FCTDeviceManager) bridge.module("FCTDeviceManager")).checkCertValid(reply);
        // Comparing against Boolean false also fails a null or a string answer.
        assertEquals(false, reply.await());
    }

    @Test
    public void deviceInfoAnswersIdNameAndRoot() {
        FCTDeviceInfoManager info = bridge.module("FCTDeviceInfoManager");
        Reply name = new Reply();
        info.getDeviceName(name);
        // Only the end is checked, because the name may carry text before the model.
        assertTrue(((String) name.await()).endsWith(android.os.Build.MODEL));
        // ANDROID_ID is written into secure settings so getDeviceID must read it from there.
        android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2");
        Reply id = new Reply();
        info.getDeviceID(id);
        assertEquals("a1b2", id.await());
        Reply root = new Reply();
        info.getIsJailBreak(root);
        // The expected root answer is worked out from the same two su paths on the machine running
        // the test, so the test holds whether or not they exist.
        assertEquals(new File("/system/bin/su").exists() || new File("/system/xbin/su").exists(), root.await());
    }

    @Test
    public void uploadSendsTheFileAndAnswersWhatTheServerSays() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String text = body.toString("UTF-8");
            // The server stores only when the X-Token header is "yes" and the body holds the
            // file's text. The first upload sends the header and gets 200 "stored"; the second
            // sends none and gets 403 "refused".
            boolean ok = "yes".equals(exchange.getRequestHeaders().getFirst("X-Token")) && text.contains("report content");
            byte[] answer = (ok ? "stored" : "refused").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 403, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            File file = new File(activity.getCacheDir(), "report.txt");
            Files.write(file.toPath(), "report content".getBytes(StandardCharsets.UTF_8));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            FCTFSManager fs = bridge.module("FCTFSManager");

            Answer stored = new Answer();
            // The options map carries the URL, a 5000 timeout and the headers map that the server
            // checks.
            fs.uploadFile(file.getPath(), 0, 1, JavaOnlyMap.of("url", url, "timeout", 5000, "headers", JavaOnlyMap.of("X-Token", "yes")), stored.promise);
            stored.await();
            // With no rejection, the resolved value is the server's response body.
            assertEquals(java.util.Collections.emptyList(), stored.rejected.calls);
            assertEquals("stored", stored.resolved.calls.get(0).get(0));

            Answer refused = new Answer();
            fs.uploadFile(file.getPath(), 0, 1, JavaOnlyMap.of("url", url, "timeout", 5000), refused.promise);
            // On refusal the rejection's code is the HTTP status as a string and its message is
            // the response body.
            assertFalse(refused.await());
            assertEquals("403", refused.rejected.calls.get(0).get(0));
            assertEquals("refused", refused.rejected.calls.get(0).get(1));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void locationIsAnswered() {
        // The three location permissions are granted on the application shadow before any request
        // is made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LocationManager manager = (LocationManager) activity.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        FCTLocationManager location = bridge.module("FCTLocationManager");

        // The simulated location is stamped with the current wall clock and elapsed-realtime
        // clock, so it is as new as the requests.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(5);
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        Reply found = new Reply();
        // Two requests are in flight at once, the first with a throwaway Reply, so one simulated
        // location answers both.
        location.startLocation(new Reply(), new Reply());
        location.startLocation(found, new Reply());
        shadowOf(manager).simulateLocation(fix);
        // The success callback gets latitude as its first argument and longitude as its second.
        assertEquals(31.2, found.await());
        assertEquals(121.5, found.calls.get(0).get(1));
        // Both requests answer, but a JS callback may be called only once.
        assertEquals(1, found.calls.size());

        // openLocationSettings is checked through the action of the next activity it starts.
        location.openLocationSettings();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void aMissingLocationGoesToTheErrorCallback() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        FCTLocationManager location = bridge.module("FCTLocationManager");
        Reply success = new Reply();
        Reply error = new Reply();
        location.startLocation(success, error);
        // The main looper is advanced 30 seconds with no simulated location, so the request has to
        // end through its error callback.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        // The error callback receives the module's fixed message, and the success callback is
        // never called.
        assertEquals("无法定位", error.await());
        assertTrue(success.calls.isEmpty());
    }

    @Test
    public void wifiProxyIsReported() {
        // The proxy properties are saved first because System properties are shared by every test
        // in the JVM.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        try {
            // With both host and port set, checkWifiProxy resolves true.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "8888");
            Answer proxied = new Answer();
            ((FCTNetworkModule) bridge.module("FCTNetworkManager")).checkWifiProxy(proxied.promise);
            assertTrue(proxied.await());
            assertEquals(true, proxied.resolved.calls.get(0).get(0));
            // Only the host is cleared and the port stays 8888, yet the answer becomes false, so a
            // missing host alone is enough for false.
            System.clearProperty("http.proxyHost");
            Answer direct = new Answer();
            ((FCTNetworkModule) bridge.module("FCTNetworkManager")).checkWifiProxy(direct.promise);
            direct.await();
            assertEquals(false, direct.resolved.calls.get(0).get(0));
        } finally {
            // Earlier values are put back, and properties that were unset before are cleared.
            if (host == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", host);
            if (port == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void tracesReachJs() {
        // Four static calls yield three onTraceMessage events. The startTrace/endTrace pair gives
        // one event of type "trace" with traceType "render", and each send call gives its own
        // "tracestart" or "traceend" event.
        FCTPerformanceMonitor.startTrace("t1", "render");
        FCTPerformanceMonitor.endTrace("t1");
        FCTPerformanceMonitor.sendTraceStartMessage("t2", "load");
        FCTPerformanceMonitor.sendTraceEndMessage("t2");
        // Argument 1 of each recorded call is the payload map.
        List<JsBridge.Call> traces = bridge.callsOf("onTraceMessage");
        assertEquals(3, traces.size());
        assertEquals("trace", ((JavaOnlyMap) traces.get(0).args.get(1)).getString("messageType"));
        assertEquals("render", ((JavaOnlyMap) traces.get(0).args.get(1)).getString("traceType"));
        assertEquals("tracestart", ((JavaOnlyMap) traces.get(1).args.get(1)).getString("messageType"));
        assertEquals("traceend", ((JavaOnlyMap) traces.get(2).args.get(1)).getString("messageType"));
    }

    /**
     * Builds a zip in the cache directory from alternating name and content arguments, so an odd
     * count fails on the last name. A name ending in "/" with empty content makes a directory
     * entry.
     */
    private File zip(String... namesAndContents) throws Exception {
        File file = File.createTempFile("archive", ".zip", activity.getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    /** Whether this process holds the file open (Linux's /proc). */
    private static boolean isOpen(File file) throws IOException {
        // The canonical path is compared because the links in /proc/self/fd point at resolved
        // paths.
        Path path = file.getCanonicalFile().toPath();
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.anyMatch(fd -> {
                try {
                    // Each entry under /proc/self/fd is a symbolic link to a file this process has
                    // open.
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    return false; // closed meanwhile
                }
            });
        }
    }

    @Test
    public void unzipExtractsWithProgressAndRefusesParentPaths() throws Exception {
        FCTZipManager zipManager = bridge.module("FCTZipManager");
        // All three unzips in this test extract into the same folder.
        File dest = new File(activity.getCacheDir(), "out");
        StringBuilder big = new StringBuilder();
        // The 500 lines add up to 4390 bytes (3000 for "line " plus newline, 1390 digits), a large
        // entry, so the test can demand more than one progress event.
        for (int i = 0; i < 500; i++) {
            big.append("line ").append(i).append('\n');
        }
        Answer done = new Answer();
        // "dir/" with empty content is an explicit directory entry placed ahead of its file.
        File archive = zip("dir/", "", "dir/a.txt", big.toString());
        zipManager.unZip(archive.getPath(), dest.getPath(), done.promise);
        assertTrue(done.await());
        // The archive must be closed by the time the promise has resolved.
        assertFalse("the archive is still open", isOpen(archive));
        // The promise resolves with the string "true", not a Boolean.
        assertEquals("true", done.resolved.calls.get(0).get(0));
        assertEquals(big.toString(), new String(Files.readAllBytes(new File(dest, "dir/a.txt").toPath()), StandardCharsets.UTF_8));
        // Each unzip sends exactly one start event and one end event.
        assertEquals(1, bridge.callsOf("zipWillStart").size());
        assertEquals(1, bridge.callsOf("zipDidEnd").size());
        List<JsBridge.Call> progress = bridge.callsOf("zipProgress");
        assertTrue(progress.size() > 1);
        int last = 0;
        // Progress must rise strictly, so a repeated value fails, and it must end at exactly 100.
        for (JsBridge.Call call : progress) {
            int value = ((JavaOnlyMap) call.args.get(1)).getInt("progress");
            assertTrue(value > last);
            last = value;
        }
        assertEquals(100, last);

        Answer noFolderEntries = new Answer();
        // This archive has no folder entries, so the module must create pages/img itself before
        // writing the file.
        zipManager.unZip(zip("pages/img/logo.txt", "logo", "index.json", "{}").getPath(), dest.getPath(), noFolderEntries.promise);
        assertTrue(noFolderEntries.await());
        assertEquals("logo", new String(Files.readAllBytes(new File(dest, "pages/img/logo.txt").toPath()), StandardCharsets.UTF_8));

        Answer refused = new Answer();
        // An entry named "../escape.txt" is rejected with a fixed message, and nothing is written
        // into the cache directory, which is the parent of the destination folder.
        zipManager.unZip(zip("../escape.txt", "x").getPath(), dest.getPath(), refused.promise);
        assertFalse(refused.await());
        assertEquals("FileName could not include '../'", refused.rejected.calls.get(0).get(0));
        assertFalse(new File(activity.getCacheDir(), "escape.txt").exists());
    }
}
