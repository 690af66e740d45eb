/*
 * Builds and holds the app's object graph: a root component whose initialize step wires providers
 * for networking, storage, repositories, background workers and two view models, plus nine nested
 * subcomponents that each add the view models, and for the main screen the fragments, of one part
 * of the app. Callers get the root through factory().create(context), then call inject on the
 * application and activities, or ask for a subcomponent builder, call build() and then inject on
 * that screen's fragment. Providers wrapped in DoubleCheck.provider hand out one instance for the
 * life of the component that owns them; the others are not cached here. Each injection that needs
 * view models gets a new ViewModelFactory over an immutable class-to-provider table, and every
 * such table holds the root's StartViewModel and ActivityViewModel entries plus the owning
 * component's own.
 */
package app.di2;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;

import com.google.common.collect.ImmutableMap;
import com.welbera.androidiptv.app.IPTVApplication;
import com.welbera.androidiptv.app.main.MainActivity;
import com.welbera.androidiptv.auth.AuthFragment;
import com.welbera.androidiptv.login.LoginFragment;
import com.welbera.androidiptv.main.MainFragment;
import com.welbera.androidiptv.main.home.HomeFragment;
import com.welbera.androidiptv.multiscreen.MultiscreenFragment;
import com.welbera.androidiptv.player.catchup.CatchupPlayerFragment;
import com.welbera.androidiptv.player.local.LocalPlayerFragment;
import com.welbera.androidiptv.player.movies.MoviePlayerFragment;
import com.welbera.androidiptv.player.series.SeriesPlayerFragment;
import com.welbera.androidiptv.splash.SplashFragment;
import com.welbera.androidiptv.start.StartActivity;
import com.welbera.androidiptv.workmanager.ConfigWorker;
import com.welbera.androidiptv.workmanager.ConfigWorkerFactoryModule;
import com.welbera.androidiptv.workmanager.ExternalPlayerWorker;
import com.welbera.androidiptv.workmanager.ExternalPlayerWorkerFactoryModule;
import com.welbera.androidiptv.workmanager.FavoriteWorker;
import com.welbera.androidiptv.workmanager.FavoriteWorkerFactoryModule;
import com.welbera.androidiptv.workmanager.SyncWorker;
import com.welbera.androidiptv.workmanager.SyncWorkerFactoryModule;
import com.welbera.androidiptv.workmanager.WatchStatusWorker;
import com.welbera.androidiptv.workmanager.WatchStatusWorkerFactoryModule;
import com.welbera.dataprovider.local.DPDatabase;
import com.welbera.dataprovider.models.ThemeManifest;
import com.welbera.recording.RecordingRepository;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineExceptionHandler;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.channel.data.CategoryDao;
import app.channel.data.ChannelDao;
import app.channel.data.FavoriteDao;
import app.channel.data.HistoryDao;
import app.channel.data.MovieDao;
import app.channel.data.MovieStatusDao;
import app.channel.data.ProgramDao;
import app.channel.data.ReminderDao;
import app.channel.data.SearchDao;
import app.channel.data.SeriesDao;
import app.channel.data.SeriesStatusDao;

import app.common.AppSettings;
import settings.AppSettingsModule;
import app.common.NotificationService;
import settings.NotificationServiceModule;

import app.data.converters.ApiConfig;
import config.ConfigSelector;
import config.ConfigSelectorModule;
import app.data.converters.Crypto;
import config.CryptoProviderModule;

import app.repository.AppRepository;
import repository.AppRepositoryModule;
import app.repository.AuthRepository;
import repository.AuthRepositoryModule;
import app.repository.CategoriesRepository;
import repository.CategoriesRepositoryModule;
import app.repository.ChannelRepository;
import repository.ChannelRepositoryModule;
import app.repository.FavoriteRepository;
import repository.FavoriteRepositoryModule;
import app.repository.HistoryRepository;
import repository.HistoryRepositoryModule;
import app.repository.MovieRepository;
import repository.MovieRepositoryModule;
import app.repository.ProgramRepository;
import repository.ProgramRepositoryModule;
import app.repository.ReminderRepository;
import repository.ReminderRepositoryModule;
import app.repository.RemoteRepository;
import repository.RemoteRepositoryModule;
import app.repository.SearchRepository;
import repository.SearchRepositoryModule;
import app.repository.SeriesRepository;
import repository.SeriesRepositoryModule;
import app.repository.SyncRepository;
import repository.SyncRepositoryModule;
import app.repository.WatchStatusRepository;
import repository.WatchStatusRepositoryModule;

import app.theme.ThemeAttributeInterceptor;

import a.b.c.A;

import application.AppInjector;

import activity.ActivityViewModel;
import activity.ActivityViewModelModule;
import activity.MainActivityInjector;

import base.BaseActivityInjector;

import start.StartActivityInjector;
import start.StartViewModel;
import start.StartViewModelModule;

import authentication.AuthViewModel;
import auth.AuthViewModelModule;

import authcomponent.AuthComponent;

import basefragment.FragmentInjector;

import worker.WorkerFactory;
import worker.WorkerProvider;

import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin;

import data.ApiModule;
import data.BsOkHttpModule;
import data.CategoryDaoModule;
import data.ChannelDaoModule;
import data.ChannelDataSourceModule;
import data.CommonModule;
import data.DatabaseModule;
import data.FavoriteDaoModule;
import data.HistoryDaoModule;
import data.MovieDaoModule;
import data.MovieStatusDaoModule;
import data.ProgramDaoModule;
import data.ReminderDaoModule;
import data.SearchDaoModule;
import data.SeriesDaoModule;
import data.SeriesStatusDaoModule;

import app.network.Api;
import app.network.AuthInterceptor;
import api.AuthInterceptorModule;
import app.network.EncryptionInterceptor;
import api.EncryptionInterceptorModule;

import cache.Shelf;

import app.login.LoginViewModel;
import login.LoginViewModelModule;

import logincomponent.LoginComponent;

import app.media.MediaPlayer;

import themestorage.ThemeStorageModule;

import maincomponent.MainComponent;
import movieplayercomponent.MoviePlayerComponent;
import seriesplayercomponent.SeriesPlayerComponent;
import splashcomponent.SplashComponent;
import localplayercomponent.LocalPlayerComponent;
import catchupcomponent.CatchupPlayerComponent;
import userconfig.UserConfigViewModel;
import splash.SplashViewModelModule;
import seriesplayer.SeriesPlayerViewModel;
import seriesplayer.SeriesPlayerViewModelModule;
import moviePlayer.MoviePlayerViewModel;
import movieplayer.MoviePlayerViewModelModule;
import app.player2.LocalPlayerViewModel;
import localplayer.LocalPlayerViewModelModule;
import catchup.CatchupPlayerViewModel;
import catchupplayer.CatchupPlayerViewModelModule;
import player.BasePlayerFragmentInjector;
import multiscreen.MultiscreenInjector;
import app.viewmodel.MultiscreenViewModel;
import multiscreen.MultiscreenViewModelModule;
import multiscreencomponent.MultiscreenComponent;
import multiscreencomponent.MultiscreenModule;
import multiscreencomponent.Player1Module;
import multiscreencomponent.Player2Module;

import posters.PostersModule;
import app.seasons.SeasonsFragment;
import seasons.SeasonsFragmentModule;
import app.seasons.SeasonsNavigationViewModel;
import seasons.SeasonsNavigationViewModelModule;
import app.channels.ChannelGridFragment;
import channels.ChannelGridFragmentModule;
import app.channels.ChannelViewModel;
import channels.ChannelViewModelModule;
import channelgrid.ChannelGridListModule;
import catchup.CatchupFragment;
import catchup.CatchupFragmentModule;
import catchup.CatchupViewModel;
import catchup.CatchupViewModelModule;
import catchuplist.CatchupListModule;
import app.search.SearchFragment;
import search.SearchFragmentModule;
import app.search.SearchViewModel;
import search.SearchViewModelModule;
import searchlist.SearchListModule;
import app.catchup.CatchupDateNavigationFragment;
import screen.ScreenFragmentModule;
import app.catchup.CatchupDateNavigationViewModel;
import screen.ScreenViewModelModule;
import chat.ChatFragment;
import chat.ChatFragmentModule;
import chat.ChatListModule;
import chat.ChatViewModel;
import chat.ChatViewModelModule;
import series.SeriesFragment;
import series.SeriesFragmentModule;
import series.SeriesViewModel;
import series.SeriesViewModelModule;
import serieslist.SeriesListModule;
import guide.GuideFragmentModule;
import app.guide.GuideViewModel;
import guide.GuideViewModelModule;
import app.guide.GuideFragment;
import episodes.EpisodeViewModel;
import episodes.EpisodeViewModelModule;
import episodes.EpisodesFragment;
import episodes.EpisodesFragmentModule;
import episodeslist.EpisodesListModule;
import app.main.favorites.FavoritesFragment;
import favorites.FavoritesFragmentModule;
import app.main.favorites.FavoritesViewModel;
import favorites.FavoritesViewModelModule;
import favoriteslist.FavoritesListModule;
import home.HomeFragmentModule;
import app.home.HomeViewModel;
import home.HomeViewModelModule;
import garmelio.GarmeLioFragment;
import parental.ParentalCategoriesFragmentModule;
import garmelio.GarmeLioViewModel;
import parental.ParentalCategoriesViewModelModule;
import parental.ParentalListModule;
import app.pin.RemovePinFragment;
import removepin.RemovePinFragmentModule;
import removepin.RemovePinViewModelModule;
import app.pin2.SetPinFragment;
import setpin.SetPinFragmentModule;
import setpin.SetPinViewModelModule;
import ui.pin.UpdatePinDialogFragment;
import updatepin.UpdatePinDialogFragmentModule;
import updatepin.UpdatePinViewModelModule;
import movies.MoviesFragment;
import movies.MoviesFragmentModule;
import movies.MoviesViewModel;
import movies.MoviesViewModelModule;
import movieslist.MoviesListModule;
import app.speedtest.SpeedTestDialogFragment;
import speedtest.SpeedTestDialogFragmentModule;
import app.speedtest.SpeedTestViewModel;
import speedtest.SpeedTestViewModelModule;
import app.sports.SportsEventViewModel;
import sports.SportsEventViewModelModule;
import sports.SportsEventFragmentModule;
import sports.SportsFragment;
import sportslist.SportsListModule;
import main.navigation.categories.CategoriesNavigationViewModel;
import categories.CategoriesNavigationViewModelModule;
import main.themes.ThemesFragment;
import themes.ThemesFragmentModule;
import main.themes.ThemesViewModel;
import themes.ThemesViewModelModule;
import themeslist.ThemesListModule;
import app.main.apps.AppsFragment;
import apps.AppsFragmentModule;
import app.main.apps.AppsViewModel;
import apps.AppsViewModelModule;
import app.main.MainViewModel;
import main.MainViewModelModule;
import main.MainFragmentInjector;
import app.main.OptionAdapter;
import rows.RowsListModule;
import settingsui.SettingsFragment;
import settingsui.SettingsFragmentModule;
import settings.SettingsViewModel;
import settingsui.SettingsViewModelModule;
import app.main.menu.MenuViewModel;
import menu.MenuViewModelModule;
import menu.MainMenuFragmentModule;
import homemenu.MenuFragmentModule;
import menuui.MenuUiFragmentModule;
import recordings.RecordingsFragment;
import recordings.RecordingListModule;
import recordings.RecordingFragmentModule;
import recordings.RecordingViewModel;
import recordings.RecordingViewModelModule;
import epg.xmltv.ChannelDataSource;
import fragmentprovider.FragmentProviderModule;

/**
 * The constructor is private, so an instance comes only from factory().create(context). Every
 * provider field below is assigned once inside initialize during construction. After that the
 * fields are only read, both by the inject methods here and by the nested subcomponents, which
 * reach them through the appComponent reference they are given. This is possible because nested
 * classes can read the private fields of the enclosing class directly.
 */
public final class AppComponent implements AppComponentApi
{
    /**
     * The Context passed to create. The multiscreen subcomponent hands it straight to its player
     * modules. It is the same object that contextProvider wraps, so reading either one gives the
     * same instance.
     */
    private final Context context;
    /**
     * Registered under ExternalPlayerWorker.class in workerProviders. It is made from the app
     * repository provider and is not cached, so each get goes back to
     * ExternalPlayerWorkerFactoryModule.
     */
    private Provider<ExternalPlayerWorker.Factory> externalPlayerWorkerFactory;
    private Provider<ThemeManifest> themeManifestProvider;
    /**
     * Cached, and built over the cached app settings and theme manifest. The single ConfigSelector
     * it returns is the one handed to the application in injectApplication.
     */
    private Provider<ConfigSelector> configSelectorProvider;
    private Provider<List<String>> stringListProvider;
    /**
     * Cached with DoubleCheck over stringListProvider. Its single instance of A is injected into
     * every MainActivity.
     */
    private Provider<A> dataProviderProvider;
    /**
     * Not cached here. The root table and every subcomponent table point at this same provider
     * object for StartViewModel.
     */
    private Provider<StartViewModel> startViewModelProvider;
    private Provider<Application> applicationProvider;
    private Provider<ReminderDao> reminderDaoProvider;
    private Provider<ReminderRepository> reminderRepositoryProvider;
    /**
     * Not cached here. It is shared by reference between the root table and every subcomponent
     * table, just like startViewModelProvider.
     */
    private Provider<ActivityViewModel> activityViewModelProvider;
    private Provider<NotificationService> notificationServiceProvider;
    private Provider<AuthRepository> authRepositoryProvider;
    private Provider<ChannelDao> channelDaoProvider;
    private Provider<ChannelRepository> channelRepositoryProvider;
    /**
     * Passed into the view model modules of the main, movie player and series player
     * subcomponents, and read by the EventCategoriesViewModel lambdas.
     */
    private Provider<CoroutineExceptionHandler> dispatcherProvider;
    private Provider<FavoriteDao> favoriteDaoProvider;
    private Provider<RecordingRepository> recordingRepositoryProvider;
    private Provider<MovieDao> movieDaoProvider;
    private Provider<SeriesDao> seriesDaoProvider;
    private Provider<HistoryDao> historyDaoProvider;
    private Provider<MovieStatusDao> movieStatusDaoProvider;
    private Provider<SeriesStatusDao> seriesStatusDaoProvider;
    private Provider<CategoryDao> categoryDaoProvider;
    private Provider<CategoriesRepository> categoriesRepositoryProvider;
    private Provider<SearchDao> searchDaoProvider;
    /**
     * Not cached. It is kept only so that themeHelperProvider can wrap it; code that needs the
     * shared MediaPlayer should read themeHelperProvider instead.
     */
    private Provider<MediaPlayer> themeStorageProvider;
    /**
     * DoubleCheck over themeStorageProvider. The local, catchup, series and movie player fragments
     * and MainFragment all receive this one MediaPlayer instance.
     */
    private Provider<MediaPlayer> themeHelperProvider;
    private Provider<AuthInterceptor> authInterceptorProvider;
    private Provider<HttpLoggingInterceptor> logInterceptorProvider;
    /**
     * Cached. The plugin injected into the application in injectApplication is therefore the same
     * object that the cached OkHttp builder was made with.
     */
    private Provider<BugsnagOkHttpPlugin> bsOkHttpPluginProvider;
    private Provider<OkHttpClient.Builder> bsOkHttpBuilderProvider;
    /**
     * Not cached here. It combines the cached auth and logging interceptors with the cached
     * builder, and feeds both apiProvider and channelDataSourceProvider.
     */
    private Provider<OkHttpClient> bsOkHttpProvider;
    /**
     * Not cached. It is used by the encryption interceptor and by the remote and auth
     * repositories.
     */
    private Provider<Crypto> cryptoProvider;
    private Provider<EncryptionInterceptor> encryptionInterceptorProvider;
    private Provider<Context> contextProvider;
    private Provider<ApiConfig> apiConfigProvider;
    private Provider<Api> apiProvider;
    /**
     * The first link of a cached chain: preferences feed app settings, and app settings feed the
     * database. Each link is built at most once.
     */
    private Provider<Shelf> preferencesProvider;
    private Provider<AppSettings> appSettingsProvider;
    /**
     * Cached. Every DAO provider in initialize reads from it, so all DAOs come from one database
     * instance.
     */
    private Provider<DPDatabase> databaseProvider;
    private Provider<ProgramDao> programDaoProvider;
    /**
     * Built from the HTTP client, the EPG URL module and the program DAO. It is consumed only by
     * syncRepositoryProvider.
     */
    private Provider<ChannelDataSource> channelDataSourceProvider;
    private Provider<SyncRepository> syncRepositoryProvider;
    private Provider<SyncWorker.Factory> syncWorkerFactory;
    /**
     * Derived from the context through PackageNameModule. Both the app repository and the auth
     * repository receive it.
     */
    private Provider<String> stringProvider;
    private Provider<File> fileProvider;
    private Provider<AppRepository> appRepositoryProvider;
    private Provider<ConfigWorker.Factory> configWorkerFactory;
    /**
     * Not cached here. It is the dependency most often passed to the view model modules of the
     * main subcomponent, and it also backs the favorite and watch-status worker factories.
     */
    private Provider<RemoteRepository> remoteRepositoryProvider;
    private Provider<FavoriteWorker.Factory> favoriteWorkerFactory;
    private Provider<WatchStatusWorker.Factory> watchStatusWorkerFactory;
    /**
     * Always equal to this. It is set first in the constructor and passed to each subcomponent
     * builder, so every subcomponent reads the same root.
     */
    private final AppComponent appComponent;

    /**
     * Builds a new WorkerFactory on each call over the five-entry table from workerProviders. Its
     * only caller is injectApplication.
     */
    private WorkerFactory workerFactory()
    {
        return new WorkerFactory(workerProviders());
    }

    /**
     * Every call returns a new AppComponentFactory. That factory holds no state, so a new root
     * component is created only when create is called on it.
     */
    public static AppComponentApi.Factory factory()
    {
        return new AppComponentFactory();
    }

    /**
     * Order matters here. Each create call copies the provider references it receives at that
     * moment, so a field must be assigned before any later line passes it on. For example,
     * bsOkHttpProvider reads authInterceptorProvider, logInterceptorProvider and
     * bsOkHttpBuilderProvider, which are assigned by the preceding lines. Moving it above them
     * would hand null references to BsOkHttpModule.
     */
    private void initialize(final Context context)
    {
        // Cached, so the HTTP client and the sync, app, remote and auth repositories all share one
        // AuthInterceptor. So do the movie, series, program and search repositories in the
        // subcomponents.
        this.authInterceptorProvider = DoubleCheck.provider(AuthInterceptorModule.create());
        this.logInterceptorProvider = DoubleCheck.provider(LogInterceptorModule.create(LoggerModule.create()));
        this.bsOkHttpPluginProvider = DoubleCheck.provider(BsOkHttpPluginModule.create());
        // The builder is cached and made from the cached plugin above. Any client built from it
        // therefore starts from one shared builder object.
        this.bsOkHttpBuilderProvider = DoubleCheck.provider(BsOkHttpBuilderModule.create(this.bsOkHttpPluginProvider));
        this.bsOkHttpProvider = BsOkHttpModule.create(this.authInterceptorProvider, this.logInterceptorProvider, bsOkHttpBuilderProvider);
        // The crypto provider is assembled from the key and IV spec modules. Neither of those is
        // cached here.
        this.cryptoProvider = CryptoProviderModule.create(SecretKeySpecModule.create(), IvParameterSpecModule.create());
        this.encryptionInterceptorProvider = EncryptionInterceptorModule.create(cryptoProvider, CommonModule.create());
        this.contextProvider = InstanceFactory.create(context);
        this.apiConfigProvider = ApiConfigModule.create(this.contextProvider);
        // The Api provider combines the base URL, the HTTP client, the encryption interceptor, the
        // common module and the API config. None of these providers is cached here.
        this.apiProvider = ApiModule.create(BaseUrlModule.create(), this.bsOkHttpProvider, this.encryptionInterceptorProvider, CommonModule.create(), this.apiConfigProvider);
        this.preferencesProvider = DoubleCheck.provider(PreferencesModule.create(this.contextProvider));
        this.appSettingsProvider = DoubleCheck.provider(AppSettingsModule.create(this.preferencesProvider));
        // Cached, and it depends on the cached app settings. As a result, the database, the
        // settings and the preferences are each built once, in that dependency order.
        this.databaseProvider = DoubleCheck.provider(DatabaseModule.create(this.contextProvider, this.appSettingsProvider));
        // The program DAO comes from the single cached database. It feeds the channel data source,
        // the channel repository and the main subcomponent's program repository.
        this.programDaoProvider = ProgramDaoModule.create(this.databaseProvider);
        this.channelDataSourceProvider = ChannelDataSourceModule.create(this.bsOkHttpProvider, EpgUrlModule.create(), this.programDaoProvider);
        // Sync needs the API, the database, the settings, the channel data source and the auth
        // interceptor, so it can only be wired after all five have been assigned above.
        this.syncRepositoryProvider = SyncRepositoryModule.create(this.apiProvider, this.databaseProvider, this.appSettingsProvider, channelDataSourceProvider, this.authInterceptorProvider);
        // One of the five worker factory providers listed in workerProviders. It is built over the
        // sync repository and the app settings.
        this.syncWorkerFactory = SyncWorkerFactoryModule.create(syncRepositoryProvider, this.appSettingsProvider);
        this.stringProvider = PackageNameModule.create(this.contextProvider);
        this.fileProvider = ThemesDirModule.create(this.contextProvider);
        // The app repository needs the package-name string and the themes directory. These are
        // derived from the context on the two lines just before it.
        this.appRepositoryProvider = AppRepositoryModule.create(this.apiProvider, this.authInterceptorProvider, this.appSettingsProvider, stringProvider, this.databaseProvider, fileProvider);
        this.configWorkerFactory = ConfigWorkerFactoryModule.create(appRepositoryProvider);
        // The remote repository takes the crypto provider and the common module in addition to the
        // shared settings, interceptor, API and database.
        this.remoteRepositoryProvider = RemoteRepositoryModule.create(this.appSettingsProvider, this.authInterceptorProvider, this.apiProvider, this.databaseProvider, this.cryptoProvider, CommonModule.create());
        this.favoriteWorkerFactory = FavoriteWorkerFactoryModule.create(remoteRepositoryProvider, this.appSettingsProvider);
        // The favorite and watch-status worker factories are built from the same remote repository
        // and settings providers, but each one has its own factory module.
        this.watchStatusWorkerFactory = WatchStatusWorkerFactoryModule.create(this.remoteRepositoryProvider, this.appSettingsProvider);
        this.externalPlayerWorkerFactory = ExternalPlayerWorkerFactoryModule.create(appRepositoryProvider);
        this.themeManifestProvider = DoubleCheck.provider(ThemeManifestModule.create(this.contextProvider));
        // Cached, and built over the cached app settings and the cached theme manifest.
        this.configSelectorProvider = DoubleCheck.provider(ConfigSelectorModule.create(this.appSettingsProvider, this.themeManifestProvider));
        this.stringListProvider = StringListModule.create(this.contextProvider);
        // Cached over the uncached string list. The single instance it returns is injected into
        // every MainActivity.
        this.dataProviderProvider = DoubleCheck.provider(DataProviderModule.create(this.stringListProvider));
        this.startViewModelProvider = StartViewModelModule.create(this.appRepositoryProvider, this.appSettingsProvider);
        // The Application provider is derived from the context provider. It feeds the activity,
        // main, guide and speed-test view models.
        this.applicationProvider = ApplicationModule.create(this.contextProvider);
        this.reminderDaoProvider = ReminderDaoModule.create(this.databaseProvider);
        this.reminderRepositoryProvider = ReminderRepositoryModule.create(this.reminderDaoProvider);
        // Combines the application with the reminder repository. The reminder repository is not
        // cached, and neither is this view model provider.
        this.activityViewModelProvider = ActivityViewModelModule.create(this.applicationProvider, this.reminderRepositoryProvider);
        this.notificationServiceProvider = DoubleCheck.provider(NotificationServiceModule.create(this.contextProvider));
        // Cached, so the login and auth subcomponents hand one shared AuthRepository to their view
        // models.
        this.authRepositoryProvider = DoubleCheck.provider(AuthRepositoryModule.create(this.appSettingsProvider, this.authInterceptorProvider, this.cryptoProvider, this.stringProvider, this.apiProvider));
        this.channelDaoProvider = ChannelDaoModule.create(this.databaseProvider);
        // Cached over the channel and program DAOs. The multiscreen, main and sports view models
        // all see one ChannelRepository.
        this.channelRepositoryProvider = DoubleCheck.provider(ChannelRepositoryModule.create(this.channelDaoProvider, this.programDaoProvider));
        // One cached CoroutineExceptionHandler is shared by every view model that takes one.
        this.dispatcherProvider = DoubleCheck.provider(ExceptionHandlerModule.create());
        this.favoriteDaoProvider = FavoriteDaoModule.create(this.databaseProvider);
        // Built from the context alone and not cached. It is used by the guide and recording view
        // models.
        this.recordingRepositoryProvider = RecordingModule.create(this.contextProvider);
        this.movieDaoProvider = MovieDaoModule.create(this.databaseProvider);
        this.seriesDaoProvider = SeriesDaoModule.create(this.databaseProvider);
        this.historyDaoProvider = HistoryDaoModule.create(this.databaseProvider);
        this.movieStatusDaoProvider = MovieStatusDaoModule.create(this.databaseProvider);
        this.seriesStatusDaoProvider = SeriesStatusDaoModule.create(this.databaseProvider);
        this.categoryDaoProvider = CategoryDaoModule.create(this.databaseProvider);
        // Cached over the category DAO. It is shared by the multiscreen, categories-navigation and
        // GarmeLio view models.
        this.categoriesRepositoryProvider = DoubleCheck.provider(CategoriesRepositoryModule.create(this.categoryDaoProvider));
        this.searchDaoProvider = SearchDaoModule.create(this.databaseProvider);
        this.themeStorageProvider = ThemeStorageModule.create(this.contextProvider);
        // Wrapping the uncached theme storage in DoubleCheck here is what makes the player helper
        // a single shared MediaPlayer.
        this.themeHelperProvider = DoubleCheck.provider(this.themeStorageProvider);
    }

    /**
     * Sets four members on the application. Two of them come from cached providers (the config
     * selector and the plugin), and two are new objects built for each call (the worker factory
     * and the ThemeAttributeInterceptor).
     */
    private IPTVApplication injectApplication(final IPTVApplication application)
    {
        AppInjector.injectWorkerFactory(application, workerFactory());
        // A new ThemeAttributeInterceptor is created on every call. It takes no dependencies from
        // this graph.
        AppInjector.injectThemeAttributeInterceptor(application, new ThemeAttributeInterceptor());
        AppInjector.injectConfigSelector(application, this.configSelectorProvider.get());
        AppInjector.injectBsOkHttpPlugin(application, this.bsOkHttpPluginProvider.get());
        return application;
    }

    /**
     * The app settings, the A instance and the notification service all come from cached
     * providers. The view model factory is new on each injection.
     */
    private MainActivity injectMainActivity(final MainActivity activity)
    {
        BaseActivityInjector.injectAppSettings(activity, this.appSettingsProvider.get());
        MainActivityInjector.injectDataProvider(activity, this.dataProviderProvider.get());
        // This factory holds only the root's two entries, StartViewModel and ActivityViewModel. No
        // screen view model is reachable through it.
        MainActivityInjector.injectViewModelFactory(activity, this.viewModelFactory());
        MainActivityInjector.injectNotificationService(activity, this.notificationServiceProvider.get());
        return activity;
    }

    /**
     * The start activity gets the cached app settings and a new root view model factory. It gets
     * nothing else from this component.
     */
    private StartActivity injectStartActivity(final StartActivity activity)
    {
        BaseActivityInjector.injectAppSettings(activity, this.appSettingsProvider.get());
        StartActivityInjector.injectViewModelFactory(activity, this.viewModelFactory());
        return activity;
    }

    /**
     * Maps each of the five worker classes to its factory provider. Guava's ImmutableMap.of throws
     * IllegalArgumentException if two keys are equal, so each worker class may appear only once.
     * The raw Map cast is what lets providers of the different Factory types sit under the
     * declared Provider<WorkerProvider> value type. The compiler does not check those value types.
     */
    private Map<Class<? extends ListenableWorker>, Provider<WorkerProvider>> workerProviders()
    {
        return (Map) ImmutableMap.of(
                SyncWorker.class, syncWorkerFactory,
                ConfigWorker.class, configWorkerFactory,
                FavoriteWorker.class, favoriteWorkerFactory,
                WatchStatusWorker.class, watchStatusWorkerFactory,
                ExternalPlayerWorker.class, externalPlayerWorkerFactory);
    }

    /**
     * The root view model table has exactly two entries. It is rebuilt on every call, with the
     * same cast as workerProviders.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
    {
        return (Map) ImmutableMap.of(
                StartViewModel.class, startViewModelProvider,
                ActivityViewModel.class, activityViewModelProvider);
    }

    /**
     * Creates a new ViewModelFactory over a newly built root table each time it is called. The
     * providers inside that table are the same field objects on every call.
     */
    private ViewModelFactory viewModelFactory()
    {
        return new ViewModelFactory(viewModelProviders());
    }

    @Override
    public void inject(final StartActivity activity)
    {
        // The returned activity is discarded, because injection works on the object that was
        // passed in.
        injectStartActivity(activity);
    }

    @Override
    public void inject(final MainActivity activity)
    {
        injectMainActivity(activity);
    }

    @Override
    public CatchupPlayerComponent.Builder catchupPlayerSubcomponentBuilder()
    {
        // Each call returns a new builder. Each build() on that builder then makes a new
        // CatchupPlayerSubcomponent with its own view model provider.
        return new CatchupPlayerSubcomponentBuilder(appComponent);
    }

    @Override
    public void inject(final IPTVApplication application)
    {
        // Delegates to injectApplication. The workerFactory call inside it runs after initialize,
        // so every worker provider it reads has already been assigned.
        injectApplication(application);
    }

    @Override
    public LocalPlayerComponent.Builder localPlayerSubcomponentBuilder()
    {
        return new LocalPlayerSubcomponentBuilder(appComponent);
    }

    @Override
    public MultiscreenComponent.Builder multiscreenSubcomponentBuilder()
    {
        // The builder returned here supplies a new MultiscreenModule on every build. Two
        // multiscreen subcomponents therefore never share a module.
        return new MultiscreenSubcomponentBuilder(appComponent);
    }

    @Override
    public AuthComponent.Builder authSubcomponentBuilder()
    {
        // The auth and login builders both lead to view models that are wired to the same cached
        // AuthRepository.
        return new AuthSubcomponentBuilder(appComponent);
    }

    @Override
    public LoginComponent.Builder loginSubcomponentBuilder()
    {
        return new LoginSubcomponentBuilder(appComponent);
    }

    @Override
    public SeriesPlayerComponent.Builder seriesPlayerSubcomponentBuilder()
    {
        return new SeriesPlayerSubcomponentBuilder(appComponent);
    }

    @Override
    public MoviePlayerComponent.Builder moviePlayerSubcomponentBuilder()
    {
        return new MoviePlayerSubcomponentBuilder(appComponent);
    }

    @Override
    public SplashComponent.Builder splashSubcomponentBuilder()
    {
        return new SplashSubcomponentBuilder(appComponent);
    }

    @Override
    public MainComponent.Builder mainSubcomponentBuilder()
    {
        // Returns a new builder for the largest subcomponent, which holds the main screen's view
        // models and its fragment factory.
        return new MainSubcomponentBuilder(appComponent);
    }

    /**
     * Sets appComponent and context before initialize runs. initialize itself uses only its
     * context parameter, but subcomponents later read both of these fields.
     */
    private AppComponent(final Context context)
    {
        this.appComponent = this;
        this.context = context;
        // This must be the last step. Until it runs, every provider field is null, and neither
        // inject nor a subcomponent build may use them.
        this.initialize(context);
    }

    /**
     * Keeps the root and creates a new SplashSubcomponent on every build() call. Repeated builds
     * never share a subcomponent-level provider.
     */
    private static final class SplashSubcomponentBuilder implements SplashComponent.Builder
    {
        private final AppComponent appComponent;

        @Override
        public SplashComponent build()
        {
            return new SplashSubcomponent(appComponent);
        }

        private SplashSubcomponentBuilder(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
        }
    }

    /**
     * Implements the public factory interface. Its create method is the only path into the private
     * AppComponent constructor.
     */
    private static final class AppComponentFactory implements AppComponentApi.Factory
    {
        @Override
        public AppComponentApi create(final Context context)
        {
            // Preconditions.checkNotNull throws NullPointerException for a null context. This
            // happens before any provider is wired.
            Preconditions.checkNotNull(context);
            return new AppComponent(context);
        }
    }

    /**
     * Builds a new MainSubcomponent on each call. That means a new set of screen view model
     * providers, including a fresh cached MainViewModel provider.
     */
    private static final class MainSubcomponentBuilder implements MainComponent.Builder
    {
        private final AppComponent appComponent;

        @Override
        public MainComponent build()
        {
            return new MainSubcomponent(appComponent);
        }

        private MainSubcomponentBuilder(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
        }
    }

    /**
     * Each build gives a new MoviePlayerSubcomponent. Its repository providers are created in its
     * own initialize and are not taken from the main subcomponent.
     */
    private static final class MoviePlayerSubcomponentBuilder implements MoviePlayerComponent.Builder
    {
        private final AppComponent appComponent;

        @Override
        public MoviePlayerComponent build()
        {
            return new MoviePlayerSubcomponent(appComponent);
        }

        private MoviePlayerSubcomponentBuilder(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
        }
    }

    /**
     * Each build gives a new SeriesPlayerSubcomponent. Its watch-status and history repository
     * providers belong to it alone.
     */
    private static final class SeriesPlayerSubcomponentBuilder implements SeriesPlayerComponent.Builder
    {
        private final AppComponent appComponent;

        @Override
        public SeriesPlayerComponent build()
        {
            return new SeriesPlayerSubcomponent(appComponent);
        }

        private SeriesPlayerSubcomponentBuilder(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
        }
    }

    /**
     * Each build gives a new LoginSubcomponent. Its view model is wired to the root's cached auth
     * repository and settings.
     */
    private static final class LoginSubcomponentBuilder implements LoginComponent.Builder
    {
        private final AppComponent appComponent;

        @Override
        public LoginComponent build()
        {
            return new LoginSubcomponent(appComponent);
        }

        private LoginSubcomponentBuilder(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
        }
    }

    private static final class AuthSubcomponentBuilder implements AuthComponent.Builder
    {
        private final AppComponent appComponent;

        @Override
        public AuthComponent build()
        {
            return new AuthSubcomponent(appComponent);
        }

        private AuthSubcomponentBuilder(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
        }
    }

    /**
     * Differs from the other builders in that it also creates the MultiscreenModule. The
     * subcomponent stores that module and later passes it to both player modules.
     */
    private static final class MultiscreenSubcomponentBuilder implements MultiscreenComponent.Builder {
        private final AppComponent appComponent;

        @Override
        public MultiscreenComponent build() {
            return new MultiscreenSubcomponent(appComponent, new MultiscreenModule());
        }

        private MultiscreenSubcomponentBuilder(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }
    }

    /**
     * Each build gives a new LocalPlayerSubcomponent. It keeps the root reference so it can reach
     * the shared theme helper.
     */
    private static final class LocalPlayerSubcomponentBuilder implements LocalPlayerComponent.Builder {
        private final AppComponent appComponent;

        @Override
        public LocalPlayerComponent build() {
            return new LocalPlayerSubcomponent(appComponent);
        }

        private LocalPlayerSubcomponentBuilder(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }
    }

    /**
     * Each build gives a new CatchupPlayerSubcomponent. It is wired the same way as the local
     * player, but with its own view model module.
     */
    private static final class CatchupPlayerSubcomponentBuilder implements CatchupPlayerComponent.Builder {
        private final AppComponent appComponent;

        @Override
        public CatchupPlayerComponent build() {
            return new CatchupPlayerSubcomponent(appComponent);
        }

        private CatchupPlayerSubcomponentBuilder(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }
    }

    /**
     * Adds one UserConfigViewModel provider, kept in the field named splashViewModelProvider, on
     * top of the root's two entries.
     */
    private static final class SplashSubcomponent implements SplashComponent
    {
        private Provider<UserConfigViewModel> splashViewModelProvider;
        private final SplashSubcomponent splashSubcomponent = this;
        private final AppComponent appComponent;

        private void initialize()
        {
            // The splash view model depends only on the root's cached app settings.
            splashViewModelProvider = SplashViewModelModule.create(appComponent.appSettingsProvider);
        }

        private SplashFragment injectFragment(final SplashFragment fragment)
        {
            // Each splash fragment injection gets a new factory over a freshly built three-entry
            // table.
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            return fragment;
        }

        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            // Built with ImmutableMap.of, so a key repeated here would throw
            // IllegalArgumentException at the first injection. The first two entries are the
            // root's provider objects, not copies of them.
            return (Map) ImmutableMap.of(StartViewModel.class, appComponent.startViewModelProvider, ActivityViewModel.class, appComponent.activityViewModelProvider, UserConfigViewModel.class, this.splashViewModelProvider);
        }

        private ViewModelFactory viewModelFactory()
        {
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final SplashFragment fragment)
        {
            injectFragment(fragment);
        }

        private SplashSubcomponent(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
            initialize();
        }
    }

    /**
     * Adds a MultiscreenViewModel and two MediaPlayer helpers. The helpers are built from the
     * MultiscreenModule that the builder supplied.
     */
    private static final class MultiscreenSubcomponent implements MultiscreenComponent
    {
        private Provider<MultiscreenViewModel> multiscreenViewModelProvider;
        private final MultiscreenSubcomponent multiscreenSubcomponent = this;
        private final AppComponent appComponent;
        private final MultiscreenModule module;

        private void initialize(final MultiscreenModule module)
        {
            // Built over the root's cached categories and channel repositories and the cached app
            // settings. The provider itself is not cached.
            this.multiscreenViewModelProvider = MultiscreenViewModelModule.create(appComponent.categoriesRepositoryProvider, appComponent.channelRepositoryProvider, appComponent.appSettingsProvider);
        }

        /**
         * Injects the view model factory first, then the two player helpers. Each of the three is
         * built anew on every call.
         */
        private MultiscreenFragment injectFragment(final MultiscreenFragment fragment)
        {
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            MultiscreenInjector.injectPlayer1Helper(fragment, player1Helper());
            MultiscreenInjector.injectPlayer2Helper(fragment, player2Helper());
            return fragment;
        }

        /**
         * Holds three entries: the root's two plus the multiscreen view model.
         */
        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            return (Map) ImmutableMap.of(StartViewModel.class, appComponent.startViewModelProvider, ActivityViewModel.class, appComponent.activityViewModelProvider, MultiscreenViewModel.class, this.multiscreenViewModelProvider);
        }

        /**
         * Player1Module.provide is called with this subcomponent's module and the root context on
         * every injection. Nothing here caches the result, unlike the shared themeHelperProvider
         * that the other player fragments use.
         */
        private MediaPlayer player1Helper()
        {
            return Player1Module.provide(this.module, appComponent.context);
        }

        /**
         * Uses Player2Module with the same module and context as player1Helper. The two modules
         * each produce their own MediaPlayer for the same fragment.
         */
        private MediaPlayer player2Helper()
        {
            return Player2Module.provide(this.module, appComponent.context);
        }

        private ViewModelFactory viewModelFactory()
        {
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final MultiscreenFragment fragment)
        {
            injectFragment(fragment);
        }

        /**
         * Stores the module before initialize runs. player1Helper and player2Helper read
         * this.module when a fragment is injected.
         */
        private MultiscreenSubcomponent(final AppComponent appComponent, final MultiscreenModule module)
        {
            this.appComponent = appComponent;
            this.module = module;
            initialize(module);
        }
    }

    /**
     * Adds a LocalPlayerViewModel built from the app settings. Its fragments receive the root's
     * shared theme helper.
     */
    private static final class LocalPlayerSubcomponent implements LocalPlayerComponent
    {
        private Provider<LocalPlayerViewModel> localPlayerViewModelProvider;
        private final LocalPlayerSubcomponent localPlayerSubcomponent = this;
        private final AppComponent appComponent;

        private void initialize()
        {
            localPlayerViewModelProvider = LocalPlayerViewModelModule.create(appComponent.appSettingsProvider);
        }

        private LocalPlayerFragment injectFragment(final LocalPlayerFragment fragment)
        {
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            // themeHelperProvider is cached, so every local player fragment, across all builds of
            // this subcomponent, gets the same MediaPlayer.
            BasePlayerFragmentInjector.injectThemeHelper(fragment, appComponent.themeHelperProvider.get());
            return fragment;
        }

        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            // Three entries: the root's start and activity providers plus this subcomponent's
            // local player provider.
            return (Map) ImmutableMap.of(StartViewModel.class, appComponent.startViewModelProvider, ActivityViewModel.class, appComponent.activityViewModelProvider, LocalPlayerViewModel.class, this.localPlayerViewModelProvider);
        }

        private ViewModelFactory viewModelFactory()
        {
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final LocalPlayerFragment fragment)
        {
            injectFragment(fragment);
        }

        private LocalPlayerSubcomponent(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
            initialize();
        }
    }

    /**
     * Mirrors the local player subcomponent. The only difference is that it wires
     * CatchupPlayerViewModelModule.
     */
    private static final class CatchupPlayerSubcomponent implements CatchupPlayerComponent {
        private Provider<CatchupPlayerViewModel> catchupPlayerViewModelProvider;
        private final CatchupPlayerSubcomponent catchupPlayerSubComponnet = this;
        private final AppComponent appComponent;

        private void initialize() {
            // The catchup player view model depends only on the root's cached app settings.
            catchupPlayerViewModelProvider = CatchupPlayerViewModelModule.create(appComponent.appSettingsProvider);
        }

        private CatchupPlayerFragment injectFragment(final CatchupPlayerFragment fragment)
        {
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            // Uses the same cached MediaPlayer as the local, series and movie player fragments.
            BasePlayerFragmentInjector.injectThemeHelper(fragment, appComponent.themeHelperProvider.get());
            return fragment;
        }

        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            return (Map) ImmutableMap.of(StartViewModel.class, appComponent.startViewModelProvider, ActivityViewModel.class, appComponent.activityViewModelProvider, CatchupPlayerViewModel.class, this.catchupPlayerViewModelProvider);
        }

        private ViewModelFactory viewModelFactory()
        {
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final CatchupPlayerFragment fragment)
        {
            injectFragment(fragment);
        }

        private CatchupPlayerSubcomponent(final AppComponent appComponent) {
            this.appComponent = appComponent;
            initialize();
        }
    }

    /**
     * Builds its own watch-status and history repository providers from the root's DAO providers.
     * These are separate provider objects from the ones the movie player and main subcomponents
     * create.
     */
    private static final class SeriesPlayerSubcomponent implements SeriesPlayerComponent
    {
        private Provider<WatchStatusRepository> watchStatusRepositoryProvider;
        private Provider<HistoryRepository> historyRepositoryProvider;
        private Provider<SeriesPlayerViewModel> seriesPlayerViewModelProvider;
        private final SeriesPlayerSubcomponent seriesPlayerSubcomponent = this;
        private final AppComponent appComponent;

        private void initialize()
        {
            watchStatusRepositoryProvider = WatchStatusRepositoryModule.create(appComponent.movieStatusDaoProvider, appComponent.seriesStatusDaoProvider);
            historyRepositoryProvider = HistoryRepositoryModule.create(appComponent.historyDaoProvider);
            // The view model receives the settings, the two repositories built just above and the
            // root's shared exception handler. The two repositories must be assigned first, or
            // null references would be passed here.
            seriesPlayerViewModelProvider = SeriesPlayerViewModelModule.create(appComponent.appSettingsProvider, watchStatusRepositoryProvider, historyRepositoryProvider, appComponent.dispatcherProvider);
        }

        private SeriesPlayerFragment injectFragment(final SeriesPlayerFragment fragment)
        {
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            // Series player fragments share the one cached MediaPlayer from the root.
            BasePlayerFragmentInjector.injectThemeHelper(fragment, appComponent.themeHelperProvider.get());
            return fragment;
        }

        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            // Three entries: the root's two providers plus the series player provider.
            return (Map) ImmutableMap.of(StartViewModel.class, appComponent.startViewModelProvider, ActivityViewModel.class, appComponent.activityViewModelProvider, SeriesPlayerViewModel.class, this.seriesPlayerViewModelProvider);
        }

        private ViewModelFactory viewModelFactory()
        {
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final SeriesPlayerFragment fragment)
        {
            injectFragment(fragment);
        }

        private SeriesPlayerSubcomponent(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
            initialize();
        }
    }

    /**
     * Adds a movie repository to the watch-status and history repositories that the series player
     * also builds. Each of them comes from the root's DAO providers.
     */
    private static final class MoviePlayerSubcomponent implements MoviePlayerComponent
    {
        private Provider<MovieRepository> movieRepositoryProvider;
        private Provider<WatchStatusRepository> watchStatusRepositoryProvider;
        private Provider<HistoryRepository> historyRepositoryProvider;
        private Provider<MoviePlayerViewModel> moviePlayerViewModelProvider;
        private final MoviePlayerSubcomponent moviePlayerSubcomponent = this;
        private final AppComponent appComponent;

        private void initialize()
        {
            // The movie repository is built over the settings, the auth interceptor and the movie
            // DAO, in that argument order.
            movieRepositoryProvider = MovieRepositoryModule.create(appComponent.appSettingsProvider, appComponent.authInterceptorProvider, appComponent.movieDaoProvider);
            watchStatusRepositoryProvider = WatchStatusRepositoryModule.create(appComponent.movieStatusDaoProvider, appComponent.seriesStatusDaoProvider);
            historyRepositoryProvider = HistoryRepositoryModule.create(appComponent.historyDaoProvider);
            // Needs all three local repository providers, so this line must stay after the three
            // lines above it. It also uses the root's remote repository and exception handler.
            moviePlayerViewModelProvider = MoviePlayerViewModelModule.create(movieRepositoryProvider, appComponent.appSettingsProvider, appComponent.remoteRepositoryProvider, watchStatusRepositoryProvider, historyRepositoryProvider, appComponent.dispatcherProvider);
        }

        private MoviePlayerFragment injectFragment(final MoviePlayerFragment fragment)
        {
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            BasePlayerFragmentInjector.injectThemeHelper(fragment, appComponent.themeHelperProvider.get());
            return fragment;
        }

        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            // Three entries: the root's two providers plus the movie player provider.
            return (Map) ImmutableMap.of(StartViewModel.class, appComponent.startViewModelProvider, ActivityViewModel.class, appComponent.activityViewModelProvider, MoviePlayerViewModel.class, this.moviePlayerViewModelProvider);
        }

        private ViewModelFactory viewModelFactory()
        {
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final MoviePlayerFragment fragment)
        {
            injectFragment(fragment);
        }

        private MoviePlayerSubcomponent(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
            initialize();
        }
    }

    /**
     * Adds a LoginViewModel. It is built from the root's cached AuthRepository and app settings.
     */
    private static final class LoginSubcomponent implements LoginComponent
    {
        private Provider<LoginViewModel> loginViewModelProvider;
        private final LoginSubcomponent loginSubcomponent = this;
        private final AppComponent appComponent;

        private void initialize()
        {
            loginViewModelProvider = LoginViewModelModule.create(appComponent.authRepositoryProvider, appComponent.appSettingsProvider);
        }

        private LoginFragment injectFragment(final LoginFragment fragment)
        {
            // The login fragment gets only a view model factory from this component.
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            return fragment;
        }

        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            // Three entries. Unlike its siblings, this table reads loginViewModelProvider without
            // this., which refers to the same field.
            return (Map) ImmutableMap.of(StartViewModel.class, appComponent.startViewModelProvider, ActivityViewModel.class, appComponent.activityViewModelProvider, LoginViewModel.class, loginViewModelProvider);
        }

        private ViewModelFactory viewModelFactory()
        {
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final LoginFragment fragment)
        {
            injectFragment(fragment);
        }

        private LoginSubcomponent(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
            initialize();
        }
    }

    /**
     * Adds an AuthViewModel. Its dependencies are the same as the login view model's: the cached
     * auth repository and the app settings.
     */
    private static final class AuthSubcomponent implements AuthComponent
    {
        private Provider<AuthViewModel> authViewModelProvider;
        private final AuthSubcomponent authSubcomponent = this;
        private final AppComponent appComponent;

        private void initialize()
        {
            authViewModelProvider = AuthViewModelModule.create(appComponent.authRepositoryProvider, appComponent.appSettingsProvider);
        }

        private AuthFragment injectFragment(final AuthFragment fragment)
        {
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            return fragment;
        }

        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            // Three entries: the root's two providers plus the auth view model provider.
            return (Map) ImmutableMap.of(StartViewModel.class, appComponent.startViewModelProvider, ActivityViewModel.class, appComponent.activityViewModelProvider, AuthViewModel.class, this.authViewModelProvider);
        }

        private ViewModelFactory viewModelFactory()
        {
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final AuthFragment fragment)
        {
            injectFragment(fragment);
        }

        private AuthSubcomponent(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
            initialize();
        }
    }

    /**
     * Holds the main screen's graph. It has 29 view model providers and 25 fragment provider
     * fields, wired in initialize. MainFragment receives a view model factory and a fragment
     * factory built over class-keyed tables of these providers.
     */
    private static final class MainSubcomponent implements MainComponent
    {
        private Provider<ProgramRepository> programRepositoryProvider;
        private Provider<MainViewModel> mainViewModelProvider;
        private Provider<FavoriteRepository> favoriteRepositoryProvider;
        private Provider<AppsViewModel> appsViewModelProvider;
        private Provider<ChannelViewModel> channelViewModelProvider;
        private Provider<CatchupViewModel> catchupViewModelProvider;
        private Provider<GuideViewModel> guideViewModelProvider;
        private Provider<MovieRepository> movieRepositoryProvider;
        private Provider<SeriesRepository> seriesRepositoryProvider;
        private Provider<HistoryRepository> historyRepositoryProvider;
        private Provider<WatchStatusRepository> watchStatusRepositoryProvider;
        private Provider<HomeViewModel> homeViewModelProvider;
        private Provider<MoviesViewModel> moviesViewModelProvider;
        private Provider<SeriesViewModel> seriesViewModelProvider;
        private Provider<EpisodeViewModel> episodeViewModelProvider;
        private Provider<CategoriesNavigationViewModel> categoriesNavigationViewModelProvider;
        private Provider<CatchupDateNavigationViewModel> screenViewModelProvider;
        private Provider<SeasonsNavigationViewModel> seasonsNavigationViewModelProvider;
        private Provider<SearchRepository> searchRepositoryProvider;
        private Provider<SearchViewModel> searchViewModelProvider;
        private Provider<SettingsViewModel> settingsViewModelProvider;
        /**
         * Three different PinViewModel classes are used here, from app.pin2, ui.pin and app.pin.
         * Each class is its own map key, so all three can coexist in the tables.
         */
        private Provider<app.pin2.PinViewModel> setPinViewModelProvider;
        private Provider<ui.pin.PinViewModel> updatePinViewModelProvider;
        private Provider<app.pin.PinViewModel> removePinViewModelProvider;
        private Provider<GarmeLioViewModel> garmeLioViewModelProvider;
        private Provider<SportsEventViewModel> sportsEventViewModelProvider;
        private Provider<RecordingViewModel> recordingViewModelProvider;
        private Provider<ThemesViewModel> themesViewModelProvider;
        private Provider<FavoritesViewModel> favoritesViewModelProvider;
        private Provider<SpeedTestViewModel> speedTestViewModelProvider;
        private Provider<ChatViewModel> chatViewModelProvider;
        /**
         * Dagger's MapProviderFactory form of the 29-entry view model table. It feeds
         * viewModelFactoryProvider, which every fragment module in initialize receives.
         */
        private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;
        /**
         * Not cached here. Fragments built through the fragment factory get the
         * ViewModelFactoryModule result over viewModelMapProvider, while MainFragment itself gets
         * the factory from viewModelFactory().
         */
        private Provider<ViewModelFactory> viewModelFactoryProvider;
        private Provider<AppsFragment> appsFragmentProvider;
        private Provider<ChannelGridFragment> channelGridFragmentProvider;
        private Provider<CatchupFragment> catchupFragmentProvider;
        private Provider<GuideFragment> guideFragmentProvider;
        private Provider<HomeFragment> homeFragmentProvider;
        private Provider<MoviesFragment> moviesFragmentProvider;
        private Provider<SeriesFragment> seriesFragmentProvider;
        private Provider<EpisodesFragment> episodesFragmentProvider;
        /**
         * The field name starts with a capital M. It holds mainmenu.MenuFragment and is separate
         * from menuFragmentProvider and menuUiFragmentProvider, which hold the other two
         * MenuFragment classes.
         */
        private Provider<mainmenu.MenuFragment> MenuFragmentProvider;
        private Provider<app.home.menu.MenuFragment> menuFragmentProvider;
        private Provider<menu.ui.MenuFragment> menuUiFragmentProvider;
        private Provider<CatchupDateNavigationFragment> screenFragmentProvider;
        private Provider<SeasonsFragment> seasonsFragmentProvider;
        private Provider<SearchFragment> searchFragmentProvider;
        private Provider<SettingsFragment> settingsFragmentProvider;
        private Provider<SetPinFragment> setPinFragmentProvider;
        private Provider<UpdatePinDialogFragment> updatePinDialogFragmentProvider;
        private Provider<RemovePinFragment> removePinFragmentProvider;
        private Provider<GarmeLioFragment> garmeLioFragmentProvider;
        private Provider<SportsFragment> sportsEventFragmentProvider;
        private Provider<RecordingsFragment> recordingFragmentProvider;
        private Provider<ThemesFragment> themesFragmentProvider;
        private Provider<FavoritesFragment> favoritesFragmentProvider;
        private Provider<SpeedTestDialogFragment> speedTestDialogFragmentProvider;
        private Provider<ChatFragment> chatFragmentProvider;
        private final MainSubcomponent mainSubcomponent = this;
        private final AppComponent appComponent;

        /**
         * The wiring runs in dependency order: repositories, then view model providers, then the
         * map at viewModelMapProvider, then the factory, then the fragment providers. Each step
         * passes on fields already set, so reordering the steps would pass null references.
         */
        private void initialize()
        {
            // The program repository is built over the settings, the auth interceptor and the
            // root's program DAO.
            programRepositoryProvider = ProgramRepositoryModule.create(appComponent.appSettingsProvider, appComponent.authInterceptorProvider, appComponent.programDaoProvider);
            // The only cached view model provider in this subcomponent. Every get returns the same
            // MainViewModel for as long as this subcomponent lives. Every other screen view model
            // provider here is left uncached.
            mainViewModelProvider = DoubleCheck.provider(MainViewModelModule.create(appComponent.applicationProvider, appComponent.syncRepositoryProvider, programRepositoryProvider, appComponent.channelRepositoryProvider, appComponent.appSettingsProvider, appComponent.notificationServiceProvider, appComponent.dispatcherProvider));
            // Not cached. It is passed to most of the screen view models wired below.
            favoriteRepositoryProvider = FavoriteRepositoryModule.create(appComponent.favoriteDaoProvider);
            appsViewModelProvider = AppsViewModelModule.create(appComponent.remoteRepositoryProvider, appComponent.appRepositoryProvider, favoriteRepositoryProvider, appComponent.dispatcherProvider);
            channelViewModelProvider = ChannelViewModelModule.create(appComponent.channelRepositoryProvider, appComponent.remoteRepositoryProvider, favoriteRepositoryProvider, appComponent.dispatcherProvider);
            catchupViewModelProvider = CatchupViewModelModule.create(appComponent.remoteRepositoryProvider, favoriteRepositoryProvider, appComponent.appSettingsProvider, appComponent.dispatcherProvider);
            // The guide view model takes no exception handler. It does take the recording and
            // reminder repositories from the root.
            guideViewModelProvider = GuideViewModelModule.create(appComponent.applicationProvider, appComponent.appSettingsProvider, appComponent.channelRepositoryProvider, favoriteRepositoryProvider, appComponent.recordingRepositoryProvider, appComponent.reminderRepositoryProvider, appComponent.remoteRepositoryProvider);
            movieRepositoryProvider = MovieRepositoryModule.create(appComponent.appSettingsProvider, appComponent.authInterceptorProvider, appComponent.movieDaoProvider);
            seriesRepositoryProvider = SeriesRepositoryModule.create(appComponent.appSettingsProvider, appComponent.authInterceptorProvider, appComponent.seriesDaoProvider);
            historyRepositoryProvider = HistoryRepositoryModule.create(appComponent.historyDaoProvider);
            // Repeats the series and movie player wiring over the same two status DAOs. The result
            // is a separate provider object owned by this subcomponent.
            watchStatusRepositoryProvider = WatchStatusRepositoryModule.create(appComponent.movieStatusDaoProvider, appComponent.seriesStatusDaoProvider);
            // The home view model has ten dependencies. Every local repository provider it uses
            // (movie, favorite, series, history and watch status) must already be assigned above.
            homeViewModelProvider = HomeViewModelModule.create(appComponent.appRepositoryProvider, appComponent.remoteRepositoryProvider, movieRepositoryProvider, favoriteRepositoryProvider, seriesRepositoryProvider, appComponent.channelRepositoryProvider, historyRepositoryProvider, watchStatusRepositoryProvider, appComponent.dispatcherProvider, appComponent.appSettingsProvider);
            moviesViewModelProvider = MoviesViewModelModule.create(movieRepositoryProvider, appComponent.remoteRepositoryProvider, favoriteRepositoryProvider, watchStatusRepositoryProvider, appComponent.appSettingsProvider, historyRepositoryProvider, appComponent.dispatcherProvider);
            seriesViewModelProvider = SeriesViewModelModule.create(appComponent.remoteRepositoryProvider, seriesRepositoryProvider, watchStatusRepositoryProvider, favoriteRepositoryProvider, appComponent.appSettingsProvider, historyRepositoryProvider, appComponent.dispatcherProvider);
            episodeViewModelProvider = EpisodeViewModelModule.create(appComponent.remoteRepositoryProvider, favoriteRepositoryProvider, watchStatusRepositoryProvider, appComponent.appSettingsProvider, historyRepositoryProvider, appComponent.dispatcherProvider);
            categoriesNavigationViewModelProvider = CategoriesNavigationViewModelModule.create(appComponent.categoriesRepositoryProvider, appComponent.appSettingsProvider, appComponent.dispatcherProvider);
            screenViewModelProvider = ScreenViewModelModule.create(appComponent.remoteRepositoryProvider, appComponent.dispatcherProvider);
            seasonsNavigationViewModelProvider = SeasonsNavigationViewModelModule.create(appComponent.remoteRepositoryProvider, appComponent.dispatcherProvider);
            searchRepositoryProvider = SearchRepositoryModule.create(appComponent.appSettingsProvider, appComponent.authInterceptorProvider, appComponent.searchDaoProvider);
            // The search view model needs the search repository assigned just above, along with
            // the movie, series, watch-status and favorite repositories.
            searchViewModelProvider = SearchViewModelModule.create(searchRepositoryProvider, appComponent.remoteRepositoryProvider, appComponent.channelRepositoryProvider, movieRepositoryProvider, seriesRepositoryProvider, watchStatusRepositoryProvider, appComponent.appSettingsProvider, favoriteRepositoryProvider, appComponent.dispatcherProvider);
            settingsViewModelProvider = SettingsViewModelModule.create(appComponent.appSettingsProvider, appComponent.remoteRepositoryProvider, appComponent.appRepositoryProvider, favoriteRepositoryProvider, appComponent.dispatcherProvider);
            setPinViewModelProvider = SetPinViewModelModule.create(appComponent.appSettingsProvider);
            updatePinViewModelProvider = UpdatePinViewModelModule.create(appComponent.appSettingsProvider);
            removePinViewModelProvider = RemovePinViewModelModule.create(appComponent.appSettingsProvider);
            // The GarmeLio view model is wired through ParentalCategoriesViewModelModule, over the
            // cached categories repository.
            garmeLioViewModelProvider = ParentalCategoriesViewModelModule.create(appComponent.categoriesRepositoryProvider, appComponent.dispatcherProvider);
            sportsEventViewModelProvider = SportsEventViewModelModule.create(appComponent.remoteRepositoryProvider, appComponent.channelRepositoryProvider);
            recordingViewModelProvider = RecordingViewModelModule.create(appComponent.recordingRepositoryProvider, appComponent.dispatcherProvider);
            themesViewModelProvider = ThemesViewModelModule.create(appComponent.remoteRepositoryProvider, appComponent.appRepositoryProvider, appComponent.appSettingsProvider, favoriteRepositoryProvider, appComponent.dispatcherProvider);
            favoritesViewModelProvider = FavoritesViewModelModule.create(appComponent.remoteRepositoryProvider, favoriteRepositoryProvider, appComponent.channelRepositoryProvider, movieRepositoryProvider, seriesRepositoryProvider, watchStatusRepositoryProvider, appComponent.dispatcherProvider, historyRepositoryProvider, appComponent.appSettingsProvider);
            speedTestViewModelProvider = SpeedTestViewModelModule.create(appComponent.applicationProvider, appComponent.remoteRepositoryProvider);
            chatViewModelProvider = ChatViewModelModule.create(appComponent.remoteRepositoryProvider);
            // MapProviderFactory.builder(29) is sized for exactly the 29 puts in this table. The
            // raw Builder cast lets providers of different view model types, and the two inline
            // lambdas, go in under one value type. This table must list the same keys as
            // viewModelProviders(); otherwise fragments made through the fragment factory and
            // MainFragment would resolve different sets of view models.
            viewModelMapProvider = ((MapProviderFactory.Builder) MapProviderFactory.builder(29))
                    .put(StartViewModel.class, appComponent.startViewModelProvider)
                    .put(ActivityViewModel.class, appComponent.activityViewModelProvider)
                    .put(MainViewModel.class, mainViewModelProvider)
                    .put(AppsViewModel.class, appsViewModelProvider)
                    .put(ChannelViewModel.class, channelViewModelProvider)
                    .put(CatchupViewModel.class, catchupViewModelProvider)
                    .put(GuideViewModel.class, guideViewModelProvider)
                    .put(HomeViewModel.class, homeViewModelProvider)
                    .put(MoviesViewModel.class, moviesViewModelProvider)
                    .put(SeriesViewModel.class, seriesViewModelProvider)
                    .put(EpisodeViewModel.class, episodeViewModelProvider)
                    .put(MenuViewModel.class, MenuViewModelModule.create())
                    .put(CategoriesNavigationViewModel.class, categoriesNavigationViewModelProvider)
                    .put(CatchupDateNavigationViewModel.class, screenViewModelProvider)
                    .put(app.menu2.EventCategoriesViewModel.class, (Provider) () -> new app.menu2.EventCategoriesViewModel(appComponent.remoteRepositoryProvider.get(), appComponent.dispatcherProvider.get()))
                    .put(filepicker.FilePickerViewModel.class, (Provider) () -> new filepicker.FilePickerViewModel(appComponent.appSettingsProvider.get()))
                    .put(SeasonsNavigationViewModel.class, seasonsNavigationViewModelProvider)
                    .put(SearchViewModel.class, searchViewModelProvider)
                    .put(SettingsViewModel.class, settingsViewModelProvider)
                    .put(app.pin2.PinViewModel.class, setPinViewModelProvider)
                    .put(ui.pin.PinViewModel.class, updatePinViewModelProvider)
                    .put(app.pin.PinViewModel.class, removePinViewModelProvider)
                    .put(GarmeLioViewModel.class, garmeLioViewModelProvider)
                    .put(SportsEventViewModel.class, sportsEventViewModelProvider)
                    .put(RecordingViewModel.class, recordingViewModelProvider)
                    .put(ThemesViewModel.class, themesViewModelProvider)
                    .put(FavoritesViewModel.class, favoritesViewModelProvider)
                    .put(SpeedTestViewModel.class, speedTestViewModelProvider)
                    .put(ChatViewModel.class, chatViewModelProvider)
                    .build();
            // Wraps the map provider. Every fragment provider below receives this object, so it
            // must be assigned before them.
            viewModelFactoryProvider = ViewModelFactoryModule.create(viewModelMapProvider);
            // The apps fragment module takes the posters module first and the factory second. The
            // themes module below also puts its list module first.
            appsFragmentProvider = AppsFragmentModule.create(PostersModule.create(), viewModelFactoryProvider);
            channelGridFragmentProvider = ChannelGridFragmentModule.create(viewModelFactoryProvider, ChannelGridListModule.create());
            catchupFragmentProvider = CatchupFragmentModule.create(viewModelFactoryProvider, CatchupListModule.create());
            guideFragmentProvider = GuideFragmentModule.create(viewModelFactoryProvider);
            homeFragmentProvider = HomeFragmentModule.create(viewModelFactoryProvider);
            moviesFragmentProvider = MoviesFragmentModule.create(viewModelFactoryProvider, MoviesListModule.create());
            seriesFragmentProvider = SeriesFragmentModule.create(viewModelFactoryProvider, SeriesListModule.create());
            episodesFragmentProvider = EpisodesFragmentModule.create(viewModelFactoryProvider, EpisodesListModule.create());
            // Each of the three menu fragment modules gets its own FragmentProviderModule.create()
            // result. Nothing here shares one between them.
            MenuFragmentProvider = MainMenuFragmentModule.create(viewModelFactoryProvider, FragmentProviderModule.create());
            menuFragmentProvider = MenuFragmentModule.create(viewModelFactoryProvider, FragmentProviderModule.create());
            menuUiFragmentProvider = MenuUiFragmentModule.create(viewModelFactoryProvider, FragmentProviderModule.create());
            // The provider named screenFragmentProvider builds CatchupDateNavigationFragment. It
            // pairs with screenViewModelProvider for that fragment's view model.
            screenFragmentProvider = ScreenFragmentModule.create(viewModelFactoryProvider, FragmentProviderModule.create());
            seasonsFragmentProvider = SeasonsFragmentModule.create(viewModelFactoryProvider, FragmentProviderModule.create());
            searchFragmentProvider = SearchFragmentModule.create(viewModelFactoryProvider, SearchListModule.create());
            settingsFragmentProvider = SettingsFragmentModule.create(viewModelFactoryProvider, RowsListModule.create());
            setPinFragmentProvider = SetPinFragmentModule.create(viewModelFactoryProvider);
            updatePinDialogFragmentProvider = UpdatePinDialogFragmentModule.create(viewModelFactoryProvider);
            removePinFragmentProvider = RemovePinFragmentModule.create(viewModelFactoryProvider);
            // The GarmeLio fragment comes from the parental categories fragment and list modules.
            garmeLioFragmentProvider = ParentalCategoriesFragmentModule.create(viewModelFactoryProvider, ParentalListModule.create());
            sportsEventFragmentProvider = SportsEventFragmentModule.create(viewModelFactoryProvider, SportsListModule.create());
            recordingFragmentProvider = RecordingFragmentModule.create(viewModelFactoryProvider, RecordingListModule.create());
            // The argument order is reversed compared with most fragment modules: the themes list
            // module comes first and the factory second.
            themesFragmentProvider = ThemesFragmentModule.create(ThemesListModule.create(), viewModelFactoryProvider);
            favoritesFragmentProvider = FavoritesFragmentModule.create(viewModelFactoryProvider, FavoritesListModule.create());
            speedTestDialogFragmentProvider = SpeedTestDialogFragmentModule.create(viewModelFactoryProvider);
            // The last fragment provider. All 25 provider fields must be set before
            // fragmentProviders() reads them.
            chatFragmentProvider = ChatFragmentModule.create(viewModelFactoryProvider, ChatListModule.create());
        }

        /**
         * MainFragment gets a new view-model factory, the root's cached ThemeHelper, a new
         * fragment factory and a new OptionAdapter on each injection.
         */
        private MainFragment injectFragment(final MainFragment fragment)
        {
            FragmentInjector.injectViewModelFactory(fragment, this.viewModelFactory());
            MainFragmentInjector.injectThemeHelper(fragment, appComponent.themeHelperProvider.get());
            // The fragment factory is rebuilt on every injection. Its two lambda entries construct
            // their fragments directly instead of reading a field.
            MainFragmentInjector.injectFragmentFactory(fragment, this.fragmentFactory());
            MainFragmentInjector.injectOptionAdapter(fragment, new OptionAdapter());
            return fragment;
        }

        /**
         * Builds the class-to-provider table for the fragment factory. The table has 27 entries,
         * one for each fragment provider assigned in initialize. ImmutableMap.Builder.build()
         * throws on duplicate keys, so each of the three MenuFragment classes must appear once.
         */
        private Map<Class<? extends Fragment>, Provider<Fragment>> fragmentProviders()
        {
            // The MenuListFragment and SeriesMenuFragment entries are lambdas. Each get calls
            // viewModelFactoryProvider.get() and FragmentProviderModule.create().get(), so every
            // request builds a new fragment with fresh dependencies. builderWithExpectedSize(27)
            // only sets the initial capacity; it does not limit the number of entries.
            return (Map) ImmutableMap.builderWithExpectedSize(27)
                    .put(AppsFragment.class, appsFragmentProvider)
                    .put(ChannelGridFragment.class, channelGridFragmentProvider)
                    .put(CatchupFragment.class, catchupFragmentProvider)
                    .put(GuideFragment.class, guideFragmentProvider)
                    .put(HomeFragment.class, homeFragmentProvider)
                    .put(MoviesFragment.class, moviesFragmentProvider)
                    .put(SeriesFragment.class, seriesFragmentProvider)
                    .put(EpisodesFragment.class, episodesFragmentProvider)
                    .put(mainmenu.MenuFragment.class, MenuFragmentProvider)
                    .put(app.home.menu.MenuFragment.class, menuFragmentProvider)
                    .put(menu.ui.MenuFragment.class, menuUiFragmentProvider)
                    .put(app.menu2.MenuListFragment.class, (Provider) () -> new app.menu2.MenuListFragment(viewModelFactoryProvider.get(), FragmentProviderModule.create().get()))
                    .put(seriesmenu.SeriesMenuFragment.class, (Provider) () -> new seriesmenu.SeriesMenuFragment(viewModelFactoryProvider.get(), FragmentProviderModule.create().get()))
                    .put(CatchupDateNavigationFragment.class, screenFragmentProvider)
                    .put(SeasonsFragment.class, seasonsFragmentProvider)
                    .put(SearchFragment.class, searchFragmentProvider)
                    .put(SettingsFragment.class, settingsFragmentProvider)
                    .put(SetPinFragment.class, setPinFragmentProvider)
                    .put(UpdatePinDialogFragment.class, updatePinDialogFragmentProvider)
                    .put(RemovePinFragment.class, removePinFragmentProvider)
                    .put(GarmeLioFragment.class, garmeLioFragmentProvider)
                    .put(SportsFragment.class, sportsEventFragmentProvider)
                    .put(RecordingsFragment.class, recordingFragmentProvider)
                    .put(ThemesFragment.class, themesFragmentProvider)
                    .put(FavoritesFragment.class, favoritesFragmentProvider)
                    .put(SpeedTestDialogFragment.class, speedTestDialogFragmentProvider)
                    .put(ChatFragment.class, chatFragmentProvider)
                    .build();
        }

        /**
         * Holds the same 29 keys and provider objects as viewModelMapProvider, but as a Guava
         * ImmutableMap that is rebuilt on each call. Since both tables use the same
         * mainViewModelProvider field, MainFragment and the child fragments see one cached
         * MainViewModel. MenuViewModelModule.create() and the two lambdas are made anew every time
         * this method runs.
         */
        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders()
        {
            return (Map) ImmutableMap.builderWithExpectedSize(29)
                    .put(StartViewModel.class, appComponent.startViewModelProvider)
                    .put(ActivityViewModel.class, appComponent.activityViewModelProvider)
                    .put(MainViewModel.class, mainViewModelProvider)
                    .put(AppsViewModel.class, appsViewModelProvider)
                    .put(ChannelViewModel.class, channelViewModelProvider)
                    .put(CatchupViewModel.class, catchupViewModelProvider)
                    .put(GuideViewModel.class, guideViewModelProvider)
                    .put(HomeViewModel.class, homeViewModelProvider)
                    .put(MoviesViewModel.class, moviesViewModelProvider)
                    .put(SeriesViewModel.class, seriesViewModelProvider)
                    .put(EpisodeViewModel.class, episodeViewModelProvider)
                    .put(MenuViewModel.class, MenuViewModelModule.create())
                    .put(CategoriesNavigationViewModel.class, categoriesNavigationViewModelProvider)
                    .put(CatchupDateNavigationViewModel.class, screenViewModelProvider)
                    .put(app.menu2.EventCategoriesViewModel.class, (Provider) () -> new app.menu2.EventCategoriesViewModel(appComponent.remoteRepositoryProvider.get(), appComponent.dispatcherProvider.get()))
                    .put(filepicker.FilePickerViewModel.class, (Provider) () -> new filepicker.FilePickerViewModel(appComponent.appSettingsProvider.get()))
                    .put(SeasonsNavigationViewModel.class, seasonsNavigationViewModelProvider)
                    .put(SearchViewModel.class, searchViewModelProvider)
                    .put(SettingsViewModel.class, settingsViewModelProvider)
                    .put(app.pin2.PinViewModel.class, setPinViewModelProvider)
                    .put(ui.pin.PinViewModel.class, updatePinViewModelProvider)
                    .put(app.pin.PinViewModel.class, removePinViewModelProvider)
                    .put(GarmeLioViewModel.class, garmeLioViewModelProvider)
                    .put(SportsEventViewModel.class, sportsEventViewModelProvider)
                    .put(RecordingViewModel.class, recordingViewModelProvider)
                    .put(ThemesViewModel.class, themesViewModelProvider)
                    .put(FavoritesViewModel.class, favoritesViewModelProvider)
                    .put(SpeedTestViewModel.class, speedTestViewModelProvider)
                    .put(ChatViewModel.class, chatViewModelProvider)
                    .build();
        }

        /**
         * Creates a new CustomFragmentFactory over a freshly built 27-entry table on each call.
         * Its only caller is injectFragment.
         */
        private CustomFragmentFactory fragmentFactory()
        {
            return new CustomFragmentFactory(fragmentProviders());
        }

        private ViewModelFactory viewModelFactory()
        {
            // Called once per MainFragment injection. It builds the 29-entry Guava table from
            // scratch each time.
            return new ViewModelFactory(viewModelProviders());
        }

        @Override
        public void inject(final MainFragment fragment)
        {
            // The injected fragment is returned by injectFragment, and that return value is not
            // used here.
            injectFragment(fragment);
        }

        /**
         * The root must be stored before initialize, because initialize reads almost every root
         * provider through appComponent.
         */
        private MainSubcomponent(final AppComponent appComponent)
        {
            this.appComponent = appComponent;
            initialize();
        }
    }
}
