/*
 * Shows a one-column list of categories in a dialog and lets a long press lock or unlock one. The
 * adapter's long-press callback goes to the view model, and the view model's category stream is
 * fed back into the adapter, so a lock change appears when a new list is emitted. The list is
 * wired before observing and before the load starts, so the first emission has somewhere to go.
 */
package garmelio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.widget.VerticalGridView
import app.binding.LockCategoriesDialogBinding
import app.common.viewBinding
import app.dialog.BaseDialogFragment
import app.di2.ViewModelFactory

class GarmeLioFragment(
    factory: ViewModelFactory,
    private val adapter: ParentalCategoryAdapter
) : BaseDialogFragment() {

    private val binding by viewBinding(LockCategoriesDialogBinding::bind)

    private val viewModel: GarmeLioViewModel by viewModels {factory}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LockCategoriesDialogBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.onLongClick = { category ->
            viewModel.toggleCategoryLockState(
                category
            )
        }
        binding.categoriesList.apply {
            this.setNumColumns(1)
            this.adapter = this@GarmeLioFragment.adapter
            setWindowAlignment(VerticalGridView.WINDOW_ALIGN_NO_EDGE)
            windowAlignmentOffsetPercent = 40f
        }


        viewModel.categories.observe(viewLifecycleOwner){

            adapter.submitList(it)
        }

        // The "type" argument picks which category set to load (see updateData); if the key is
        // missing, type 0 is loaded.
        viewModel.updateData(requireArguments().getInt("type", 0))
    }


}
