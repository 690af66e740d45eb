/*
 * Checks the series menus the view model builds from an in-memory Room database: Favourites comes
 * first, and a locked category is dropped only when a parental PIN is set. Each call to menuTitles
 * builds a fresh database and settings, asks for the series menus, and polls until the menus
 * LiveData holds a value.
 */
package main.navigation.categories

import android.os.Looper
import androidx.room.Room
import app.common.AppSettings
import app.repository.CategoriesRepository
import cache.MemoryStorage
import cache.GsonSerializer
import cache.Shelf
import com.google.gson.Gson
import com.welbera.dataprovider.local.DPDatabase
import com.welbera.dataprovider.models.Category
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The category menus put Favourites first and hide locked categories while a parental PIN is set. */
@RunWith(RobolectricTestRunner::class)
class CategoriesNavigationViewModelTest {
    private fun menuTitles(pin: String): List<String> {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DPDatabase::class.java)
            .allowMainThreadQueries().build()
        runBlocking {
            // Action is a movie category, so it must not appear in the series menus in either
            // case.
            db.categoryDao().insertAll(listOf(Category(20, "Comedy", "series"), Category(21, "Adult", "series", locked = true),
                Category(10, "Action", "movie")))
        }
        val settings = AppSettings(Shelf(MemoryStorage(), GsonSerializer(Gson()))).apply { setParentalPin(pin) }
        val vm = CategoriesNavigationViewModel(CategoriesRepository(db.categoryDao()), settings, CoroutineExceptionHandler { _, e -> throw e })
        vm.updateData(CategoriesNavigationViewModel.SERIES)
        // Up to 100 rounds of 20 ms give the database work time to finish, and idling the main
        // looper each round delivers values posted to it.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            vm.menus.value?.let { return it.map { m -> m.title }.also { db.close() } }
            Thread.sleep(20)
        }
        error("no menu")
    }

    @Test
    fun favouritesFirstAndLockedHiddenWithPin() {
        assertEquals(listOf("Favourites", "Comedy", "Adult"), menuTitles(""))
        assertEquals(listOf("Favourites", "Comedy"), menuTitles("1234"))
    }
}
