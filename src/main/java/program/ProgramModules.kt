package program

import app.common.AppSettings
import app.di2.ViewModelFactory
import javax.inject.Provider
import program.ProgramAdapter

object ProgramFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<ProgramAdapter>) =
        Provider { ProgramFragment(factory.get(), adapter.get()) }
}
object ProgramListModule { @JvmStatic fun create() = Provider { ProgramAdapter() } }
object ProgramViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { ProgramViewModel(settings.get()) }
}
