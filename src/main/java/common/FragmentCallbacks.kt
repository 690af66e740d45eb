package common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag

/** Leaves a navigation breadcrumb for each fragment that comes on screen. */
class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) =
        Bugsnag.leaveBreadcrumb("${f.javaClass.simpleName} resumed", emptyMap(), BreadcrumbType.NAVIGATION)
}
