/*
 * Base activity that offers an in-app update. Subclasses call showUpdateDialog with an APK URL,
 * and choosing Download fetches that file over HTTP, saves it in app storage and hands it to the
 * system package installer. The download runs on an IO coroutine tied to the activity lifecycle
 * while a non-cancelable progress dialog covers the screen. Before installing, the file is checked
 * on the main thread as a parseable package archive. Any exception along the way is reported to
 * Bugsnag and shown as an error dialog.
 */
package app.update

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.common.AppSettings
import app.dialog.AlertDialogFragment
import app.dialog.ProgressDialogFragment
import app.theme.ThemeContextWrapper
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import com.wsmediaq.qd.R
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

abstract class UpdateActivity : AppCompatActivity() {

    lateinit var settings : AppSettings

    private val installerAuthority by lazy {
        "$packageName.INSTALLER"
    }

    /**
     * Created once and reused, so the same dialog instance is shown here and dismissed from both
     * the success and failure paths.
     */
    private val progressDialog by lazy {
        ProgressDialogFragment().apply {
            isCancelable = false
            setMessage("Updating App to latest version")
        }
    }

    private fun downloadApk(url: String) {
        Bugsnag.leaveBreadcrumb("Downloading APK")
        progressDialog.show(supportFragmentManager, null)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Download the APK
                var responseSize = 0L
                // noCache forces the request to the server instead of reusing a stored response
                // that could hold an older APK.
                val request =
                    Request.Builder()
                        .url(url)
                        .cacheControl(CacheControl.Builder().noCache().build())
                        .build()
                val response = OkHttpClient.Builder().build().newCall(request).execute()
                val stream = if (response.isSuccessful) {
                    // contentLength is -1 when the server sends no length; the value is used only
                    // as the expected size for the check below.
                    responseSize = response.body?.contentLength() ?: 0
                    Bugsnag.leaveBreadcrumb(
                        "APK response received",
                        mapOf("filesize" to responseSize),
                        BreadcrumbType.LOG
                    )
                    response.body?.byteStream()
                } else {
                     // On a non-2xx status, stream stays null and no file is written, so the
                     // archive check below throws and the error dialog appears.
                     response.close()
                     null
                }
                // Save the APK
                val file = File(filesDir, "update.apk")
                // Deleting any earlier update.apk ensures a failed download cannot leave an old
                // archive to be installed.
                if (file.exists()) {
                    file.delete()
                }
                stream?.use { input ->
                    file.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                // Only reports a short file, for example 5,000,000 bytes expected but 3,000,000
                // written; the flow continues and relies on the archive check next.
                if (file.exists() && file.length() < responseSize) {
                    Bugsnag.notify(
                        Throwable("File couldn't be downloaded successfully. Expected size $responseSize , Downloaded Size: ${file.length()}")
                    )
                }
                withContext(Dispatchers.Main) {
                    // Returns null for a missing or unparseable file; the exception then takes the
                    // catch path.
                    packageManager.getPackageArchiveInfo(file.absolutePath, 0)
                        ?: throw Exception(
                            "App is not a valid APK file"
                        )
                    progressDialog.dismiss()
                    installApk(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Bugsnag.notify(e)
                // Dialogs must be touched on the main thread, hence the switch before dismissing
                // and alerting.
                withContext(Dispatchers.Main) {
                    progressDialog.dismiss()
                    AlertDialogFragment.Builder(supportFragmentManager)
                        .setTitle("Update Error")
                        .setMessage("App couldn't be updated. Please try again later")
                        .setButton1("OK") { d, _ ->  d?.dismiss() }
                        .show()
                }
            }
        }
    }

    private fun installApk(file: File) {
        // Above API 23, the file is shared as a content URI from the FileProvider and read access
        // comes from the intent flag; older versions make the file world readable and pass a file
        // URI.
        val uri = if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            FileProvider.getUriForFile(this, "com.wsmediaq.qd.provider", file)
        } else {
            file.setReadable(true, false)
            file.setWritable(true, false)
            Uri.fromFile(file)
        }
        val install = Intent(Intent.ACTION_VIEW)
        install.setDataAndType(uri, "application/vnd.android.package-archive")
        // Assigning flags replaces any earlier ones, so the read grant must be added after this
        // line.
        install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(install)
    }

    /**
     * onCancel runs only from the Cancel button; Download starts downloadApk before closing the
     * dialog.
     */
    protected fun showUpdateDialog(url: String, onCancel: (() -> Unit)? = null) {
        Bugsnag.leaveBreadcrumb("App Update Available. Showing dialog")
        AlertDialogFragment.Builder(supportFragmentManager)
            .setMessage("An update of ${getString(R.string.app_name)} is available. Please click Download to update now")
            .setButton2("Download") { d, _ ->
                downloadApk(url)
                d?.dismiss()
            }
            .setButton1("Cancel") { d, _ ->
                onCancel?.invoke()
                d?.dismiss()
            }
            .show()
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to this activity's
     * views.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            ViewPumpContextWrapper.wrap(newBase))
    }

    override fun getResources(): Resources {
        // Every resource lookup goes through ThemeContextWrapper.obtain, which is called again on
        // each access.
        return ThemeContextWrapper.obtain(this).resources
    }
}
