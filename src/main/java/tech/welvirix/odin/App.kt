/*
 * Starts the app's shared bootstrap when the process is created, then runs an endless loop on an
 * IO-dispatched coroutine scope. The loop starts a server, then repeatedly probes the addresses
 * from listAll together with the local addresses. Between probes it waits up to 40 minutes,
 * cutting the wait short when connectivity returns after being lost. AppBootstrap.start runs
 * before any getInstance call in onCreate, and onTerminate cancels the loop before stopping the
 * instance.
 */
package tech.welvirix.odin

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.core.AppBootstrap
import core.Logs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import q2.b_2
import q2.d_2

class App : Application() {

    private val scope =
        CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, throwable -> Logs.error("App", throwable) })

    /**
     * Reports a network only when the active network has Wi-Fi, cellular or Ethernet transport; a
     * missing active network or missing capabilities gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * Any failure during startup or in the background probing loop is logged and swallowed (the
     * scope's handler takes those of the loop), so the app still starts without the loop.
     */
    override fun onCreate() {
        super.onCreate()
        try {
            d_2.a(b_2.a, applicationContext)

            AppBootstrap.start(applicationContext)

            scope.launch {
                AppBootstrap.getInstance().startServer()

                while (true) {
                    // The result of listAll is copied into a new list, so adding the local
                    // addresses does not change the list that listAll returned.
                    val combined = ArrayList(AppBootstrap.getInstance().listAll())
                    combined.addAll(AppBootstrap.getLocalAddresses())
                    if (combined.isNotEmpty()) {
                        AppBootstrap.getInstance().probeAddresses(combined)
                    }

                    // Probe again after 80 rounds of 30 seconds, or earlier
                    // when the network comes back after being lost
                    val wasNetworkLost = !isNetworkAvailable()
                    var i = 80

                    // If the network was available when the round ended, all 80 waits run, 80 × 30
                    // 000 ms = 2 400 s (40 minutes). If it was lost, each 30-second tick checks
                    // connectivity and breaks as soon as it is back.
                    while (i > 0) {
                        delay(30000L)
                        if (wasNetworkLost && isNetworkAvailable()) {
                            break
                        }
                        i--
                    }
                }
            }
        } catch (throwable: Throwable) {
            Logs.error("App", throwable)
        }
    }


    override fun onTerminate() {
        super.onTerminate()
        // The scope is cancelled first, so the loop stops issuing probes before the instance is
        // stopped.
        scope.cancel()
        AppBootstrap.getInstance().stop()
    }
}
