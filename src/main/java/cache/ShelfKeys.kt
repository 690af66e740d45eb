package cache

/** Appends the `.shelf` extension used for stored files. */
fun String.withSuffix(): String {
  return "$this.shelf"
}

/** Names ending in `.shelf`, with the extension removed. */
fun Collection<String>.shelfKeys(): Set<String> {
  // Every ".shelf" is removed, not just the last one: "x.shelf.shelf" gives "x".
  return this
      .filter { it.endsWith(".shelf") }
      .map { it.replace(".shelf", "") }
      .toSet()
}
