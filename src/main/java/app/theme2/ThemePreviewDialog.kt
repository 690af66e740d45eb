/*
 * Dialog that downloads a theme's manifest into that theme's folder under the themes directory,
 * then shows its title and preview images in a horizontal pager. The theme is read from the
 * fragment arguments. The download runs in a lifecycle-bound coroutine while a progress layout
 * replaces the content. Install passes the downloaded manifest to one callback, and cancel or a
 * failed download passes the dialog itself to another. The dialog never dismisses itself here;
 * closing is left to those callbacks.
 */
package app.theme2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import androidx.viewpager2.widget.ViewPager2
import android.widget.Toast
import kotlinx.coroutines.CancellationException
import app.binding.ThemePreviewDialogBinding
import app.common.StoragePaths
import app.common.viewBinding
import app.data.converters.DateFormatter
import app.data.converters.downloadManifest
import app.dialog.BaseDialogFragment
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.ThemeManifest
import file.preview.FilePreviewAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class ThemePreviewDialog(): BaseDialogFragment()
{
    /** The theme travels in the arguments, so a fragment recreated by the fragment manager keeps it. */
    constructor(appTheme: AppTheme) : this() {
        arguments = Bundle().apply { putSerializable("appTheme", appTheme) }
    }
    private val appTheme: AppTheme by lazy { requireArguments().getSerializable("appTheme") as AppTheme }
    /**
     * Lazy because requireContext throws until the fragment is attached.
     */
    private val baseDir: File by lazy {StoragePaths.themesDir(requireContext())}
    private val themeFolder: File by lazy {File(baseDir, appTheme.folder + "/")}
    private val binding by viewBinding(ThemePreviewDialogBinding::bind)
    private var dismissListener: ((ThemePreviewDialog)->Unit)? = null
    /**
     * Assigned only after a successful download, so reading it before then throws.
     */
    private lateinit var manifest: ThemeManifest
    private var manifestListener: ((ThemeManifest)->Unit)? = null
    private val previewAdapter: FilePreviewAdapter by lazy {
        FilePreviewAdapter()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // The previews page sideways.
            previewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            previewPager.adapter = previewAdapter

            // Method references fit the listener signature because both handlers take a View.
            btnInstall.setOnClickListener(::notifyManifestSelected)
            btnCancel.setOnClickListener(::notifyDismissClicked)

            lifecycleScope.launch(Dispatchers.Main) {
                whenCreated {
                    contentLayout.visibility = View.GONE
                    progressLayout.visibility = View.VISIBLE
                    // A failed download hides the progress and closes the dialog.
                    manifest = try { appTheme.downloadManifest(themeFolder) } catch (e: Exception) {
                        // Cancellation is rethrown so that leaving the lifecycle stops the
                        // coroutine rather than being reported as a failed download.
                        if (e is CancellationException) throw e
                        progressLayout.visibility = View.GONE
                        Toast.makeText(requireContext(), "Theme couldn't be downloaded", Toast.LENGTH_SHORT).show()
                        // The root view is passed only to fit the handler's View parameter.
                        notifyDismissClicked(root)
                        // Leaves the block early, so the title, previews and install focus are
                        // never set after a failure.
                        return@whenCreated
                    }

                    txtTitle.text = manifest.title
                    // Preview names are resolved against the theme folder; a name "a.png" becomes
                    // a file named a.png inside themeFolder.
                    val files = manifest.previews.map {
                        File(themeFolder, it)
                    }

                    files.forEach{ file->
                        DateFormatter.cacheFile(file.absolutePath)
                    }
                    previewAdapter.submitList(files)

                    contentLayout.visibility = View.VISIBLE
                    progressLayout.visibility = View.GONE

                    btnInstall.requestFocus()
                }
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding property is created from the bind function, so it binds to the root inflated
        // here.
        return ThemePreviewDialogBinding.inflate(inflater, container, false).root
    }
    fun setDismissListener(listener: (ThemePreviewDialog)->Unit){
        dismissListener = listener
    }
    fun setManifestListener(listener: (ThemeManifest)->Unit){
        manifestListener = listener
    }

    /**
     * Does nothing without a listener, and needs the manifest download to have finished.
     */
    private fun notifyManifestSelected(v: View){
        manifestListener?.invoke(manifest)
    }
    private fun notifyDismissClicked(v: View){
        dismissListener?.invoke(this)
    }

}
