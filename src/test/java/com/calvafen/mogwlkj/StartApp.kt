package com.calvafen.mogwlkj

import android.graphics.Bitmap
import android.graphics.Canvas
import com.calvafen.mogwlkj.backend.BackendServer
import com.calvafen.mogwlkj.ui.main.MainAty
import com.talrator.common.util.AppConfig
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URI

/**
 * Starts the app as Android would, with Robolectric as the host: the back-end stand-in on the
 * address the app is set to, then the manifest's launcher activity, run until the main screen.
 * Prints the screen's activity and texts and writes its picture to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        BackendServer.start(URI(AppConfig.BASE_URL).port)
        try {
            val app = RuntimeEnvironment.getApplication()
            val host = AppHost()
            host.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            val screen = host.run(5_000)!!
            println("activity: ${screen.javaClass.name}")
            println("texts: ${textsOf(screen.window.decorView)}")
            val view = screen.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/start-screen.png").absoluteFile
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picture: $file")
            assertTrue(screen is MainAty)
        } finally {
            BackendServer.stop()
        }
    }
}
