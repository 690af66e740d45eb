/*
 * Sets a BaseFragment's view model factory, which has to happen before the fragment reads that
 * field.
 */
package basefragment

import app.base.BaseFragment
import app.di2.ViewModelFactory

object FragmentInjector {
    @JvmStatic fun injectViewModelFactory(fragment: BaseFragment, factory: ViewModelFactory) { fragment.viewModelFactory = factory }
}
