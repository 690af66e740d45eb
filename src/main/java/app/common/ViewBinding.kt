package app.common

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.welbera.androidiptv.utils.AutoClearedValueDestroyObserver
import common.ClearableRef
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val binding by viewBinding(XBinding::bind)`: binds the fragment's view on first use and forgets
 * the binding when the view is destroyed, so the next view is bound afresh.
 */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
    object : ReadOnlyProperty<Fragment, T> {
        // Holds the binding. The destroy observer added below is given this ref.
        private val ref = ClearableRef<Any?>(null)

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            (ref.get() as T?)?.let { return it }
            // Reached only when nothing is bound, so one observer is added per view.
            // viewLifecycleOwner and requireView throw outside the view's lifetime.
            thisRef.viewLifecycleOwner.lifecycle.addObserver(AutoClearedValueDestroyObserver().also { it.value = ref })
            return bind(thisRef.requireView()).also { ref.set(it) }
        }
    }
