package com.wellezo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.wellezo.testing.ComposeTestSupport
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the application the manifest names, then the activity of its LAUNCHER intent, the main looper run until the
 * first screen is drawn, and a screenshot of it in target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelleZoApplication::class, qualifiers = "w400dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        ComposeTestSupport.idle(3000)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${app.javaClass.name} and ${activity.javaClass.name}; on screen: ${ComposeTestSupport.texts()}")
    }
}
