/*
 * Common base for the app's full-screen dialogs: it supplies the dialog theme, adds the fragment
 * through its own transaction, and builds a title-less dialog whose window fills the screen and
 * keeps the system bars hidden. Subclasses supply the content view; the window setup here runs in
 * onCreateDialog, before that content exists.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.wsmediaq.qd.R

abstract class BaseDialogFragment : DialogFragment() {

    override fun getTheme(): Int {
        return R.style.AppTheme_Dialog
    }

    /**
     * The tag argument is ignored, so the fragment is added without a tag and cannot be looked up
     * by one; commit is asynchronous, so the dialog appears when the transaction runs.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, null).commit()
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Must come before the dialog's content is set, which DialogFragment does after
            // onCreateDialog returns.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.let { window ->
                window.decorView?.let { decorView ->
                    decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                    // Re-apply immersive mode whenever the system bars change visibility
                    decorView.setOnSystemUiVisibilityChangeListener {
                        decorView.systemUiVisibility =
                            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                    }
                }
            }
            window?.let { window ->
                window.attributes = window.attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                }
            }
        }
    }
}
