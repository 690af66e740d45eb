package com.wsmediaq.qd

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import backend.Backend
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

/**
 * The host the app runs in here, standing for the TV: the backend stand-in on loopback, the launcher
 * activity started as Android starts it, activities the app starts brought up in turn, surfaces
 * created for the views that wait for one, the services it starts, its alarms when due, its permission
 * requests answered as Allow, and the remote's keys (pressed or held), typed text, waits and screenshots.
 */
class AppHost(val backend: Backend = Backend.start(0)) {
    val app = RuntimeEnvironment.getApplication()
    var controller: ActivityController<out Activity>? = null
    /**
     * Throws before start() has launched an activity.
     */
    val activity get() = controller!!.get()
    /** Activities the app asked for that are not its own (e.g. the package installer). */
    val outside = mutableListOf<android.content.Intent>()
    var launcher = ""
    /**
     * Surface views already given a surface, so their callbacks fire only once per view.
     */
    private val surfaces = mutableSetOf<SurfaceView>()
    /**
     * Uptime at which each VideoView was first seen playing.
     */
    private val videos = mutableMapOf<VideoView, Long>()
    /** The services running, by class name, and the intents they were started with. */
    val services = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * Every service intent in order; its size is the start id handed to each startCommand,
     * counting from 1.
     */
    val started = mutableListOf<Intent>()
    /**
     * The last request answered, so each request is answered only once.
     */
    private var asked: ShadowActivity.PermissionsRequest? = null

    init {
        // Set before anything starts: the backend's address under the property iptv.backend.
        System.setProperty("iptv.backend", backend.url())
        // as Android does, the app's process is named after its package (WorkManager runs work at once only there)
        app.applicationInfo.processName = app.packageName
        // media files play as one second of sound
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // a TV is driven by its remote: never in touch mode
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
    }

    /**
     * The host of the running test; ShadowWorkManagerImpl.reset closes it at the test's end.
     */
    companion object { var last: AppHost? = null }

    fun start(): AppHost {
        last = this
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.also { launcher = it.component!!.className })
        return settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent) {
        // Only a finishing activity is destroyed; otherwise the new one comes up without it.
        controller?.takeIf { it.get().isFinishing }?.pause()?.stop()?.destroy()
        controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible()
    }

    /** Runs the app for [ms] of its clock (network replies arrive on real threads meanwhile); [paced], as long on the wall clock too (the app's date and time are the machine's). */
    fun settle(ms: Long = 3000, paced: Boolean = false): AppHost {
        var left = ms
        val end = System.currentTimeMillis() + ms
        // Unpaced, it runs ms/50 rounds (3000 ms gives 60); paced, it also runs until the wall
        // clock reaches end.
        while (left > 0 || paced && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Paced: sleeps until the wall clock is 50 ms past the app's clock, 10 to 50 ms a
            // round, so both clocks keep step.
            Thread.sleep(if (paced) (end - left + 50 - System.currentTimeMillis()).coerceIn(10, 50) else 10)
            left -= 50
            // This package's activities are launched here; any other is recorded in outside,
            // except the permission dialog.
            shadowOf(app).nextStartedActivity?.let { when { it.component?.packageName == app.packageName -> launch(it)
                it.action != PackageManager.ACTION_REQUEST_PERMISSIONS -> outside += it } } // the system's permission dialog: allow() answers it
            startServices()
            alarms()
            allow()
            hostViews(root())
            // as the view system does out of touch mode, a window without focus gives it to its first focusable view
            root().let { if (it.findFocus() == null) it.requestFocus() }
        }
        return this
    }

    /** As Android does: a started service is created once, then gets each intent; a stopped one is destroyed. */
    @Suppress("UNCHECKED_CAST")
    private fun startServices() {
        // Services that stopped themselves are destroyed and forgotten, so a later start creates
        // them again.
        services.entries.removeAll { (_, c) -> shadowOf(c.get()).isStoppedBySelf.also { if (it) c.destroy() } }
        generateSequence { shadowOf(app).nextStoppedService }.forEach { services.remove(it.component?.className)?.destroy() }
        generateSequence { shadowOf(app).nextStartedService }.forEach { i ->
            started += i
            // Created once per class; each intent then gets startCommand with a rising start id.
            services.getOrPut(i.component!!.className) { Robolectric.buildService(Class.forName(i.component!!.className) as Class<Service>, i).create() }
                .withIntent(i).startCommand(0, started.size)
        }
    }

    /** Sends each alarm whose time the app's clock has passed. */
    private fun alarms() {
        val am = shadowOf(app.getSystemService(AlarmManager::class.java))
        while (true) {
            val a = am.peekNextScheduledAlarm() ?: return
            // RTC alarms count in wall-clock time, the others in elapsed time since boot.
            val now = if (a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP) System.currentTimeMillis() else SystemClock.elapsedRealtime()
            // The first alarm not yet due ends this round; the next settle round checks again.
            if (a.triggerAtMs > now) return
            am.fireAlarm(a)
        }
    }

    /** Answers the app's permission request as a user pressing Allow. */
    private fun allow() {
        val a = controller?.get() ?: return
        // Compared by identity: a new request object is answered even if it asks for the same
        // permissions.
        val r = shadowOf(a).lastRequestedPermission?.takeIf { it !== asked } ?: return
        asked = r
        // Granted to the app first, so permission checks agree with the result delivered next.
        shadowOf(app).grantPermissions(*r.requestedPermissions)
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Closes the app: its activity and services. */
    fun close() {
        controller?.pause()?.stop()?.destroy()
        services.values.forEach { it.destroy() }
        services.clear()
    }

    /** Creates the surface a surface view waits for; a started VideoView plays its media (a second) to the end. */
    private fun hostViews(v: View) {
        if (v is VideoView) {
            val video = shadowOf(v)
            // A playing VideoView finishes one second of uptime after it was first seen, the
            // length the media provider gives.
            if (video.currentVideoState == ShadowVideoView.START && SystemClock.uptimeMillis() - videos.getOrPut(v) { SystemClock.uptimeMillis() } >= 1000) {
                v.suspend()
                video.onCompletionListener?.onCompletion(null)
            }
        } else if (v is SurfaceView && v.isAttachedToWindow && surfaces.add(v))
            // Each attached surface view gets its surface once: created, then changed to its
            // current size.
            shadowOf(v).fakeSurfaceHolder.let { h -> h.callbacks.toList().forEach { it.surfaceCreated(h); it.surfaceChanged(h, 1, v.width, v.height) } }
        if (v is ViewGroup) for (i in 0 until v.childCount) hostViews(v.getChildAt(i))
    }

    /** The screen shown: the navigation host's current fragment, else the activity. */
    fun screen(): Any = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.primaryNavigationFragment
        ?.childFragmentManager?.primaryNavigationFragment ?: activity

    /** The dialog on top: the last shown of those still showing. */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The window the remote talks to: a showing dialog, else the activity's. */
    fun root(): View = dialog()?.window?.decorView ?: activity.window.decorView

    /** Sends [e] to the window the remote talks to, as the view root does: an arrow no view took moves the focus from the focused view. */
    private fun send(e: KeyEvent) {
        val root = root()
        // Only a down key no view took moves the focus; up events end here.
        if (root.dispatchKeyEvent(e) || e.action != KeyEvent.ACTION_DOWN) return
        val dir = mapOf(KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN, KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[e.keyCode] ?: return
        // With nothing focused, the window's default focus is restored instead.
        val focused = root.findFocus() ?: return run { root.restoreDefaultFocus() }
        val next = focused.focusSearch(dir)?.takeIf { it !== focused } ?: return
        // The focused rect, carried into next's coordinates, tells next where the focus came from.
        val rect = android.graphics.Rect().also { focused.getFocusedRect(it) }
        (root as ViewGroup).offsetDescendantRectToMyCoords(focused, rect)
        root.offsetRectIntoDescendantCoords(next, rect)
        next.requestFocus(dir, rect)
    }

    /** Presses the key [name], or with [hold] holds it as Android does: repeats from the long-press time, the first flagged a long press. */
    fun key(name: String, hold: Boolean = false): AppHost {
        // For example, DPAD_CENTER becomes KEYCODE_DPAD_CENTER.
        val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
        val t = SystemClock.uptimeMillis()
        val down = KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, 0, -1, 0, 0, android.view.InputDevice.SOURCE_DPAD)
        send(down)
        // Held: the first repeat comes after the long-press timeout with FLAG_LONG_PRESS, then two
        // more at the key-repeat delay, repeat counts 1 to 3.
        if (hold) for (n in 1..3) {
            settle(if (n == 1) ViewConfiguration.getLongPressTimeout().toLong() else ViewConfiguration.getKeyRepeatDelay().toLong())
            send(KeyEvent.changeTimeRepeat(down, SystemClock.uptimeMillis(), n, if (n == 1) KeyEvent.FLAG_LONG_PRESS else 0))
        } else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        send(KeyEvent.changeTimeRepeat(KeyEvent.changeAction(down, KeyEvent.ACTION_UP), SystemClock.uptimeMillis(), 0))
        return settle(1000)
    }

    fun text(s: String): AppHost {
        (root().findFocus() as EditText).run { setText(s); setSelection(s.length) } // typed: the cursor ends after the text
        return settle(200)
    }

    /**
     * With shown, only a visible view matches; depth first, the first match wins.
     */
    private fun labelled(label: String, shown: Boolean, v: View = root()): View? = if (v is TextView && v.text.toString() == label && (!shown || v.isShown)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { labelled(label, shown, g.getChildAt(it)) } }

    /** Clicks the button that reads [label] in the window the remote talks to. */
    fun click(label: String): AppHost {
        // Hidden views match too; throws if no view reads label.
        labelled(label, false)!!.performClick()
        return settle()
    }

    /** Moves the focus to the item shown that reads [label] and presses OK, as the remote would. */
    fun select(label: String): AppHost {
        var v = labelled(label, true) ?: error("$label not in ${texts()}")
        // The text itself may not take focus, so its first focusable ancestor is used.
        while (!v.isFocusable) v = v.parent as View
        v.requestFocus()
        return key("DPAD_CENTER")
    }

    /** Types [user] and [password] on the login screen and presses its button; signed in, waits as a user would for the first playlist sync. */
    fun login(user: String, password: String) = step("text $user").key("DPAD_DOWN").text(password).key("DPAD_DOWN").key("ENTER").apply {
        var n = 0
        // At most 120 rounds of 250 ms (30 s): waits while the login screen stays (up to 20
        // rounds) or while the loading text shows.
        while (n++ < 120 && (screen().javaClass.simpleName == "LoginFragment" && n < 20 || "Loading Data, Please wait.." in texts())) settle(250)
    }

    /** Runs one line of a steps file. */
    fun step(line: String): AppHost {
        // For example, "long DPAD_DOWN" splits into ("long", "DPAD_DOWN"); a line without an
        // argument gets "".
        val (cmd, arg) = line.trim().split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
        // Commands ignore case; a blank line or one starting with # does nothing; anything else is
        // taken as a key name.
        return when (cmd.lowercase()) {
            "", "#" -> this
            "text" -> text(arg)
            "wait" -> settle(arg.toLong(), paced = true)
            "shot" -> shot(arg).let { this }
            "long" -> key(arg.uppercase(), hold = true)
            else -> if (cmd.startsWith("#")) this else key(cmd.uppercase())
        }
    }

    /** The texts on screen: the activity's, a showing dialog's and the last toast. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            // A blank text falls back to the hint.
            if (v is TextView) (v.text?.ifBlank { v.hint } ?: v.hint)?.takeIf { it.isNotBlank() }?.let { out += it.toString() }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        dialog()?.window?.decorView?.let(::walk)
        ShadowToast.getTextOfLatestToast()?.let { out += "toast: $it" }
        return out
    }

    fun shot(name: String): File {
        val base = activity.window.decorView
        // At least 1×1: createBitmap rejects a zero width or height, as before layout.
        val bmp = Bitmap.createBitmap(maxOf(base.width, 1), maxOf(base.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        base.draw(canvas)
        dialog()?.window?.decorView?.let { d ->
            canvas.translate((base.width - d.width) / 2f, (base.height - d.height) / 2f)
            d.draw(canvas)
        }
        return File("target/screenshots/$name.png").apply {
            parentFile.mkdirs()
            outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

/** Paging's log as its Android build writes it: through android.util.Log under the tag "Paging" (registered in robolectric.properties). */
@Implements(className = "androidx.paging.PagingLogger", isInAndroidSdk = false)
class ShadowPagingLogger {
    @Implementation fun isLoggable(level: Int) = Log.isLoggable("Paging", level)
    @Implementation fun log(level: Int, message: String, tr: Throwable?) { Log.println(level, "Paging", message + (tr?.let { "\n" + Log.getStackTraceString(it) } ?: "")) }
}
