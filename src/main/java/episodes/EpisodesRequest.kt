package episodes

/** Which season's episodes the episodes pane shows: posted by the seasons menu, loaded by [EpisodeViewModel]. */
data class EpisodesRequest(val seriesId: Int, val seasonId: Int)
