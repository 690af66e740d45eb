package com.wsmediaq.qd

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

/**
 * The host the app runs in here, standing for the TV: the backend stand-in on loopback, the launcher
 * activity started as Android starts it, activities the app starts brought up in turn, surfaces
 * created for the views that wait for one, and the remote's keys, typed text, waits and screenshots.
 */
class AppHost(val backend: Backend = Backend.start(0)) {
    val app = RuntimeEnvironment.getApplication()
    var controller: ActivityController<out Activity>? = null
    val activity get() = controller!!.get()
    /** Activities the app asked for that are not its own (e.g. the package installer). */
    val outside = mutableListOf<android.content.Intent>()
    var launcher = ""
    private val surfaces = mutableSetOf<SurfaceView>()
    private val videos = mutableMapOf<VideoView, Long>()

    init {
        System.setProperty("iptv.backend", backend.url())
        // as Android does, the app's process is named after its package (WorkManager runs work at once only there)
        app.applicationInfo.processName = app.packageName
        // media files play as one second of sound
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // a TV is driven by its remote: never in touch mode
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
    }

    companion object { var last: AppHost? = null }

    fun start(): AppHost {
        last = this
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.also { launcher = it.component!!.className })
        return settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent) {
        controller?.takeIf { it.get().isFinishing }?.pause()?.stop()?.destroy()
        controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible()
    }

    /** Runs the app for [ms] of its clock (network replies arrive on real threads meanwhile). */
    fun settle(ms: Long = 3000): AppHost {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            left -= 50
            shadowOf(app).nextStartedActivity?.let { if (it.component?.packageName == app.packageName) launch(it) else outside += it }
            hostViews(root())
            // as the view system does out of touch mode, a window without focus gives it to its first focusable view
            root().let { if (it.findFocus() == null) it.requestFocus() }
        }
        return this
    }

    /** Creates the surface a surface view waits for; a started VideoView plays its media (a second) to the end. */
    private fun hostViews(v: View) {
        if (v is VideoView) {
            val video = shadowOf(v)
            if (video.currentVideoState == ShadowVideoView.START && SystemClock.uptimeMillis() - videos.getOrPut(v) { SystemClock.uptimeMillis() } >= 1000) {
                v.suspend()
                video.onCompletionListener?.onCompletion(null)
            }
        } else if (v is SurfaceView && v.isAttachedToWindow && surfaces.add(v))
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

    fun key(name: String): AppHost {
        val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
        val root = root()
        val target = root.findFocus()
        val handled = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).map { a ->
            val e = KeyEvent(a, code)
            dialog()?.dispatchKeyEvent(e) ?: activity.dispatchKeyEvent(e)
        }.any { it }
        val dir = mapOf(KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN, KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
        // what the view system does with an arrow no view took: move the focus
        if (!handled && dir != null) (if (target == null) root.focusSearch(dir) else FocusFinder.getInstance().findNextFocus(root as ViewGroup, target, dir))?.requestFocus()
        return settle(1000)
    }

    fun text(s: String): AppHost {
        (root().findFocus() as EditText).run { setText(s); setSelection(s.length) } // typed: the cursor ends after the text
        return settle(200)
    }

    private fun labelled(label: String, shown: Boolean, v: View = root()): View? = if (v is TextView && v.text.toString() == label && (!shown || v.isShown)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { labelled(label, shown, g.getChildAt(it)) } }

    /** Clicks the button that reads [label] in the window the remote talks to. */
    fun click(label: String): AppHost {
        labelled(label, false)!!.performClick()
        return settle()
    }

    /** Moves the focus to the item shown that reads [label] and presses OK, as the remote would. */
    fun select(label: String): AppHost {
        var v = labelled(label, true) ?: error("$label not in ${texts()}")
        while (!v.isFocusable) v = v.parent as View
        v.requestFocus()
        return key("DPAD_CENTER")
    }

    /** Types [user] and [password] on the login screen and presses its button; signed in, waits as a user would for the first playlist sync. */
    fun login(user: String, password: String) = step("text $user").key("DPAD_DOWN").text(password).key("DPAD_DOWN").key("ENTER").apply {
        var n = 0
        while (n++ < 120 && (screen().javaClass.simpleName == "LoginFragment" && n < 20 || "Loading Data, Please wait.." in texts())) settle(250)
    }

    /** Runs one line of a steps file. */
    fun step(line: String): AppHost {
        val (cmd, arg) = line.trim().split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
        return when (cmd.lowercase()) {
            "", "#" -> this
            "text" -> text(arg)
            "wait" -> settle(arg.toLong())
            "shot" -> shot(arg).let { this }
            else -> if (cmd.startsWith("#")) this else key(cmd.uppercase())
        }
    }

    /** The texts on screen: the activity's, a showing dialog's and the last toast. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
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
