package com.example.upalashitha_admin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Runs each test against a fresh stand-in portal (stubs/portal.py) on the port of "api.base.url",
 * so no test sees another's changes.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PortalTest {
    private lateinit var portal: Process
    private val port = URI(System.getProperty("api.base.url")).port
    private var failing: HttpServer? = null

    @Before
    fun startPortal() {
        portal = ProcessBuilder("python3", "stubs/portal.py", port.toString())
            .directory(File(System.getProperty("user.dir"))).inheritIO().start()
        waitUntil { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
    }

    @After
    fun stopPortal() {
        portal.destroy()
        portal.waitFor()
        failing?.stop(0)
    }

    /** From now on the portal answers every request with HTTP [code] and no body. */
    fun portalFailsWith(code: Int) {
        stopPortal()
        failing = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { it.sendResponseHeaders(code, -1); it.close() }
            start()
        }
    }

    fun waitUntil(done: () -> Boolean) {
        val deadline = System.nanoTime() + 10_000_000_000L
        while (!done()) {
            check(System.nanoTime() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** The text of the first toast shown once [action] has run. */
    fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        waitUntil { ShadowToast.shownToastCount() > 0 }
        return ShadowToast.getTextOfLatestToast()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The item view at [position], once the list has laid it out. */
    fun RecyclerView.item(position: Int): View {
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun RecyclerView.count(): Int = adapter!!.itemCount

    /** The URL of the ACTION_VIEW that this activity started last. */
    fun Activity.startedUrl(): String =
        shadowOf(this).nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString
}
