/*
 * Captures one screen frame as a Bitmap through MediaProjection, from a service that clients bind
 * to. onBind stores the result code and data intent, and the binder supplies the
 * MediaProjectionManager; both must be in place before startScreenShotInternal, since
 * createVirtualDisplay dereferences them with !!. Each capture puts the service in the foreground,
 * lazily builds the ImageReader, projection and virtual display, waits for the first frame on a
 * background handler thread, then copies the latest image into a bitmap. release tears these down
 * and quits the thread, and onDestroy calls it.
 */
package com.torverex.snapshot

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Parcelable
import android.os.Process
import android.support.v4.app.NotificationCompat

import com.facebook.react.uimanager.DisplayMetricsHolder

import io.reactivex.Observable

import java.util.Objects
import java.util.concurrent.TimeUnit

class CaptureService : Service() {

    private var mediaProjection: MediaProjection? = null
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var mediaProjectionManager: MediaProjectionManager? = null
    private var code: Int? = null
    private var data: Intent? = null
    private var backgroundHandler: Handler? = null
    private  val binder = CaptureBinder()
    /**
     * startForeground always gets this same id, so repeated captures update a single notification
     * rather than adding new ones.
     */
    private val notificationId = 99999
    private val captureString = "Screen Capture"
    private val notificationChannelString = "FineMobile_Capture"
    override fun onBind(intent: Intent?): IBinder? {
        // A missing "code" extra yields the default -1, which is later passed to
        // getMediaProjection.
        code = intent?.getIntExtra("code",-1) as Int
        data = intent?.getParcelableExtra<Parcelable>("data") as Intent
        return binder
    }

    /**
     * Binding clients use getService to reach startScreenShotInternal and release directly on the
     * service instance.
     */
    inner class CaptureBinder : Binder() {
        fun getService(): CaptureService {
            return this@CaptureService
        }
        fun setMediaProjectionManager(mediaProjectionManager: MediaProjectionManager){
            this@CaptureService.mediaProjectionManager = mediaProjectionManager
        }
    }


    /**
     * The Observable emits only once, when the reader reports its first image, and the delay runs
     * between that signal and captureLollipop. For example, showPermissionPro true waits 200 ms
     * before acquireLatestImage is read, and false reads it at once.
     */
    fun startScreenShotInternal(showPermissionPro:Boolean, options: SnapshotOptions):Observable<Bitmap>{
        createNotificationChannel()
        val delay = if(showPermissionPro) 200L else 0L
        return Observable.create<Boolean> { emitter ->
            createVirtualDisplay()
            imageReader?.setOnImageAvailableListener({
                // The listener removes itself first, so later frames cannot call onNext or
                // onComplete on an emitter that has already completed.
                imageReader?.setOnImageAvailableListener(null, null)
                emitter.onNext(true)
                emitter.onComplete()
            }, backgroundHandlerOf)
        }.delay(delay, TimeUnit.MILLISECONDS).map { captureLollipop(options) }
    }
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(applicationContext, notificationChannelString)
        val nfIntent = Intent()
        builder.setContentIntent(PendingIntent.getActivity(this,0,nfIntent,0))
            .setSmallIcon(R.mipmap.icon)
            .setContentTitle(captureString)
            .setContentText(captureString)
        // Channels exist only from API 26, so older versions skip this and build the notification
        // without registering its channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(notificationChannelString, notificationChannelString, NotificationManager.IMPORTANCE_LOW)
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        val notification: Notification = builder.build()
        startForeground(notificationId, notification)
    }
    /**
     * One HandlerThread is started on first access and shared by every later listener, until
     * release() quits it.
     */
    private val backgroundHandlerOf: Handler
    get() {
        if(backgroundHandler == null) {
            val backgroundThread = HandlerThread("Capture-Thread", Process.THREAD_PRIORITY_BACKGROUND)
            backgroundThread.start()
            backgroundHandler = Handler(backgroundThread.looper)
        }
        return backgroundHandler!!
    }
    private fun createVirtualDisplay(){
        // An existing display is reused across captures; only release clears it, so the reader
        // size fixed here stays in effect until then.
        if(virtualDisplay != null) return
        val metrics = DisplayMetricsHolder.getScreenDisplayMetrics()
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val density = metrics.densityDpi
        // With maxImages 1 the reader holds a single frame, which must be closed before another
        // can be delivered.
        if(imageReader == null) imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888,1)
        if(mediaProjection == null) mediaProjection = mediaProjectionManager!!.getMediaProjection(code!!, Objects.requireNonNull(data!!))

            virtualDisplay = mediaProjection!!.createVirtualDisplay("screen-mirror", width, height, density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                imageReader!!.surface, null, null)
    }

    /**
     * Each row in the buffer can be wider than the image. For example, width 1080, pixelStride 4
     * and rowStride 4352 give rowPadding 32, so the bitmap is 1088 pixels wide and matches the
     * buffer layout for copyPixelsFromBuffer. processBitmap is then given the real width and
     * height.
     */
    private fun captureLollipop(options: SnapshotOptions): Bitmap {
        val image = imageReader!!.acquireLatestImage()
        val width = image.width
        val height = image.height
                val planes = image.planes
                val buffer = planes[0].buffer
                val pixelStride = planes[0].pixelStride
                val rowStride = planes[0].rowStride
                val rowPadding = rowStride - pixelStride * width
                val bitmap = Bitmap.createBitmap(
                    width + rowPadding / pixelStride,
                    height,
                    Bitmap.Config.ARGB_8888
                )
                bitmap.copyPixelsFromBuffer(buffer)
        val returnBitmap = SnapshotUtils.processBitmap(bitmap,width,height,options)
        // Closing the image frees the reader's only slot for the next capture.
        image.close()
        return returnBitmap
    }
     fun release(){
        // The display is released before the reader is closed, so nothing is drawn into the
        // reader's surface after it is gone. The projection is stopped last.
        if(virtualDisplay != null){
            virtualDisplay!!.release()
            virtualDisplay = null
        }
        if(imageReader != null){
            imageReader!!.close()
            imageReader = null
        }
        if(mediaProjection != null){
            mediaProjection!!.stop()
            mediaProjection = null
        }
        // The next capture starts a new background thread.
        backgroundHandler?.looper?.quitSafely()
        backgroundHandler = null
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

}
