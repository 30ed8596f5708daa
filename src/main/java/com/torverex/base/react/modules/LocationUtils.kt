/*
 * Turns Android and Tencent location fixes into React Native WritableMaps, each with a coords
 * sub-map, a timestamp and a mocked flag. It also shifts WGS84 coordinates to GCJ-02, decides
 * whether a new Tencent fix should replace the current best Location, and logs fixes in debug
 * mode. toGcj02 writes its result into one file-level array that every call shares. isBetterThan
 * compares the times of the two fixes first, and only looks at accuracy and provider when they are
 * within two minutes of each other.
 */
package com.torverex.base.react.modules

import android.location.Location
import android.os.Build
import android.text.format.DateFormat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.torverex.base.resource.DebugUtils
import com.torverex.base.Logger
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationUtils

/**
 * Two minutes in milliseconds (120000), compared against the difference between the time fields of
 * two fixes.
 */
private const val TWO_MINUTES = 1000 * 60 * 2

/**
 * A utility method to convert Location to map.
 */
fun Location.toMap(): WritableMap {
    val map = Arguments.createMap()

    val coords = Arguments.createMap()
    coords.putString("provider", this.provider)
    coords.putDouble("latitude", this.latitude)
    coords.putDouble("longitude", this.longitude)
    coords.putDouble("altitude", this.altitude)
    coords.putDouble("accuracy", this.accuracy.toDouble())
    coords.putDouble("heading", this.bearing.toDouble())
    coords.putDouble("speed", this.speed.toDouble())
    map.putMap("coords", coords)

    map.putDouble("timestamp", this.time.toDouble())

    // isFromMockProvider exists only from API 18, so older devices always report mocked as false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        map.putBoolean("mocked", this.isFromMockProvider)
    } else {
        map.putBoolean("mocked", false)
    }

    return map
}

/**
 * Collect temp lat-long when converting coordinate system.
 */
private val tempLocation = DoubleArray(2)

/**
 * Convert lat long from wgs84 to gcj02.
 */
fun Location?.toGcj02(): Location? {
    if (this == null) {
        return null
    }

    // Copies the receiver so the caller's Location keeps its WGS84 values; only the copy gets the
    // shifted coordinates.
    val wgs84Location = Location(this)
    // The result is written into the shared tempLocation as [latitude, longitude] and read back on
    // the next two lines.
    TencentLocationUtils.wgs84ToGcj02(doubleArrayOf(wgs84Location.latitude, wgs84Location.longitude),
            tempLocation)
    wgs84Location.setLatitude(tempLocation[0])
    wgs84Location.setLongitude(tempLocation[1])
    return wgs84Location
}

/**
 * Select better location data.
 */
fun TencentLocation?.isBetterThan(currentBestLocation: Location?): Boolean {
    if (this == null) {
        return false
    }
    // With no current best, any non-null new fix wins.
    if (currentBestLocation == null) {
        return true
    }

    // Example: a new fix at 200000 ms against a current fix at 50000 ms gives 150000, which is
    // above 120000, so it wins without any accuracy check.
    val timeDelta = this.time - currentBestLocation.time
    val isSignificantlyNewer = timeDelta > TWO_MINUTES
    val isSignificantlyOlder = timeDelta < -TWO_MINUTES
    val isNewer = timeDelta > 0

    if (isSignificantlyNewer) {
        return true
    } else if (isSignificantlyOlder) {
        return false
    }

    // The difference is truncated to Int, so 30.7 - 10.2 = 20.5 becomes 20.
    val accuracyDelta = (this.accuracy - currentBestLocation.accuracy).toInt()
    val isMoreAccurate = accuracyDelta > 0
    val isLessAccurate = accuracyDelta < 0
    val isSignificantlyLessAccurate = accuracyDelta > 200

    val isFromSameProvider = this.provider == currentBestLocation.provider

    // Within the two-minute window, a lower accuracy value than the current one wins whatever the
    // time order.
    if (isLessAccurate) {
        return true
    } else if (isNewer && !isMoreAccurate) {
        return true
    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
        return true
    }

    return false
}

/**
 * A utility method to convert Location to map.
 */
fun TencentLocation.toMap(): WritableMap {
    val map = Arguments.createMap()

    val coords = Arguments.createMap()
    coords.putString("provider", this.provider)
    coords.putDouble("latitude", this.latitude)
    coords.putDouble("longitude", this.longitude)
    coords.putDouble("altitude", this.altitude)
    coords.putDouble("accuracy", this.accuracy.toDouble())
    coords.putDouble("heading", this.bearing.toDouble())
    coords.putDouble("speed", this.speed.toDouble())
    map.putMap("coords", coords)

    map.putDouble("timestamp", this.time.toDouble())
    // isMockGps returns an Int, and only the value 1 is treated as mocked.
    map.putBoolean("mocked", this.isMockGps() == 1)
    return map
}

/**
 * A utility method to log location in debug mode.
 */
fun debugLog(location: Location?) {
    // Nothing is logged for a null fix or when DebugUtils.isDebug is false.
    if (location == null || !DebugUtils.isDebug) {
        return
    }
    // time is in epoch milliseconds and is formatted as hour, minute and second.
    val startTime = DateFormat.format("HH:mm:ss", location.time)
    Logger.log("定位结果", "经度=" + location.longitude + ",维度=" + location.latitude
            + ",来源=" + location.provider + ",精度=" + location.accuracy
            + ",时间=" + startTime)
}

/**
 * A utility method to log location in debug mode.
 */
fun debugLog(location: TencentLocation?) {
    if (location == null || !DebugUtils.isDebug) {
        return
    }
    // Uses the same format and message layout as the Location overload.
    val startTime = DateFormat.format("HH:mm:ss", location.time)
    Logger.log("定位结果", "经度=" + location.longitude + ",维度=" + location.latitude
            + ",来源=" + location.provider + ",精度=" + location.accuracy
            + ",时间=" + startTime)
}
