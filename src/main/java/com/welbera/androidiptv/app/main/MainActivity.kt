/*
 * Hosts the main screen and turns out-of-band events into dialogs. On create it injects itself,
 * subscribes a handler to push messages, registers a receiver for program-reminder broadcasts and
 * watches the live user config for an update prompt. onDestroy undoes the receiver and the
 * subscriptions. A reminder's "Go to" button asks the view model to open the channel.
 */
package com.welbera.androidiptv.app.main

import a.b.c.A
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.binding.ActivityMainBinding
import com.welbera.dataprovider.models.UserConfig
import common.FragmentCallbacks
import app.common.NotificationService
import app.common.getIptvApplication
import app.data.converters.log
import app.data.converters.DateFormatter.now
import app.di2.ViewModelFactory
import app.dialog.AlertDialogFragment
import app.dialog.NotificationDialogFragment
import app.notification.IncomingMessage
import app.update.UpdateActivity
import activity.ActivityViewModel
import java.util.concurrent.TimeUnit

class MainActivity : UpdateActivity() {

    lateinit var factory: ViewModelFactory
    lateinit var initializer: A
    lateinit var pushNotificationService: NotificationService
    private val fragmentCallbacks = FragmentCallbacks()

    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<ActivityViewModel> {
        factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit fields, including the view model
        // factory, are set before the superclass and the rest of this method use them.
        getIptvApplication().component.inject(this)
        super.onCreate(savedInstanceState)

        // The same handler is subscribed under a fixed package name and under this app's own
        // package name.
        pushNotificationService.subscribe("com.qdeluxe.app", notificationHandler)
        pushNotificationService.subscribe(packageName, notificationHandler)
        initializer.a()
        setContentView(binding.root)
        // The receiver is registered on every create and unregistered in onDestroy; these two
        // calls must stay paired. Not exported: Android 14 refuses a receiver without the flag.
        ContextCompat.registerReceiver(this, reminderReceiver, IntentFilter("$packageName.reminder"), ContextCompat.RECEIVER_NOT_EXPORTED)
        settings.getLiveConfig().observe(this) {
            handleUserConfig(it)
        }
        viewModel.initialize()

    }

    /**
     * Property initializers run at construction, so this receiver and notificationHandler already
     * exist when onCreate uses them.
     */
    private val reminderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            val programId = intent.getIntExtra("id", -1)
            val programTitle = intent.getStringExtra("title")
            val channelId = intent.getIntExtra("channelId", -1)
            val channelTitle = intent.getStringExtra("channelTitle")
            val start = intent.getLongExtra("start", -1)
            // Time left is clamped at zero and then truncated to whole minutes. A start 7.5
            // minutes away gives 450000 ms and "about to start in 7 minutes", while a start less
            // than a minute away or already past gives "playing".
            val minutesRemaining = (if (start - now() > 0L) start - now() else 0L)
                .let { TimeUnit.MILLISECONDS.toMinutes(it) }
            val timeRemaining = if (minutesRemaining > 0) {
                "about to start in $minutesRemaining minutes"
            } else {
                "playing"
            }
            // Missing extras fall back to -1 or null, so the dialog appears only when both ids and
            // the start are positive and the title is not blank; otherwise the broadcast is
            // dropped without notice.
            if (programId > 0 && !programTitle.isNullOrBlank() && channelId > 0 && start > 0) {
                AlertDialogFragment.Builder(supportFragmentManager)
                    .setTitle("Program Reminder")
                    .setMessage("$programTitle is $timeRemaining. Watch it on $channelTitle.")
                    .setButton1("Go to $channelTitle") { dialog, _ ->
                        viewModel.openChannel(channelId)
                        dialog?.dismiss()
                    }
                    .setButton2("Dismiss") { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .show()
            }
        }
    }

    private val notificationHandler = { notification: IncomingMessage ->
        notification.message?.log()
        runOnUiThread {
            NotificationDialogFragment.Builder(supportFragmentManager)
                .withNotification(notification)
                .showDialog()
        }
    }
    override fun onDestroy() {
        unregisterReceiver(reminderReceiver)
        pushNotificationService.unsubscribeAll()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Passing true also reports lifecycle events of nested child fragments. This runs on every
        // start; the one callback is unregistered first, so it is registered once.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
    }

    companion object {

        /**
         * This is a private extension in the companion, so it can call showUpdateDialog on the
         * activity. A null config, or one whose version is at or below the fixed threshold, is
         * ignored. For example, version 1656664899 with a fileUrl shows the update dialog, while
         * 1656664898 does nothing.
         */
        private fun MainActivity.handleUserConfig(userConfig: UserConfig?) {
            userConfig ?: return
            if (userConfig.version <= 1656664898) return
            userConfig.fileUrl?.let { showUpdateDialog(it) }
        }
    }
}
