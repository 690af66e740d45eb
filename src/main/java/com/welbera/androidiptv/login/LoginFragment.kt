/*
 * Shows a login screen that checks the typed credentials, sends them to LoginViewModel and reacts
 * to the resulting LoginState by navigating or showing a toast. Injection in onAttach has to
 * happen before the view model is first read in onViewCreated, which also observes userConfig to
 * fill in the logo, QR code and welcome text.
 */
package com.welbera.androidiptv.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.common.createQrCode
import app.common.getFragmentAppComponent
import app.common.viewBinding
import app.data.converters.LoginState
import app.data.converters.logMessage
import app.login.LoginViewModel
import coil.load
import app.binding.FragmentLoginBinding
import com.welbera.dataprovider.models.UserConfig
import com.wsmediaq.qd.R

class LoginFragment : BaseFragment() {

    /**
     * Created lazily on first access, so viewModelFactory must already be injected by onAttach.
     */
    val viewModel: LoginViewModel by viewModels { viewModelFactory }
    private val binding by viewBinding(FragmentLoginBinding::bind)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getFragmentAppComponent().loginSubcomponentBuilder().build().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the root is returned; the binding delegate binds this same view through
        // FragmentLoginBinding::bind when it is first used.
        return FragmentLoginBinding.inflate(inflater).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.userConfig.observe(viewLifecycleOwner) { showUserConfig(it) }

        binding.run {
            etUsername.setText("")
            etPassword.setText("")

            btnLogin.setOnClickListener {
                val username = etUsername.text.toString()
                val password = etPassword.text.toString()

                // Username is checked before password, so if both are blank only the username
                // error is set and no login is sent.
                if (username.isBlank()) etUsername.error = "Enter username"
                else if (password.isBlank()) etPassword.error = "Enter Password"
                else login(username, password)
            }
        }

    }

    private fun login(username: String, password: String) {
        // Each attempt observes its own returned LiveData, tied to the view lifecycle so updates
        // stop once the view is destroyed.
        viewModel.login(username, password).observe(viewLifecycleOwner, ::handleLoginState)
    }

    /**
     * Success navigates to the main fragment, each of the three failure states shows a long toast,
     * and any other state is ignored.
     */
    private fun handleLoginState(state: LoginState) {
        if(state is LoginState.Success){
            findNavController().navigate(R.id.action_loginFragment_to_mainFragment)
        }
        else if(state is LoginState.InvalidCredentials){
            logMessage("Invalid Login Details")
            Toast.makeText(requireContext(), "Invalid Login Details", Toast.LENGTH_LONG).show()
        }
        else if(state is LoginState.Expired){
            Toast.makeText(requireContext(), "Account is Expired", Toast.LENGTH_LONG).show()
        }
        else if(state == LoginState.ServerError){
            Toast.makeText(requireContext(), "Internal Server Error", Toast.LENGTH_LONG).show()
        }
    }

    private fun showUserConfig(userConfig: UserConfig?) {
        binding.apply {
            // A null config passes null to both loads and sets empty text; the QR image is built
            // at 512 by 512 from registerUrl.
            imgLogo.load(userConfig?.logo) {
                size(300, 200)
            }
            imgQRCode.load(
                userConfig?.registerUrl?.let { createQrCode(it,
                    512,
                    512
                ) }
            )
            txtInformation.text = userConfig?.welcomeMessage.orEmpty()
        }

    }
}
