/*
 * Times named sections of work and reports them to the JavaScript side as "onTraceMessage" events,
 * sent through the app event emitter. startTrace or recordAppLaunchStartTime stores a section in a
 * static map under a token; endTrace then stamps its end time and emits one "trace" message that
 * carries both times. The sendTrace*Message methods instead emit "tracestart" and "traceend"
 * messages at once and store nothing. Every static method reaches JavaScript through the most
 * recently constructed module, so until one exists, sections are still timed but no message is
 * sent.
 */
package com.torverex.performance;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.base.resource.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitor RN performance
 * It sends trace messages to the JS part
 */
public class FCTPerformanceMonitor extends ReactContextBaseJavaModule {
  private static final String TAG = "FCTPerformanceMonitor";

  private ReactApplicationContext mReactContext;

  /**
   * Set by each constructor call, so a later module replaces the earlier one; it is never cleared
   * here.
   */
  private static FCTPerformanceMonitor sInstance;
  /**
   * Entries are never removed, so ending the same key twice stamps a new end time and emits a
   * second message.
   */
  private static Map<String, TraceSection> sRecordingSections =
          new HashMap<>();

  private static final String kEmitterEventType = "onTraceMessage";
  private static final String kMessageTypeTrace = "trace";
  private static final String kMessageTypeTraceStart = "tracestart";
  private static final String kMessageTypeTraceEnd = "traceend";

  private static final String kTraceMessageKeyMessageType = "messageType";
  private static final String kTraceMessageKeySessionToken = "sessionToken";
  private static final String kTraceMessageKeyTraceType = "traceType";
  private static final String kTraceMessageKeyStartTime = "startTime";
  private static final String kTraceMessageKeyEndTime = "endTime";

  public FCTPerformanceMonitor(ReactApplicationContext reactContext) {
    super(reactContext);

    mReactContext = reactContext;

    sInstance = this;
  }

  @Override
  public String getName() {
    return TAG;
  }

  /**
   * Start a record section
   * @param key unique name
   * @param value record section name
   */
  public static void startTrace(String key, String value) {
    if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
      return;
    }

    TraceSection section = new TraceSection(value);
    // A repeated key replaces the earlier section and its start time.
    sRecordingSections.put(key, section);
  }

  /**
   * Finish a record section
   * @param key unique name
   */
  public static void endTrace(String key) {
    TraceSection section = sRecordingSections.get(key);
    if (section != null) {
      // The end is stamped before the map is built. For example, AppLaunch recorded at 1000 and
      // ended at 1500 sends startTime 1000.0, endTime 1500.0 and traceType "AppLaunch".
      section.finish();

      if (sInstance != null) {
        WritableMap map = Arguments.createMap();
        map.putString(kTraceMessageKeyMessageType, kMessageTypeTrace);
        map.putString(kTraceMessageKeySessionToken, key);
        map.putString(kTraceMessageKeyTraceType, section.getTraceName());
        map.putDouble(kTraceMessageKeyStartTime, section.getStartTime());
        map.putDouble(kTraceMessageKeyEndTime, section.getEndTime());
        sInstance.mReactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(kEmitterEventType,
                map);
      }
    }
  }

  public static void sendTraceStartMessage(String sectionToken, String traceName) {
    sendTraceStartMessage(System.currentTimeMillis(), sectionToken, traceName);
  }

  /**
   * Nothing is stored; the token is the only link between this message and a later
   * sendTraceEndMessage.
   */
  public static void sendTraceStartMessage(long startTime, String sectionToken, String traceName) {
    if (sInstance != null) {
      WritableMap map = Arguments.createMap();
      map.putString(kTraceMessageKeyMessageType, kMessageTypeTraceStart);
      map.putString(kTraceMessageKeySessionToken, sectionToken);
      map.putString(kTraceMessageKeyTraceType, traceName);
      map.putDouble(kTraceMessageKeyStartTime, startTime);
      sInstance.mReactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(kEmitterEventType,
              map);
    }
  }

  public static void sendTraceEndMessage(String sectionToken) {
    if (sInstance != null) {
      WritableMap map = Arguments.createMap();
      map.putString(kTraceMessageKeyMessageType, kMessageTypeTraceEnd);
      map.putString(kTraceMessageKeySessionToken, sectionToken);
      map.putDouble(kTraceMessageKeyEndTime, System.currentTimeMillis());
      sInstance.mReactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(kEmitterEventType,
              map);
    }
  }

  /**
   * Record app launch start time
   * @param startTime start time
   */
  public static void recordAppLaunchStartTime(long startTime) {
    // Uses a start time the caller supplies instead of the construction time, under the fixed
    // token that recordAppLaunchEndTime ends.
    TraceSection section = new TraceSection("AppLaunch");
    section.setStartTime(startTime);
    sRecordingSections.put("Token_AppLaunch", section);
  }

  /**
   * Record app launch end time
   */
  public static void recordAppLaunchEndTime() {
    endTrace("Token_AppLaunch");
  }
}
