package program

import app.common.AppSettings
import app.di2.ViewModelFactory
import javax.inject.Provider
import filepicker.FileAdapter
import filepicker.FilePickerFragment
import filepicker.FilePickerViewModel

object ProgramFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<FileAdapter>) =
        Provider { FilePickerFragment(factory.get(), adapter.get()) }
}
object ProgramListModule { @JvmStatic fun create() = Provider { FileAdapter() } }
object ProgramViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { FilePickerViewModel(settings.get()) }
}
