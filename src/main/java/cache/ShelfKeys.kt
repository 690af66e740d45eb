package cache

/** Appends the `.shelf` extension used for stored files. */
fun String.withSuffix(): String {
  return "$this.shelf"
}

/** Names ending in `.shelf`, with the extension removed. */
fun Collection<String>.shelfKeys(): Set<String> {
  // Only the trailing ".shelf" is removed: "x.shelf.shelf" gives "x.shelf".
  return this
      .filter { it.endsWith(".shelf") }
      .map { it.removeSuffix(".shelf") }
      .toSet()
}
