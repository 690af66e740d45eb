/*
 * Decides where the app goes after launch, based on the authentication result. When the user
 * config arrives, the fragment shows the configured logo and only then starts observing
 * authentication. Each resulting state either navigates to the main or login screen or shows a
 * dialog that cannot be cancelled. Every dialog offers the same three ways out: retry
 * authentication, finish the activity, or go to the login screen.
 */
package com.welbera.androidiptv.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import authentication.AuthDirections
import authentication.AuthViewModel
import app.base.BaseFragment
import coil.load
import app.binding.FragmentAuthBinding
import app.dialog.AlertDialogFragment
import com.welbera.dataprovider.models.UserConfig
import com.wsmediaq.qd.R
import app.common.getFragmentAppComponent
import app.common.viewBinding
import core.AuthState

class AuthFragment : BaseFragment() {

    private val binding by viewBinding(FragmentAuthBinding::bind)

    val viewModel by viewModels<AuthViewModel> { factory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens in onAttach, before onViewCreated first reads viewModel through the
        // factory.
        getFragmentAppComponent().authSubcomponentBuilder().build().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_auth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the subscription to the view, so callbacks stop
        // once the view is destroyed.
        viewModel.userConfig().observe(viewLifecycleOwner) {
            onConfigLoaded(it)
        }
    }

    private fun loadLogo(config: UserConfig) {
        // Coil decodes the logo at a fixed size of 300 by 200 pixels.
        binding.imgLogo.load(config.logo) {
            size(300, 200)
        }
    }

    private fun observeNavigation() {
        viewModel.authenticate().observe(viewLifecycleOwner) { state ->
            handleAuthState(state)
        }
    }

    private fun showInvalidLoginDialog() {
        // The dialog is shown through childFragmentManager, so it belongs to this fragment.
        // setCancelable(false) means back or a tap outside cannot close it, which leaves only the
        // three buttons.
        AlertDialogFragment.Builder(childFragmentManager)
            .setTitle("Invalid Login")
            .setMessage("You entered incorrect login details. Please try with correct details")
            .setCancelable(false)
            .setButton1("Retry") { dialog, _ ->
                dialog?.dismiss()
                // Retry starts another authentication through the view model without leaving this
                // screen.
                viewModel.authenticate()
            }
            .setButton2("Exit") { dialog, _ ->
                dialog?.dismiss()
                requireActivity().finish()
            }
            .setButton3("Login") {dialog, _ ->
                dialog?.dismiss()
                NavHostFragment.findNavController(this)
                    .navigate(AuthDirections.toLogin())
            }
            .show()
    }

    private fun showAccountExpiredDialog() {
        // Uses the same button set as the invalid-login dialog; only the title and message differ.
        AlertDialogFragment.Builder(childFragmentManager)
            .setTitle("Account Expired")
            .setMessage("Your account is expired. Please renew your subscription or try again")
            .setCancelable(false)
            .setButton1("Retry") { dialog, _ ->
                dialog?.dismiss()
                viewModel.authenticate()
            }
            .setButton2("Exit") { dialog, _ ->
                dialog?.dismiss()
                requireActivity().finish()
            }
            .setButton3("Login") {dialog, _ ->
                dialog?.dismiss()
                NavHostFragment.findNavController(this)
                    .navigate(AuthDirections.toLogin())
            }
            .show()
    }

    private fun showServerErrorDialog() {
        // Same three buttons again; this dialog covers a server that could not be reached.
        AlertDialogFragment.Builder(childFragmentManager)
            .setTitle("Server Error")
            .setMessage("We couldn't reach server at the moment. Please try again later")
            .setCancelable(false)
            .setButton1("Retry") { dialog, _ ->
                dialog?.dismiss()
                viewModel.authenticate()
            }
            .setButton2("Exit") { dialog, _ ->
                dialog?.dismiss()
                requireActivity().finish()
            }
            .setButton3("Login") {dialog, _ ->
                dialog?.dismiss()
                NavHostFragment.findNavController(this)
                    .navigate(AuthDirections.toLogin())
            }
            .show()
    }

    companion object {

        /**
         * The logo and the auth observation both wait for a non-null config, so a null emission
         * does nothing. In this fragment, no authentication result is handled before a config has
         * arrived.
         */
        private fun AuthFragment.onConfigLoaded(config: UserConfig?) {
            config ?: return
            loadLogo(config)
            observeNavigation()
        }

        /**
         * Success and LoginRequired navigate by action ids from the auth destination, and the
         * three failure states open dialogs. ServerError is compared by equality rather than by
         * type. A null state, or any other state, falls to the empty else branch.
         */
        private fun AuthFragment.handleAuthState(state: AuthState?) {
            when (state) {
                is AuthState.Success -> {
                    NavHostFragment.findNavController(this).navigate(R.id.action_authFragment_to_mainFragment)
                }

                is AuthState.LoginRequired -> {
                    NavHostFragment.findNavController(this).navigate(R.id.action_authFragment_to_loginFragment)
                }

                is AuthState.InvalidLogin -> {
                    showInvalidLoginDialog()
                }

                is AuthState.Expired -> {
                    showAccountExpiredDialog()
                }

                AuthState.ServerError -> {
                    showServerErrorDialog()
                }

                else -> {}
            }
        }
    }
}
