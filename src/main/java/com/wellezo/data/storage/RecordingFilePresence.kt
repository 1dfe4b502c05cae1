/*
 * Decides whether a recording path is certainly gone, answering true only on positive evidence and
 * false whenever anything is uncertain or fails. Plain file paths go through Files.notExists.
 * Content tree URIs from the external storage provider are checked against a listing of the parent
 * directory. Other content URIs are checked by querying the document itself. Listings are cached
 * per children URI for the life of the instance, so one instance can serve a batch of checks
 * without re-listing the same folder.
 */
package com.wellezo.data.storage

import android.content.ContentResolver
import android.net.Uri
import android.provider.DocumentsContract
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.concurrent.CancellationException

internal class RecordingFilePresence(
    private val resolver: ContentResolver
) {
    private val parents = mutableMapOf<Uri, Set<String>?>()

    fun isConfirmedAbsent(path: String): Boolean {
        if (!path.startsWith("content://")) {
            return Files.notExists(File(path).toPath())
        }

        return try {
            val uri = Uri.parse(path)
            val documentId = DocumentsContract.getDocumentId(uri)
            val parentId = externalStorageParent(uri.authority, documentId)
            if (parentId != null && DocumentsContract.isTreeUri(uri)) {
                val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, parentId)
                // Incomplete listings are cached as null too, so each parent is queried once
                if (!parents.containsKey(childrenUri)) {
                    parents[childrenUri] = readChildren(uri, parentId)
                }
                return confirmedChildAbsence(documentId, parents[childrenUri])
            }
            resolver.query(uri, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null)
                ?.use { cursor ->
                    val cursorExtras = cursor.extras
                    val loading = cursorExtras.getBoolean(DocumentsContract.EXTRA_LOADING)
                    val hasError = cursorExtras.containsKey(DocumentsContract.EXTRA_ERROR)
                    // Absence counts only when the provider finished loading, reported no error
                    // and returned no row; a null cursor yields false.
                    !loading && !hasError && !cursor.moveToFirst()
                } ?: false
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so it is not swallowed as a plain "not absent" answer.
            throw exception
        } catch (_: Exception) {
            false
        }
    }

    private fun readChildren(documentUri: Uri, parentId: String): Set<String>? { return try {
        val parentUri = DocumentsContract.buildDocumentUriUsingTree(documentUri, parentId)
        val hasParent = resolver.query(
            parentUri,
            arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID),
            null,
            null,
            null
        )?.use { cursor -> cursor.moveToFirst() && cursor.getString(0) == parentId } ?: false
        // If the parent document itself cannot be confirmed, no listing is trusted and null is
        // returned.
        if (!hasParent) return null
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(documentUri, parentId)
        resolver.query(
            childrenUri,
            arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID),
            null,
            null,
            null
        )?.use { cursor ->
            val children = linkedSetOf<String>()
            while (cursor.moveToNext()) {
                // A missing id throws, and the catch below turns the whole listing into null
                // rather than a partial set.
                children += cursor.getString(0) ?: throw IOException("Missing document ID")
            }
            if (
                cursor.extras.getBoolean(DocumentsContract.EXTRA_LOADING) ||
                cursor.extras.containsKey(DocumentsContract.EXTRA_ERROR)
            ) {
                null
            } else {
                children
            }
        }
    } catch (exception: CancellationException) {
        throw exception
    } catch (_: Exception) {
        null
    } }
}

/**
 * Derives the parent id from an external storage document id. For example, "primary:Music/a.m4a"
 * gives "primary:Music", and "primary:a.m4a" gives the root "primary:". Other authorities, ids
 * without a colon, and ids with a leading or trailing colon give null.
 */
internal fun externalStorageParent(authority: String?, documentId: String): String? {
    if (authority != "com.android.externalstorage.documents") return null
    val separator = documentId.indexOf(':')
    if (separator <= 0 || separator == documentId.lastIndex) return null
    val childSeparator = documentId.lastIndexOf('/')
    return if (childSeparator > separator) {
        documentId.substring(0, childSeparator)
    } else {
        documentId.substring(0, separator + 1)
    }
}

/**
 * A null listing means the result is unknown, so it yields false rather than a confirmed absence.
 */
internal fun confirmedChildAbsence(
    documentId: String,
    completeChildIds: Set<String>?
): Boolean = completeChildIds != null && documentId !in completeChildIds
