/*
 * Top-level helpers used across the app. ping runs the system ping command and reads the average
 * round trip from its output. The tag builders write slash-delimited markers such as "/p/50/",
 * "/r/7.5/" and "/f/" into text, and applyMovieBadges later finds those markers and draws rating,
 * favorite and progress images over them, so both sides must keep the same format. Reminders go
 * from Program through toReminder to scheduleAlarm, which posts a broadcast through AlarmManager.
 * The remaining helpers cover the keyboard, views, storage permissions, external players, QR
 * bitmaps and Flow collection tied to a lifecycle.
 */
package app.common

import android.Manifest
import android.app.AlarmManager
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.AlarmManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.leanback.widget.BaseGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle as repeatOnLifecycleScoped

import app.data.converters.DateFormatter
import app.dialog.AlertDialogFragment

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.welbera.androidiptv.app.IPTVApplication
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.Episode
import com.welbera.dataprovider.models.MovieInfo
import com.welbera.dataprovider.models.Program
import com.welbera.dataprovider.models.Reminder
import com.welbera.dataprovider.models.SeriesInfo
import com.wsmediaq.qd.R

import java.io.BufferedReader
import java.io.InputStreamReader
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.LocalDateTime

/**
 * Runs on Dispatchers.IO and returns the average round-trip time in ms from the "rtt " summary
 * line. It returns -1.0 when no such line appears, or when any exception is thrown, because
 * getOrDefault supplies that value.
 */
suspend fun ping(host: String): Double = withContext(Dispatchers.IO) {
    return@withContext runCatching {
        var result = -1.0
        // redirectErrorStream merges stderr into the same reader, so error text such as "Unknown
        // host" is scanned by the same loop.
        val process = ProcessBuilder("ping", "-c 5", host).also {
            it.redirectErrorStream(true)
        }.start()

        val reader = BufferedReader(InputStreamReader(process.inputStream))

        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("rtt ")) {
                // For "rtt min/avg/max/mdev = 1.0/2.5/4.0/0.5 ms", splitting on "/" gives ["rtt
                // min","avg","max","mdev = 1.0","2.5",…], so index 4 is the average, 2.5.
                result = line.split("/")[4].toDouble()
                break
            } else {
                // These lines only keep result at -1.0. The loop goes on reading, so a later rtt
                // line would still set a value.
                if (line.contains("Unreachable")
                    || line.contains("Unknown")
                    || line.contains("%100 packet loss")
                ) {
                    result = -1.0
                }
            }
        }

        // All output has been read, or reading has stopped at the rtt line, before the code waits
        // for the process to exit.
        process.waitFor()
        reader.close()
        return@runCatching result
    }.getOrDefault(-1.0)
}

fun Float.roundToDecimals(decimalCount: Int): Float {
    // Locale.ENGLISH forces a '.' decimal point, which toFloat can parse. For example, 3.14159f
    // with 2 gives "3.14" and then 3.14f.
    return "%.${decimalCount}f".format(Locale.ENGLISH, this).toFloat()
}

fun MovieInfo.movieProgressTag(): String {
    // Duration is multiplied by 1000 to match the scale of position. For example, position 1800000
    // with duration 3600 gives 180000000/3600000 = 50, so "/p/50/". A null or non-positive
    // duration makes the divisor 1.
    return "/p/${(this.position * 100 / (this.duration?.takeIf { it > 0 }?.times(1000) ?: 1))}/"
}

fun Episode.episodeProgressTag(): String {
    // Returns "" when info is null and "/p/0/" when the info duration is not positive. Otherwise
    // it uses the same percent formula as movieProgressTag.
    return info?.run {
        val currentProgress = if (duration > 0) {
            this@episodeProgressTag.position * 100 / (duration * 1000)
        } else {
            0
        }
        "/p/${currentProgress}/"
    } ?: ""
}

/**
 * The rating is inserted as-is. applyMovieBadges later parses it as a Float and treats anything
 * unparsable as 0.
 */
fun MovieInfo.movieRatingTag(): String =
    "/r/$rating/"

fun MovieInfo.movieFavoriteTag(): String =
    if (this.isFavorite)
        "/f/"
    else
        ""

fun SeriesInfo.seriesRatingTag(): String =
    "/r/$rating/"

fun SeriesInfo.seriesFavoriteTag(): String =
    if (this.isFavorite)
        "/f/"
    else
        ""

fun formatProgramTime(epochMillis: Long): String =
    DateFormatter.formatMillis(epochMillis, if (epochMillis.isToday()) "HH:mm" else "dd/MM HH:mm")

fun Long.isToday() : Boolean {
    // The range runs from local midnight to 23:59:59.000 inclusive. Millis after that instant on
    // the same day fall outside the range.
    val date = LocalDateTime.now()
    val start = date.withTime(0,0,0,0).toDateTime().millis
    val end = date.withTime(23,59,59,0).toDateTime().millis

    return this in start..end
}

fun Program.toReminder(channel: Channel): Reminder {
    // A null channel name becomes "", so the Reminder always receives a non-null channel title.
    return Reminder(
        id,
        title,
        description,
        channel.id,
        channel.name ?: "",
        start,
        stop
    )
}

/**
 * The cast throws ClassCastException if the application object is not an IPTVApplication.
 */
fun Activity.getIptvApplication() = (`application` as IPTVApplication)
fun Activity.getActivityAppComponent() = getIptvApplication().component
/**
 * requireActivity throws if the fragment is not attached.
 */
fun Fragment.getFragmentAppComponent() = requireActivity().getActivityAppComponent()

fun Program.setProgramReminder(context: Context, channel: Channel) {
    toReminder(channel).scheduleAlarm(context)
}

fun Reminder.scheduleAlarm(context: Context) {
    // Returns without scheduling when no AlarmManager is available.
    val alarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java) ?: return
    val intent = Intent("${context.packageName}.reminder").apply {
        putExtra("id", id)
        putExtra("title", title)
        putExtra("start", start)
        putExtra("channelId", channelId)
        putExtra("channelTitle", channelTitle)
    }
    // The reminder id is the request code. A second call with the same id replaces the pending
    // intent's extras through FLAG_UPDATE_CURRENT, while different ids get separate alarms.
    val pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    // Fire five minutes before the start while that moment is still ahead
    val triggerAt = if (start - TimeUnit.MINUTES.toMillis(5) > DateFormatter.currentTimeMillis()) {
        start - TimeUnit.MINUTES.toMillis(5)
    } else {
        // For example, with start 20:00 and now 19:57, the 19:55 mark has passed, so the alarm is
        // set for 20:00 itself. A start already in the past gives a trigger time in the past.
        start
    }
    // RTC_WAKEUP uses wall-clock time and wakes the device. The exact, allow-while-idle variant
    // also fires in Doze.
    AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
}

fun BaseGridView.configureRowAlignment(fromTop: Float = 0f, fromBottom: Float = 0f) {
    // Rows align to the low edge, offset by the top padding plus fromTop percent of the window.
    // fromBottom sets the item's own alignment percent.
    windowAlignment = BaseGridView.WINDOW_ALIGN_LOW_EDGE
    overScrollMode = View.OVER_SCROLL_NEVER
    windowAlignmentOffset = paddingTop
    windowAlignmentOffsetPercent = fromTop
    itemAlignmentOffsetPercent = fromBottom
}

fun Context.isPackageInstalled(pkgName: String) =
    packageManager?.getLaunchIntentForPackage(pkgName) != null

fun Fragment.showInstallDialog(name: String, url: String) {
    AlertDialogFragment.Builder(childFragmentManager)
        .setTitle("Install $name")
        .setCancelable(true)
        .setMessage("$name not installed on your device. \nDo you want to install $name?")
        .setButton2("Install") { dialog, _ ->
            dialog?.dismiss()
            // Failures such as having no activity for ACTION_VIEW are caught and reported with a
            // toast instead of crashing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                })
            } catch (ex: Exception) {
                ex.printStackTrace()
                Toast.makeText(requireContext(), "Link cannot be opened", Toast.LENGTH_SHORT).show()
            }
        }.setButton1("Cancel") { dialog, _ ->
            dialog?.dismiss()
        }.show()
}

fun Context.showKeyboard(editText: EditText) {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 requests an explicit show. After showing, the field takes focus and the cursor moves
    // to the end of its text.
    inputManager.showSoftInput(editText, 0)
    editText.requestFocus()
    editText.setSelection(editText.text.length)
}

fun Context.hideKeyboard(editText: EditText) {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the EditText's window token, so the field must be attached to a window.
    inputManager.hideSoftInputFromWindow(
        editText.windowToken,
        0
    )
}

fun Fragment.hideFragmentKeyboard() {
    // requireActivity and requireView throw when the fragment has no activity or view.
    // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
    val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(
        requireView().windowToken,
        InputMethodManager.HIDE_NOT_ALWAYS
    )
}


/**
 * Walks up the parent chain, checking at each level whether the current view is view itself or a
 * direct child of it. For example, for a button inside a LinearLayout inside view, the button
 * fails but its LinearLayout parent is a child of view, so the result is true. A null receiver
 * gives false.
 */
fun View?.isDescendantOf(view: ViewGroup): Boolean {
    if (this == null) return false
    if (this == view || view.indexOfChild(this) >= 0)
        return true
    return if (this.parent is ViewGroup) {
        (this.parent as ViewGroup).isDescendantOf(view)
    } else {
        false
    }
}

fun Number.spToPx(context: Context) : Int {
    // The result is truncated by toInt. For example, 14sp at a scale of 2.0 gives 28.
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this.toFloat(),
            context.resources.displayMetrics
        ).toInt()
}


fun TextView.setFormattedText(text: String?) {
    // A null text leaves the view's current text unchanged.
    if (text != null) {
        this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}

/**
 * Reads "yyyyMMdd" and rewrites it as "dd-MM-yyyy". A null parse result gives "", and an
 * unparsable string throws ParseException.
 */
fun String.toDisplayDate(): String = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(this)?.run {
    DateFormatter.formatMillis(this.time, "dd-MM-yyyy")
} ?: ""

fun createQrCode(shareUrl: String, width: Int, height: Int): Bitmap? {
    // Only IllegalArgumentException is mapped to null; any other exception from encode propagates.
    val bitMatrix = try {
        MultiFormatWriter().encode(
            shareUrl,
            BarcodeFormat.QR_CODE,
            width,
            height, null
        )
    } catch (illegalArgumentException: IllegalArgumentException) {
        return null
    }
    val bitMatrixWidth = bitMatrix.width

    val bitMatrixHeight = bitMatrix.height

    // Pixels are stored row-major at index y*width+x, which matches the stride of bitMatrixWidth
    // passed to setPixels.
    val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)

    for (y in 0 until bitMatrixHeight) {
        val offset = y * bitMatrixWidth

        for (x in 0 until bitMatrixWidth) {
            pixels[offset + x] = if (bitMatrix.get(
                    x,
                    y
                )
            ) Color.BLACK else Color.WHITE
        }
    }
    val bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888)

    bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight)

    return bitmap
}

/**
 * Replaces the /r/, /f/ and /p/ tags in the text with rating, favorite and progress drawables.
 */
fun TextView.applyMovieBadges() {
    this.transformationMethod = null
    // Tag positions are searched in the view's current text, and the spans are set on this
    // HTML-parsed copy at those indices.
    val ssb = SpannableString(HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY))
    var drawable = ContextCompat.getDrawable(context, R.drawable.rating)
    drawable?.let {
        val ratingDrawable = drawable as LayerDrawable
        ratingDrawable.setBounds(
            0,
            0,
            resources.getDimensionPixelOffset(R.dimen._40sdp).toInt(),
            resources.getDimensionPixelOffset(R.dimen._8sdp).toInt()
        )

        // Only the first "/r/" is handled. For "/r/7.5/", end is the closing slash, the rating is
        // "7.5", and the span covers the whole tag including that slash.
        val start = this.text.indexOf("/r/")
        if (start != -1) {
            val end = this.text.indexOf("/", start + 3)
            if (end != -1) {
                val rating = this.text.subSequence(start + 3, end).toString()
                val ratingNumber = if (rating.isNotBlank()) {
                    rating.toFloatOrNull()
                } else null
                // Scaling goes through the decimal string, so "7.5" becomes exactly 7500 on the
                // 0–10000 drawable level range. Blank or unparsable ratings give level 0.
                val ratingLevel = ratingNumber?.run { (BigDecimal(this.toString()) * BigDecimal(1000)).toInt() } ?: 0
                val imageSpan = DrawableSpan(ratingDrawable)
                ssb.setSpan(imageSpan, start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // The level and tint are set on the same drawable instance the span holds, so they
                // appear when the span draws.
                ratingDrawable.level = ratingLevel
                ratingDrawable.colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.primary_text
                    ), PorterDuff.Mode.SRC_IN
                )
                ratingDrawable.invalidateSelf()
            }
        }
    }

    drawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite)
    drawable?.let {
        val favDrawable = DrawableCompat.wrap(it)
        favDrawable?.let {
            favDrawable.setBounds(
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen._9sdp).toInt(),
                resources.getDimensionPixelOffset(R.dimen._9sdp).toInt()
            )

            // Only the first "/f/" is replaced, covering exactly its three characters.
            val start = text.indexOf("/f/")

            if (start != -1) {
                val imageSpan = DrawableSpan(favDrawable)
                ssb.setSpan(imageSpan, start, start + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }

            favDrawable.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.primary_text
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }

    drawable = ContextCompat.getDrawable(context, R.drawable.progress_bar)
    val progressDrawable = drawable as LayerDrawable
    val progressTint = DrawableCompat.wrap(progressDrawable)
    progressTint.setBounds(
        0,
        0,
        resources.getDimensionPixelOffset(R.dimen._40sdp).toInt(),
        resources.getDimensionPixelOffset(R.dimen._2sdp).toInt()
    )
    // For "/p/50/", the progress is "50" and the level is 5000 of 10000. Blank or unparsable text
    // leaves the level at 0, but the tag is still replaced.
    val start = text.indexOf("/p/")
    if (start != -1) {
        val end = text.indexOf("/", start + 3)
        if (end != -1) {
            var watchedProgress = 0
            val progress = text.subSequence(start + 3, end).toString()
            if (progress.isNotBlank()) {
                val progressPercent = progress.toFloatOrNull()
                progressPercent?.run { DateFormatter.logValue(this.toString()) }
                progressPercent?.run {
                    watchedProgress = (BigDecimal(this.toString()) * BigDecimal(100)).toInt()
                }
            }
            val imageSpan = DrawableSpan(progressTint)
            ssb.setSpan(imageSpan, start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            progressTint.level = watchedProgress
            progressTint.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.primary_text
                ), PorterDuff.Mode.SRC_IN
            )

            progressTint.invalidateSelf()
        }
    }
    // Assigning the spannable replaces the tag text with the drawables.
    text = ssb
}

// Runs the block when storage permissions are granted, otherwise requests them (request code 100)
fun Fragment.withStoragePermission(onPermissionGranted: () -> Unit) {
    // If either permission is missing, both are requested with code 100. The fragment must forward
    // the result to onPermissionResult for the block to run.
    if (ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        requestPermissions(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 100
        )
    } else {
        onPermissionGranted()
    }
}

fun Fragment.onPermissionResult(
    requestCode: Int,
    grantResults: IntArray,
    onPermissionGranted: () -> Unit
) {
    if (requestCode == 100) {
        // An empty grantResults array, which occurs when the request is interrupted, counts as a
        // denial and shows the toast. Request codes other than 100 are ignored.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onPermissionGranted()
        } else {
            Toast.makeText(
                requireContext(),
                "You can not use this feature without these permissions",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

/**
 * Application Restart
 */
fun Context.restartApp() {
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    // The !! throws if the package has no launch intent. makeRestartActivityTask clears the task
    // and starts the launcher activity.
    val restartIntent = Intent.makeRestartActivityTask(intent!!.component)
    startActivity(restartIntent)
    // The activity is started before the process exits, so the system starts a fresh process to
    // show it.
    Runtime.getRuntime().exit(0)
}

fun Context.playVideoInPackage(uri: Uri, packageName: String) {
    // setPackage limits the intent to that one app. The read grant lets it open content URIs, and
    // any failure shows "App not installed".
    runCatching {
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "video/*")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setPackage(packageName)
            startActivity(this)
        }
    }.onFailure { Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show() }
}

fun Context.tryPlayInPackage(url: String, packageName: String): Boolean {
    // Like playVideoInPackage but with no URI grant and no toast. The result only reports whether
    // startActivity threw.
    return runCatching {
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(url), "video/*")
            setPackage(packageName)
            startActivity(this)
        }
    }.isSuccess
}

/**
 * Launches an external player for the url through this launcher and asks it to return a result.
 */
fun ActivityResultLauncher<Intent>.launchPlayer(
    url: String,
    packageName: String,
    className: String,
    startPosition: Long,
    title: String,
    startFromBeginning: Boolean
): Boolean {
    return runCatching {
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(url), "video/*")
            // A non-blank className targets that exact activity; otherwise the system picks any
            // matching activity in the package.
            if (className.isNotBlank()) {
                component = android.content.ComponentName(packageName, className)
            } else {
                setPackage(packageName)
            }
            if (startPosition > 0) {
                // toInt keeps only the low 32 bits, so positions above Int.MAX_VALUE wrap around.
                putExtra("position", startPosition.toInt())
            }
            if (title.isNotBlank()) {
                putExtra("title", title)
            }
            if (startFromBeginning) {
                putExtra("from_start", true)
            }
            // Request result callback
            putExtra("return_result", true)
            // The result is delivered to this launcher's registered callback. The function returns
            // false only if building or launching the intent threw.
            launch(this)
        }
    }.isSuccess
}

/** The same launch with the launcher as the first argument. */
@JvmName("launchPlayerWith")
fun launchPlayer(launcher: ActivityResultLauncher<Intent>, url: String, packageName: String, className: String,
                 startPosition: Long, title: String, startFromBeginning: Boolean) =
    launcher.launchPlayer(url, packageName, className, startPosition, title, startFromBeginning)



fun ViewGroup.layoutInflaterOf(): LayoutInflater =
    LayoutInflater.from(this.context)

fun <T> Flow<T>.collectIn(scope: CoroutineScope, dispatcher: CoroutineDispatcher = Dispatchers.Default, block: suspend (T) -> Unit): Job {
    // The block runs on the given dispatcher, which is Default by default and not Main. Collection
    // stops when the returned job or the scope is cancelled.
    return scope.launch(dispatcher) { this@collectIn.collect { block(it) } }
}

/**
 * Launch and repeat block of code every time the Lifecycle is in the specified state; answers the launched job.
 */
fun LifecycleOwner.repeatOnLifecycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit): Job {
    // Each time the lifecycle reaches the given state, the block starts, and it is cancelled when
    // the lifecycle drops below that state. The job completes once the lifecycle is destroyed.
    return lifecycleScope.launch {
        repeatOnLifecycleScoped(state, block)
    }
}

/**
 * Collect this Flow every time the owner's Lifecycle is in the specified state, running block on the main thread;
 * answers the collecting job.
 */
fun <T> Flow<T>.repeatOn(scope: CoroutineScope, owner: LifecycleOwner,
                         state: Lifecycle.State = Lifecycle.State.STARTED,
                         dispatcher: CoroutineDispatcher = Dispatchers.Default,
                         block: suspend (T) -> Unit): Job {
    // The job lives in the given scope, but collection restarts and stops with the owner's
    // lifecycle. Each item is switched to Dispatchers.Main before block runs.
    return scope.launch(dispatcher) {
        owner.repeatOnLifecycleScoped(state) {
            this@repeatOn.collect { withContext(Dispatchers.Main) { block(it) } }
        }
    }
}

/**
 * Launch and collect Flow every time the Lifecycle is in the specified state; answers the collecting job.
 */
fun <T> Flow<T>.launchWithLifecycle(scope: CoroutineScope, lifecycle: Lifecycle,
                                    state: Lifecycle.State = Lifecycle.State.STARTED,
                                    dispatcher: CoroutineDispatcher = Dispatchers.Default,
                                    block: suspend (T) -> Unit): Job {
    // Upstream is collected only while the lifecycle is at least in the given state, and block
    // runs on the given dispatcher rather than Main.
    return scope.launch(dispatcher) { flowWithLifecycle(lifecycle, state).collect { block(it) } }
}

/**
 * Parses the last path segment, without what follows its '.', as an Int (0 if it is not a number).
 */
fun String.parseNumberSegment(): Int {
    // For example, "media/123.mp4" becomes "123.mp4", then "123", then 123. A trailing '/' leaves
    // an empty segment, which gives 0. A string with no '/' is used whole.
    return this.substringAfterLast('/')
        .substringBefore('.')
        .toIntOrNull() ?: 0
}
