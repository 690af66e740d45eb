/*
 * Declares the application-level dependency graph. It injects the application and two activities
 * directly. It also hands out one subcomponent builder per screen scope: splash, auth, login,
 * main, the four players and multiscreen. Each builder makes a child graph that shares the
 * parent's bindings.
 */
package app.di2

import android.content.Context
import authcomponent.AuthComponent
import catchupcomponent.CatchupPlayerComponent
import com.welbera.androidiptv.app.IPTVApplication
import com.welbera.androidiptv.app.main.MainActivity
import com.welbera.androidiptv.start.StartActivity
import localplayercomponent.LocalPlayerComponent
import logincomponent.LoginComponent
import maincomponent.MainComponent
import movieplayercomponent.MoviePlayerComponent
import multiscreencomponent.MultiscreenComponent
import seriesplayercomponent.SeriesPlayerComponent
import splashcomponent.SplashComponent

/** The app's graph (IPTVApplication.component): the three roots it injects and a builder per screen scope. */
interface AppComponentApi {
    /**
     * Fills the application's injected fields; they are unset until this has run.
     */
    fun inject(application: IPTVApplication)
    fun inject(activity: StartActivity)
    fun inject(activity: MainActivity)
    fun splashSubcomponentBuilder(): SplashComponent.Builder
    fun authSubcomponentBuilder(): AuthComponent.Builder
    fun loginSubcomponentBuilder(): LoginComponent.Builder
    fun mainSubcomponentBuilder(): MainComponent.Builder
    fun moviePlayerSubcomponentBuilder(): MoviePlayerComponent.Builder
    fun seriesPlayerSubcomponentBuilder(): SeriesPlayerComponent.Builder
    fun localPlayerSubcomponentBuilder(): LocalPlayerComponent.Builder
    fun catchupPlayerSubcomponentBuilder(): CatchupPlayerComponent.Builder
    fun multiscreenSubcomponentBuilder(): MultiscreenComponent.Builder

    /**
     * Creates the graph; the Context passed here is the one modules receive as Provider<Context>.
     */
    interface Factory {
        fun create(context: Context): AppComponentApi
    }
}
