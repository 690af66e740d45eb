/*
 * A dialog for picking a directory. It opens at the view model's saved path and lists only the
 * subdirectories of the current directory. The user can go down by tapping a row, go up, jump to
 * external storage, or confirm. currentDir is the single navigation state: each action changes it,
 * then refreshList redraws the list and the path label. Confirming saves the path through the view
 * model and then closes the dialog.
 */
package filepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FilePickerFragmentBinding
import app.common.viewBinding
import app.dialog.BaseDialogFragment
import app.di2.ViewModelFactory
import java.io.File

class FilePickerFragment(factory: ViewModelFactory, private val adapter: FileAdapter) : BaseDialogFragment() {

	private val viewModel by viewModels<FilePickerViewModel> { factory }
	private val binding by viewBinding(FilePickerFragmentBinding::bind)
	private var currentDir: File? = null
	private var onFileSelected: ((Unit) -> Unit)? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return FilePickerFragmentBinding.inflate(inflater, container, false).root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		currentDir = File(viewModel.savedPath)
		// Rows are always directories, because refreshList filters them with acceptDirectory.
		adapter.onItemClick = { file ->
			currentDir = file
			refreshList()
		}

		binding.rvFiles.layoutManager = LinearLayoutManager(requireContext())
		binding.rvFiles.adapter = adapter
		binding.btnUp.setOnClickListener(::onParentClick)
		binding.btnSelect.setOnClickListener(::onConfirmClick)
		binding.btnHome.setOnClickListener(::onHomeClick)
		binding.btnDismiss.setOnClickListener(::onCancelClick)

		refreshList()
	}

	private fun onParentClick(view: View) {
		// At the filesystem root parentFile is null, and the root stays the current directory.
		currentDir = currentDir?.parentFile ?: currentDir
		refreshList()

	}

	private fun onConfirmClick(view: View) {
		// currentDir is set in onViewCreated before any button gets a listener, and it only ever
		// takes non-null values, so the assertion holds.
		viewModel.savedPath = currentDir?.path!!
		onFileSelected?.invoke(Unit)
		dismiss()
	}

	private fun onHomeClick(view: View) {
		currentDir = File(viewModel.getExternalStoragePath())
		refreshList()
	}

	private fun onCancelClick(view: View) {
		dismissAllowingStateLoss()

	}

	private fun refreshList() {
		val path = currentDir?.path ?: viewModel.savedPath
		// listFiles returns null for an unreadable or non-directory path, which gives an empty
		// list here.
		adapter.submitList(File(path).listFiles(::acceptDirectory)?.toList() ?: ArrayList())
		binding.pathText.text = currentDir?.path
	}

	private fun acceptDirectory(file: File) = file.isDirectory

}
