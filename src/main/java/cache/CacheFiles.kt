package cache

import java.io.File

/** The file holding [key], with every character outside `a-zA-Z0-9.-` replaced by `_`. */
fun File.fileForKey(key: String): File {
  // Example: "user/1 a" becomes "user_1_a.shelf". Keys that differ only in replaced characters
  // share a file.
  return File(this, key.replace("[^a-zA-Z0-9.-]".toRegex(), "_").withSuffix())
}
