// Stand-in for React Native's native half: the CatalystInstance that on a device runs the JS engine
// over a C++ bridge. This one serves the native modules that the app's packages create, and stands
// for JS: every call native code makes into a JS module (events included) is recorded in `calls`.
package com.torverex.stubs;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsBridge {
    /** One call from native code into JS: the JS module, its method and the arguments. */
    public static class Call {
        public final String module;
        public final String method;
        public final List<Object> args;

        Call(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? Collections.emptyList() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    public final ReactApplicationContext context;
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    public JsBridge(android.content.Context appContext, ReactPackage... packages) {
        context = new ReactApplicationContext(appContext);
        CatalystInstance instance = (CatalystInstance) Proxy.newProxyInstance(
                CatalystInstance.class.getClassLoader(), new Class<?>[]{CatalystInstance.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration":
                            return ReactQueueConfigurationImpl.create(
                                    ReactQueueConfigurationSpec.createDefault(), e -> { throw new RuntimeException(e); });
                        case "getJSModule":
                            return jsModule((Class<?>) args[0]);
                        case "getNativeModule":
                            return args[0] instanceof String ? modules.get(args[0]) : byClass((Class<?>) args[0]);
                        case "hasNativeModule":
                            return byClass((Class<?>) args[0]) != null;
                        case "getNativeModules":
                            return modules.values();
                        case "isDestroyed":
                        // A real CatalystInstance reports true for hasRunJSBundle once its bundle
                        // has run; here no bundle ever runs, so both checks stay false.
                        case "hasRunJSBundle":
                            return false;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "JsBridge";
                        // Every other CatalystInstance method does nothing and returns null, so JS
                        // function calls and callbacks sent through the instance itself are
                        // neither run nor recorded; only calls made on getJSModule proxies reach
                        // calls.
                        default:
                            return null;
                    }
                });
        context.initializeWithInstance(instance);
        List<ViewManager> managers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                NativeModule earlier = modules.get(module.getName());
                if (earlier != null && !module.canOverrideExistingModule()) {
                    throw new IllegalStateException("Native module " + module.getName() + " tried to override " + earlier);
                }
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
                managers.add(manager);
            }
        }
        // Put in last, this replaces any UIManagerModule a package supplied, and it skips the
        // override check applied to package modules above.
        modules.put(UIManagerModule.NAME, new ImmediateUIManager(context, managers));
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        return (T) modules.get(name);
    }

    /** The calls JS received for one method (an event name for emitters, or a method name). */
    public List<Call> callsOf(String methodOrEvent) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.method.equals(methodOrEvent) || (!call.args.isEmpty() && methodOrEvent.equals(call.args.get(0)))
                        || (call.args.size() > 1 && methodOrEvent.equals(call.args.get(1)))) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    private NativeModule byClass(Class<?> type) {
        for (NativeModule module : modules.values()) {
            if (type.isInstance(module)) {
                return module;
            }
        }
        return null;
    }

    private Object jsModule(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("toString") ? type.getSimpleName() : method.invoke(this, args);
            }
            calls.add(new Call(type.getSimpleName(), method.getName(), args));
            return null;
        });
    }

    /** RN's UIManagerModule whose event dispatcher hands each event to "JS" at once, with no frame loop. */
    static class ImmediateUIManager extends UIManagerModule {
        private final EventDispatcher dispatcher;

        ImmediateUIManager(ReactApplicationContext context, List<ViewManager> managers) {
            super(context, managers, new UIImplementationProvider(), 0);
            // RN's event dispatcher registers itself as a lifecycle listener of the context, and
            // starts its frame-callback loop on host resume; unregistering both the superclass's
            // and the replacement keeps that loop from ever starting.
            context.removeLifecycleEventListener(super.getEventDispatcher());
            dispatcher = new EventDispatcher(context) {
                @Override
                public void dispatchEvent(Event event) {
                    event.dispatch(context.getJSModule(RCTEventEmitter.class));
                }
            };
            context.removeLifecycleEventListener(dispatcher);
        }

        @Override
        public EventDispatcher getEventDispatcher() {
            return dispatcher;
        }

        /** No frame loop: under Robolectric RN's choreographer callbacks would repost for ever. */
        @Override
        public void onHostResume() {
        }
    }
}
