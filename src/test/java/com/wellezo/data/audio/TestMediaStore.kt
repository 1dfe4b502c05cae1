/*
 * Serves media-store calls by keeping rows in memory and each item's bytes in a file named by its
 * id under the cache's test-media folder. The app inserts a row, writes through openFile, updates
 * the row, and later queries or deletes it. Each of these calls finds the same file through the id
 * at the end of the URI.
 */
package com.wellezo.data.audio

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import org.robolectric.Robolectric

/** Robolectric serves no media provider: this stand-in keeps each inserted item as a file, so shared recordings can be published. */
class TestMediaStore : ContentProvider() {
    private val rows = mutableMapOf<Long, ContentValues>()

    override fun onCreate() = true

    /**
     * Ids count up from 1 by row count. The values are copied, so later edits by the caller do not
     * reach the row.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, rows.size + 1L).also { rows[rows.size + 1L] = ContentValues(values) }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int =
        rows[ContentUris.parseId(uri)]?.let { it.putAll(values); 1 } ?: 0

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int =
        if (rows.remove(ContentUris.parseId(uri)) != null && file(uri).delete()) 1 else 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.SIZE)
        // A URI ending in a known id yields that row, and an unknown id yields none. A collection
        // URI has no numeric id, so parseId throws and every row is returned.
        val ids = runCatching { listOf(ContentUris.parseId(uri)) }.getOrNull()?.filter { it in rows } ?: rows.keys
        return MatrixCursor(columns).apply {
            ids.forEach { id ->
                addRow(columns.map { column ->
                    when (column) {
                        MediaStore.MediaColumns._ID -> id
                        // Size is read from the file, and is 0 if nothing was written.
                        MediaStore.MediaColumns.SIZE -> File(context!!.cacheDir, "test-media/$id").length()
                        else -> rows.getValue(id).get(column)
                    }
                })
            }
        }
    }

    override fun getType(uri: Uri) = "audio/ogg"

    private fun file(uri: Uri) = File(context!!.cacheDir, "test-media").apply { mkdirs() }.resolve(ContentUris.parseId(uri).toString())

    companion object {
        // Registers under MediaStore.AUTHORITY so that the app's content resolver calls reach this
        // provider.
        fun install(): TestMediaStore = Robolectric.buildContentProvider(TestMediaStore::class.java).create(MediaStore.AUTHORITY).get()
    }
}
