package app.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * The base of the screens built without arguments: the view model factory is injected
 * (FragmentInjector.injectViewModelFactory) in onAttach, before any view model is asked for, and is
 * also the fragment's default factory.
 */
abstract class BaseFragment : Fragment() {
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * This is the same object as viewModelFactory.
     */
    val factory: ViewModelProvider.Factory
        get() = viewModelFactory

    /**
     * View models requested without an explicit factory use the injected one; reading it before
     * injection throws.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory
}
