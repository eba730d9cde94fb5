package tech.welvirix.odin

import android.app.Application
import android.content.Context
import app.core.AppBootstrap
import java.io.File
import java.net.InetAddress
import java.net.Socket
import media.MediaProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Starts the app in Robolectric, its host here: `mvn -q test -Dtest=Start`. App is created as
 * Android does it (constructed, attached to the package's context, onCreate), over the app data
 * kept in target/odin-data from the last start, so the peer id stays the same; then MainActivity
 * is launched and its composed screen tree printed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Start {

    @Test
    fun start() {
        val host = RuntimeEnvironment.getApplication()
        val data = File(host.applicationInfo.dataDir)
        val saved = File("target/odin-data")
        // Restores the data of the last run, so the keys and with them the peer id carry over.
        if (saved.exists()) saved.copyRecursively(data, overwrite = true)
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        // The host is a plain Application, so App runs only as built here, after the media
        // provider is registered.
        val app = App()
        // Application.attach is hidden API, so it is called by reflection before onCreate, in
        // Android's order.
        ReflectionHelpers.callInstanceMethod<Any>(app, "attach", ClassParameter.from(Context::class.java, host))
        app.onCreate()
        // Waits until port 5001 accepts a connection, so the printed peer id is already served.
        await { runCatching { Socket(InetAddress.getLoopbackAddress(), 5001).close() }.getOrNull() }
        println("peer id: ${AppBootstrap.getInstance().peerId}, serving on port 5001")
        println(Robolectric.buildActivity(MainActivity::class.java).setup().get().composition.root)
        app.onTerminate()
        // Saves the data for the next run. A timeout above throws before this, leaving the saved
        // copy as it was.
        data.copyRecursively(saved, overwrite = true)
    }
}
