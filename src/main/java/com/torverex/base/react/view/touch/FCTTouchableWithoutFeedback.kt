/*
 * A React view group that reports raw touches to JavaScript. ACTION_DOWN and ACTION_UP emit
 * onDirectTouchStart and onDirectTouchEnd, and a GestureDetector fed every event emits onPress on
 * a single tap-up. Events are only emitted while the view is enabled.
 */
package com.torverex.base.react.view.touch

import android.view.GestureDetector
import android.view.MotionEvent
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.views.view.ReactViewGroup

class FCTTouchableWithoutFeedback(private val reactContext: ReactContext) :
  ReactViewGroup(reactContext) {

  private val gestureDetector = GestureDetector(reactContext, object : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(event: MotionEvent): Boolean {
      reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(this@FCTTouchableWithoutFeedback.id, "onPress", null)
      return false
    }
  })

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    if (isEnabled) {
      when (ev.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
          reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, "onDirectTouchStart", null)
        }

        MotionEvent.ACTION_UP -> {
          reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, "onDirectTouchEnd", null)
        }
      }
      gestureDetector.onTouchEvent(ev)
    }
    // Always passes the event to super, enabled or not, so children still receive touches and the
    // return value is super's.
    return super.dispatchTouchEvent(ev)
  }

}
