package app.main.apps

import androidx.fragment.app.Fragment
import app.common.isPackageInstalled
import app.common.showInstallDialog
import com.welbera.dataprovider.models.AppItem

/** Starts the app of [app] when it is installed; otherwise offers to install it from its download address. */
fun Fragment.openApp(app: AppItem) {
    val pkg = app.packageName.orEmpty()
    // An empty package never counts as installed and goes to the install offer.
    if (pkg.isNotEmpty() && requireContext().isPackageInstalled(pkg)) {
        startActivity(requireContext().packageManager.getLaunchIntentForPackage(pkg))
    } else {
        // The download address may be "".
        showInstallDialog(app.name, app.downloadUrl.orEmpty())
    }
}
