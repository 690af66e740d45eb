/*
 * Fetches or receives a zipped theme archive, unpacks it into a theme directory and reads its
 * manifest.xml into a ThemeManifest. downloadManifest opens the URL stream and passes it to
 * extractTheme, which writes it to a temporary file, wipes and recreates the theme directory, and
 * unzips it with a path check. parseManifest then walks the XML with a pull parser and hands the
 * preview, color and drawable sections to helpers. Each helper reads up to its own end tag.
 * Extraction must finish before parsing, because parseManifest needs manifest.xml to be present.
 */
package app.data.converters

import android.graphics.Color
import android.util.Xml
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.ThemeManifest
import com.welbera.dataprovider.models.ThemeManifest.DrawableItem
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Collections
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

/**
 * The stream is copied to a file first because ZipFile needs a file on disk. The temp directory is
 * created beside themeDir, and any previous tmp.qth is replaced.
 */
suspend fun InputStream.extractTheme(themeDir: File) {
    withContext(Dispatchers.IO) {
        val tempDir = File(themeDir.parentFile, "temp/")
        tempDir.mkdirs()
        val tempFile = File(tempDir, "tmp.qth")
        if (tempFile.exists()) tempFile.delete()
        tempFile.createNewFile()
        FileOutputStream(tempFile).use { tempFileStream -> copyTo(tempFileStream) }
        if (themeDir.exists()) {
            themeDir.deleteRecursively() // Clear Any previous data if it still exists
        }
        themeDir.mkdirs()
        ZipFile(tempFile).use { it.unzip(themeDir) }
        tempFile.delete()
        tempDir.delete()
        close()
    }
}

/**
 * Each entry path is resolved against outDir and checked before anything is written. A name such
 * as "../x" throws IOException, and entries already written stay on disk.
 */
fun ZipFile.unzip(outDir: File) {
    for (zipEntry in Collections.list(entries())) {
        log("Writing ${zipEntry.name} Now")
        val outputFile = File(outDir, zipEntry.name)
        if (!outputFile.isWithin(outDir)) {
            throw IOException("Entry is outside of the target directory: ${zipEntry.name}")
        }
        val parentDir = outputFile.parentFile
        // Parent directories are created on demand, so a file entry can come before its directory
        // entry or have none.
        if (parentDir != null && !parentDir.exists()) parentDir.mkdirs()
        if (!zipEntry.isDirectory) {
            outputFile.createNewFile()
            FileOutputStream(outputFile).use { outputStream ->
                getInputStream(zipEntry).use { zipInputStream -> zipInputStream.copyTo(outputStream) }
            }
        }
    }
}

/**
 * Canonical paths resolve ".." and symlinks. The separator is appended so that base "/a/theme"
 * does not accept "/a/theme2/x".
 */
private fun File.isWithin(baseDir: File): Boolean {
    val basePath = baseDir.canonicalPath
    val path = canonicalPath
    return path == basePath || path.startsWith(basePath + File.separator)
}

suspend fun AppTheme.downloadManifest(themeDir: File): ThemeManifest {
    return withContext(Dispatchers.IO) {
        val url = URL(downloadUrl)
        val stream = url.openStream()
        stream.use { it.extractTheme(themeDir) }
        themeDir.parseManifest(name)
    }
}

/**
 * Throws IOException if the receiver is not a directory or has no manifest.xml. The manifest's
 * name comes from the argument, not from the XML.
 */
fun File.parseManifest(name: String): ThemeManifest {
    if (!this.isDirectory) throw IOException("File is not a directory")
    val manifestFile = File(this, "manifest.xml")
    if (!manifestFile.exists()) throw IOException("Not a valid theme directory")

    val manifest = ThemeManifest()
    manifest.path = this.path

    // Read the manifest file
    val stream = FileInputStream(manifestFile)
    val parser = Xml.newPullParser().apply {
        setInput(stream, null)
    }
    // nextTag skips the prolog and whitespace to reach the root element, and require fails unless
    // that element is "theme".
    parser.nextTag()
    parser.require(XmlPullParser.START_TAG, null, "theme")
    val version = parser.getAttributeValue(null, "version")
    manifest.version = version
    // The helpers leave the parser on their section's end tag, so the END_TAG that stops this loop
    // is the closing theme tag.
    while (parser.next() != XmlPullParser.END_TAG) { // theme
        if (parser.eventType != XmlPullParser.START_TAG) continue
        when (parser.name) {
            "preview" -> manifest.previews = parser.parsePreviews()
            "color" -> manifest.colors = parser.parseColors()
            "drawable" -> manifest.drawables = parser.parseDrawables().also {
                log(it.toString())
            }
        }
    }
    stream.close()
    manifest.name = name
    return manifest
}

fun XmlPullParser.parsePreviews(): ArrayList<String> {
    val previews = ArrayList<String>()
    require(XmlPullParser.START_TAG, null, "preview")
    while (next() != XmlPullParser.END_TAG) {
        if (eventType != XmlPullParser.START_TAG) continue
        when (name) {
            "item" -> previews.add(parseItemText())
        }
    }
    return previews
}

fun XmlPullParser.parseItemText(): String {
    require(XmlPullParser.START_TAG, null, "item")
    return readText()
}

/**
 * An empty element makes next() return END_TAG and leaves result "". Otherwise nextTag moves past
 * the text. Either way the parser ends on the item's end tag, ready for the caller's next().
 */
fun XmlPullParser.readText(): String {
    var result = ""
    if (next() == XmlPullParser.TEXT) {
        result = text
        nextTag()
    }
    return result
}

fun XmlPullParser.parseColors(): HashMap<String, Int> {
    val colors = HashMap<String, Int>()
    require(XmlPullParser.START_TAG, null, "color")
    while (next() != XmlPullParser.END_TAG) {
        if (eventType != XmlPullParser.START_TAG) continue
        when (name) {
            "item" -> {
                val item = parseColorItem()
                // Transparent items are dropped, so "default", blank values and an explicit
                // "#00000000" all leave no entry.
                if (item.second != Color.TRANSPARENT) colors[item.first] = item.second
            }
        }
    }
    return colors
}

fun XmlPullParser.parseColorItem(): Pair<String, Int> {
    require(XmlPullParser.START_TAG, null, "item")
    val name = getAttributeValue(null, "name")
    var value = readText()
    // For example, "default" becomes "#00000000", which parses to 0, equal to Color.TRANSPARENT.
    // Unparseable text makes Color.parseColor throw.
    if (value == "default" || value.isBlank()) value = "#00000000"
    return Pair(name, Color.parseColor(value))
}

fun XmlPullParser.parseDrawables(): HashMap<String, DrawableItem> {
    val drawables = HashMap<String, DrawableItem>()
    require(XmlPullParser.START_TAG, null, "drawable")
    while (next() != XmlPullParser.END_TAG) {
        if (eventType != XmlPullParser.START_TAG) continue
        when (name) {
            "item" -> {
                val item = parseDrawableItem()
                // Only IMAGE and COLOR items carry a non-null value, so items of the DEFAULT type
                // are skipped. An empty COLOR item gives "" and is kept.
                if (item.second.value != null) {
                    drawables[item.first] = item.second
                    log(drawables.toString())
                }
            }
        }
    }
    return drawables
}

fun XmlPullParser.parseDrawableItem(): Pair<String, DrawableItem> {
    require(XmlPullParser.START_TAG, null, "item")
    val name = getAttributeValue(null, "name")
    val typeStr = getAttributeValue(null, "type")
    // A missing or unknown type attribute falls to DEFAULT.
    val type = when (typeStr) {
        "image" -> DrawableItem.Type.IMAGE
        "color" -> DrawableItem.Type.COLOR
        else -> DrawableItem.Type.DEFAULT
    }
    val value = when (type) {
        DrawableItem.Type.IMAGE -> {
            readText()
        }
        // Unlike parseColors, the hex string is stored as raw text and is not converted here.
        DrawableItem.Type.COLOR -> {
            val hex = readText()
            hex
        }
        else -> null
    }.also { log("Color Value $it") }
    return Pair(name, DrawableItem(type, value))
}
