/*
 * Starts the app: it injects dependencies, fetches the user config, then checks what was stored.
 * If no config was saved, a Retry/Exit dialog appears. Otherwise it opens MainActivity, first
 * showing an update dialog when the config's version is above a fixed threshold and it carries a
 * file URL.
 */
package com.welbera.androidiptv.start

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.welbera.androidiptv.app.main.MainActivity
import app.di2.ViewModelFactory
import app.dialog.AlertDialogFragment
import app.common.getIptvApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import start.StartViewModel
import app.update.UpdateActivity

class StartActivity : UpdateActivity() {
    lateinit var factory: ViewModelFactory

    /**
     * The factory is injected in onCreate before this lazy view model is first read.
     */
    val viewModel by viewModels<StartViewModel> { factory }

    private fun routeToNextScreen() {
        val userConfig = settings.getConfig()
        // MainActivity is started only from the update dialog's callback here, not directly.
        if(userConfig != null && userConfig.version > 1656664898) {
            userConfig.fileUrl?.let { fileUrl->
                showUpdateDialog(fileUrl){
                    startActivity(Intent(this@StartActivity, MainActivity::class.java))
                    finish()
                }
            }
        } else {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }
    }

    private fun showConfigError() {
        AlertDialogFragment.Builder(supportFragmentManager)
            .setMessage("Configuration file couldn't be downloaded")
            .setButton2("Retry") { dialog, _ ->
                updateConfig()
                dialog?.dismiss()
            }.setButton1("Exit") { dialog, _ ->
                finish()
                dialog?.dismiss()
            }.show()
    }

    private fun updateConfig() {
        // launchWhenStarted holds the work until the activity is at least STARTED, so no dialog or
        // navigation runs while it is in the background.
        lifecycleScope.launchWhenStarted {
            viewModel.fetchConfig()
            // Success is judged by whether a config is stored after the fetch, not by any result
            // from fetchConfig.
            if(settings.getConfig() == null) {
                withContext(Dispatchers.Main) {
                    showConfigError()
                }
            } else {
                routeToNextScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        getIptvApplication().component.inject(this)
        super.onCreate(savedInstanceState)
        updateConfig() // Fetch latest config
    }
}
