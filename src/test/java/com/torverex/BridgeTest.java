/*
 * Base class for the Robolectric tests. Before each test it launches MainActivity, builds a
 * JsBridge around the app's AppPackage and resumes the bridge's context with that activity.
 * Subclasses reach modules and view managers through bridge, create views attached to the
 * activity's content, and block on Reply and Answer for what JS would get through callbacks and
 * promises. idle drains the main looper, so work posted there has run before assertions.
 */
package com.torverex;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.stubs.JsBridge;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.fail;

/**
 * Starts the app as a device would (MainApplication, MainActivity) and joins the app's package to
 * the stand-in bridge, so that tests call the modules as JS does and read what JS receives.
 */
public abstract class BridgeTest {
    protected MainActivity activity;
    protected JsBridge bridge;

    @Before
    public void startApp() {
        // setup drives the activity through create, start, resume and visible, so it is fully
        // running before the bridge is built.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = new JsBridge(activity.getApplication(), new AppPackage());
        // Resuming with the activity gives modules a current activity; idle then runs whatever
        // that resume posted.
        bridge.context.onHostResume(activity);
        idle();
    }

    /** The React root view inside a view tree (the activity's), or null. */
    public static ReactRootView rootView(View view) {
        // Depth-first search: the view itself is checked before its children, and children are
        // checked in index order, so the first match wins.
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = rootView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Ids for created views count up from 11 within one test instance, so every view a test
     * creates gets a distinct id.
     */
    private int nextTag = 11;

    /** Creates the view of a registered manager as RN's UIManager does, shows it, and sets its props. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V createView(String jsName, Object... props) {
        ViewManager manager = bridge.viewManagers.get(jsName);
        V view = (V) manager.createView(new ThemedReactContext(bridge.context, activity), null);
        view.setId(nextTag++);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(600, 120));
        // Props go in after the view is attached; idle then runs whatever setting them posted.
        setProps(jsName, view, props);
        idle();
        return view;
    }

    @SuppressWarnings("unchecked")
    protected void setProps(String jsName, View view, Object... props) {
        // Props are passed as alternating keys and values, for example "serverUrl" then the url,
        // which JavaOnlyMap.of pairs up.
        bridge.viewManagers.get(jsName).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    @SuppressWarnings("unchecked")
    protected void command(String jsName, View view, String command, Object... args) {
        ViewManager manager = bridge.viewManagers.get(jsName);
        // The command name is looked up in the manager's command map to get the integer id that JS
        // would send, and the remaining arguments become the command's array.
        manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(command), JavaOnlyArray.of(args));
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A JS callback: records each call's arguments. */
    public static class Reply implements Callback {
        /**
         * Each call's arguments in arrival order. The list also serves as the lock, since
         * callbacks may arrive from worker threads.
         */
        public final List<List<Object>> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            synchronized (calls) {
                calls.add(Arrays.asList(args));
                // notifyAll wakes an await that is blocked in wait, so a reply from a worker
                // thread ends the wait at once.
                calls.notifyAll();
            }
        }

        /** The first argument of the first call, waiting up to 10 s (work may run off the main thread). */
        public Object await() {
            // Polls until a call arrives or 10 seconds pass. Each round first drains the main
            // looper, because work posted there cannot run while the test holds its thread, then
            // waits up to 20 ms for a notify.
            long end = System.currentTimeMillis() + 10000;
            synchronized (calls) {
                while (calls.isEmpty() && System.currentTimeMillis() < end) {
                    idleOnce();
                    try {
                        // wait releases the lock, letting invoke on another thread record its call
                        // meanwhile.
                        calls.wait(20);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                if (calls.isEmpty()) {
                    fail("no reply");
                }
                // A call with no arguments gives null; any later calls stay in calls for the test
                // to read.
                return calls.get(0).isEmpty() ? null : calls.get(0).get(0);
            }
        }

        private static void idleOnce() {
            // Drains only when running on the main thread, where the test itself must run the
            // posted work.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /** A JS promise: what it resolved with lands in `resolved`, a rejection in `rejected`. */
    public static class Answer {
        public final Reply resolved = new Reply();
        public final Reply rejected = new Reply();
        /** Records resolve(value) in `resolved`, and each reject(...) with all its arguments in `rejected`. */
        public final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[]{Promise.class}, (proxy, method, args) -> {
                    (method.getName().equals("resolve") ? resolved : rejected).invoke(args);
                    // Every Promise method returns void, so the handler returns null.
                    return null;
                });

        /** True when resolved, false when rejected, waiting up to 10 s. */
        public boolean await() {
            long end = System.currentTimeMillis() + 10000;
            // Reads both lists without the lock, draining the main looper and sleeping 20 ms per
            // round; once 10 seconds pass the test fails.
            while (resolved.calls.isEmpty() && rejected.calls.isEmpty()) {
                if (System.currentTimeMillis() > end) {
                    fail("promise never settled");
                }
                Reply.idleOnce();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // If resolve and reject were both called by now, resolved decides the result.
            return !resolved.calls.isEmpty();
        }
    }
}
