/*
 * Builds raw SQL paging queries over movies and chooses among them by category id; each query
 * joins MovieStatus for position and status and yields an is_favorite value. The three private
 * builders differ only in their row filter, and all append the ORDER BY text made from the
 * SortOrder2 value.
 */
package app.repository

import androidx.paging.PagingSource
import androidx.sqlite.db.SimpleSQLiteQuery
import app.channel.data.MovieDao
import app.data.converters.toOrderByClause
import app.data.converters.UserSettings
import app.network.AuthInterceptor
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SortOrder2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MovieRepository(
    settings: UserSettings,
    authInterceptor: AuthInterceptor,
    private val movieDao: MovieDao,
) : BaseRepository(settings, authInterceptor) {

    /**
     * Returns every movie; is_favorite counts Favorite rows of type 'movie' with removed=0 for the
     * stream id, so 0 means not a favorite.
     */
    private fun queryAllMovies(order: SortOrder2): PagingSource<Int, MovieResult> {
        val query =
            """
        SELECT M.*,MS.position,MS.status,""" +
                    """(SELECT COUNT(*) FROM Favorite WHERE reference=M.streamId And type='movie' AND removed=0) AS is_favorite""" +
                    """ FROM Movie 
        AS M """ +
                    """LEFT JOIN MovieStatus MS On M.streamId=MS.movieId """ +
                    """${order.toOrderByClause(true)}
        """
        return movieDao.pagingMovies(
            SimpleSQLiteQuery(query.trimIndent())
        )
    }

    /**
     * The category id is bound to the ? placeholder rather than spliced into the SQL text.
     */
    private fun queryMoviesByCategory(
        categoryId: Int,
        order: SortOrder2
    ): PagingSource<Int, MovieResult> {
        val query = """
            SELECT M.*,MS.position,MS.status,""" +
                """(SELECT COUNT(*) FROM Favorite WHERE reference=M.streamId And type='movie' AND removed=0) AS is_favorite""" +
                """ FROM Movie 
        AS M """ +
                """LEFT JOIN MovieStatus MS On M.streamId=MS.movieId """ +
                """WHERE categoryId=? ${order.toOrderByClause(true)}
        """
        return movieDao.pagingMovies(
            SimpleSQLiteQuery(query.trimIndent(), arrayOf(categoryId))
        )
    }

    /**
     * The inner join keeps only movies with a 'movie' Favorite row where removed=0, so is_favorite
     * is the constant 1 here.
     */
    private fun queryFavoriteMovies(
        order: SortOrder2,
    ): PagingSource<Int, MovieResult> {
        val query =
            """
        SELECT M.*,1 AS is_favorite,MS.position,MS.status FROM Movie AS M """ +
                    """INNER JOIN Favorite AS F ON M.streamId=F.reference LEFT JOIN MovieStatus MS ON M.streamId=MS.movieId """ +
                    """WHERE F.type='movie' AND 
        F.removed=0 ${order.toOrderByClause(true)}
        """

        return movieDao.pagingMovies(SimpleSQLiteQuery(query.trimIndent()))
    }

    fun getMoviesPagingSource(
        categoryId: Int,
        order: SortOrder2
    ): PagingSource<Int, MovieResult> {
        // Positive ids select one category, -1 selects all movies, and any other value, such as 0
        // or -2, falls through to favorites.
        return when {
            categoryId > 0 -> queryMoviesByCategory(categoryId, order)
            categoryId == -1 -> queryAllMovies(order)
            else -> queryFavoriteMovies(order)
        }
    }

    suspend fun getAllMovies(): List<MovieResult> {
        return movieDao.getMovieResults()
    }

    suspend fun getMovie(movieId: Int): MovieResult = withContext(Dispatchers.IO) {
        movieDao.getMovie(movieId)
    }

}
