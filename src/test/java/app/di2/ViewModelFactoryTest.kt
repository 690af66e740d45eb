/*
 * Checks that ViewModelFactory serves an exact class key first, otherwise a key assignable to the
 * requested class, and throws IllegalArgumentException for any other class.
 */
package app.di2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import app.common.AppSettings
import cache.GsonSerializer
import cache.MemoryStorage
import cache.Shelf
import com.google.gson.Gson
import javax.inject.Provider
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splash.SplashViewModelModule
import userconfig.UserConfigViewModel

@RunWith(RobolectricTestRunner::class)
class ViewModelFactoryTest {
    @Suppress("UNCHECKED_CAST")
    @Test fun exactClassThenAssignableElseUnknown() {
        val settings = AppSettings(Shelf(MemoryStorage(), GsonSerializer(Gson())))
        val splash = SplashViewModelModule.create(Provider { settings }) as Provider<ViewModel>
        val factory = ViewModelFactory(mapOf(UserConfigViewModel::class.java to splash))
        assertTrue(factory.create(UserConfigViewModel::class.java) is UserConfigViewModel)
        // ViewModel is not a key, but the UserConfigViewModel key is assignable to it, so that
        // provider answers.
        assertTrue(factory.create(ViewModel::class.java) is UserConfigViewModel)
        // AndroidViewModel is neither a key nor a supertype of one, so no provider matches.
        assertThrows(IllegalArgumentException::class.java) { factory.create(AndroidViewModel::class.java) }
    }
}
