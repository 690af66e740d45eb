package content

/** An item of a content list, known by its [id]. */
interface ContentItem {
    val id: Int
}
