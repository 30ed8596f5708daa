/*
 * Takes icon definitions from JavaScript as a map from key to array and stores each one in the
 * shared IconStore as an IconEntry, either as a font glyph with its size and color or as an image
 * URI with pixel dimensions.
 */
package com.torverex.base.react.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.PixelUtil
import com.torverex.base.icon.IconEntry
import com.torverex.base.resource.IconStore

class FCTIconRegistry(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "FCTIconRegistry"

    @ReactMethod
    fun registerGlyph(glyphMap: ReadableMap) {
        // Each key is read independently, and the array at index 0 holds the code point, index 1
        // the font size and index 2 the color.
        val keys = glyphMap.keySetIterator()
        while (keys.hasNextKey()) {
            val key = keys.nextKey()
            val array = glyphMap.getArray(key)!!
            val font = array.getString(0)!!
            val fontSize = array.getInt(1)
            val color = array.getString(2)
            // the glyph is given as a hexadecimal code point
            val content = font.toInt(16).toChar()
            IconStore.put(key, IconEntry(content.toString(), fontSize, color))
        }
    }

    @ReactMethod
    fun registerIconMap(iconMap: ReadableMap) {
        val keys = iconMap.keySetIterator()
        while (keys.hasNextKey()) {
            val key = keys.nextKey()
            val array = iconMap.getArray(key)!!
            // Width and height are optional, and a missing position gives 0.
            val size = array.size()
            val uri = array.getString(0)
            // DIP values become device pixels, so [uri, 24] on a density-2 screen gives a width of
            // 48 and a height of 0.
            val iconWidth = if (size > 1) PixelUtil.toPixelFromDIP(array.getInt(1).toFloat()).toInt() else 0
            val iconHeight = if (size > 2) PixelUtil.toPixelFromDIP(array.getInt(2).toFloat()).toInt() else 0
            IconStore.put(key, IconEntry(uri, iconWidth, iconHeight))
        }
    }
}
