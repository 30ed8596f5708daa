/*
 * Tests FCTPushManager against XGPushManager.receiveFromServer and the receivers declared in the
 * manifest. It covers register and unregister answers, the notifications a message posts, and the
 * pushMessageReceived and pushMessageClicked events that reach JS. Clicks that arrive while the
 * host is destroyed are held until checkNeedShowMessage is called. The channel in the manifest's
 * metadata decides whether registering answers at all. Each test ends with an unregister so no
 * registration leaks into the next one.
 */
package com.torverex.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.tencent.android.tpush.XGPushManager;
import com.torverex.BridgeTest;
import com.torverex.push.free.FCTPushManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FCTPushManager with the XG push stand-in and the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends BridgeTest {

    /** PushCore's state lives as long as the process: each test ends unregistered, as a user who signs out. */
    @After
    public void signOut() {
        // Its answer is not checked; the call only has to leave the state unregistered.
        push().unregisterPush(new Reply());
        idle();
    }

    private FCTPushManager push() {
        return bridge.module("FCTPushManager");
    }

    /**
     * The payload of the index-th event with that name is its argument 1.
     */
    private JavaOnlyMap event(String name, int index) {
        return (JavaOnlyMap) bridge.callsOf(name).get(index).args.get(1);
    }

    /**
     * The channel is written into the installed package's metadata under
     * com.torverex.push.channel, where the next registerPush reads it.
     */
    private void setChannel(String channel) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.torverex.push.channel", channel);
    }

    @Test
    public void registerAnswersAndMessagesAreShownAndClicked() throws Exception {
        Reply registered = new Reply();
        push().registerPush("ann", registered);
        idle();
        JavaOnlyMap answer = (JavaOnlyMap) registered.await();
        assertEquals("ann", answer.getString("name"));
        assertTrue(answer.getBoolean("success"));

        Reply waiting = new Reply();
        // With no click waiting, checkNeedShowMessage answers false.
        push().checkNeedShowMessage(waiting);
        assertEquals(false, waiting.await());

        push().registerPush("ann", new Reply());
        idle();
        // The custom content is JSON whose __content__ field is itself JSON text, and the event
        // exposes the inner id 7.
        XGPushManager.receiveFromServer(activity, "Report ready", "Sales", "{\"__content__\":\"{\\\"id\\\":7}\"}");
        idle();
        assertEquals(1, bridge.callsOf("pushMessageReceived").size());
        assertEquals(7, event("pushMessageReceived", 0).getInt("id"));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Report ready", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        try {
            // Sending the notification's content intent works as a tap and must give
            // pushMessageClicked with the same id.
            shown.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        assertEquals(7, event("pushMessageClicked", 0).getInt("id"));

        // A notification without custom content is shown and tapped with nothing for JS.
        XGPushManager.receiveFromServer(activity, "Plain", "no data", null);
        idle();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("Plain".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                notification.contentIntent.send();
            }
        }
        idle();
        // Both counts stay at 1, so the message without custom content sends neither event.
        assertEquals(1, bridge.callsOf("pushMessageReceived").size());
        assertEquals(1, bridge.callsOf("pushMessageClicked").size());
    }

    @Test
    public void clicksWaitUntilJsAsks() {
        // The host is destroyed first, so the click comes while there is no live host.
        bridge.context.onHostDestroy();
        // Here the content is plain JSON without __content__, and its id 3 still reaches JS.
        XGPushManager.receiveFromServer(activity, "t", "c", "{\"id\":3}");
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        assertTrue(bridge.callsOf("pushMessageClicked").isEmpty());

        Reply waiting = new Reply();
        push().checkNeedShowMessage(waiting);
        // With a held click the answer is true, and the held event is sent during the call.
        assertEquals(true, waiting.await());
        assertEquals(3, event("pushMessageClicked", 0).getInt("id"));
    }

    @Test
    public void unregisterAnswersAndMayBeCalledTwice() {
        push().registerPush("ann", new Reply());
        // Registering twice and then unregistering once must answer exactly once, with the name.
        push().registerPush("ann", new Reply());
        idle();
        Reply first = new Reply();
        push().unregisterPush(first);
        idle();
        assertEquals("ann", ((JavaOnlyMap) first.await()).getString("name"));
        assertEquals(1, first.calls.size());
        // A second unregister, once already unregistered, must not throw.
        push().unregisterPush(new Reply());
        idle();
    }

    @Test
    public void channelComesFromTheManifest() {
        // With channel "default", registerPush never calls back; with "xinge" it answers with the
        // name.
        setChannel("default");
        Reply none = new Reply();
        push().registerPush("bob", none);
        idle();
        assertTrue(none.calls.isEmpty());

        setChannel("xinge");
        Reply xinge = new Reply();
        push().registerPush("bob", xinge);
        idle();
        assertEquals("bob", ((JavaOnlyMap) xinge.await()).getString("name"));
    }

    @Test
    public void xiaomiLaunchExtraIsAClick() {
        Reply ready = new Reply();
        // checkNeedShowMessage is called first, so the launch intent's click is sent at once.
        push().checkNeedShowMessage(ready);
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"id\":9}");
        // A MiPushMessage under the key_message extra counts as a click, and its content's id 9 is
        // sent as pushMessageClicked.
        push().onNewIntent(new Intent().putExtra("key_message", message));
        assertEquals(9, event("pushMessageClicked", 0).getInt("id"));
    }
}
