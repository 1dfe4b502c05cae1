/*
 * Checks that the storage selection screen reports a storage root it cannot use, and that Try
 * again makes it check again. The root is blocked by a plain file until the unavailable message
 * shows. The file is then replaced by an empty directory and the retry is clicked.
 */
package com.wellezo.presentation.screens.storage

import com.wellezo.data.storage.RecordingStorage
import com.wellezo.testing.ComposeTestSupport
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageSelectionScreenTest {
    @Test
    fun unavailableStorageOffersRetryWhichChecksAgain() {
        // A plain file where the storage root should be: no directory can be made under it.
        val root = File(Files.createTempDirectory("storage").toFile(), "root").apply { writeText("") }
        val storage = RecordingStorage(root)
        assertFalse(storage.isAvailable())
        ComposeTestSupport.setContent { StorageSelectionScreen(viewModel = StorageSelectionViewModel(storage)) }
        ComposeTestSupport.find("Private storage unavailable")

        root.delete()
        root.mkdir()
        ComposeTestSupport.click("Try again")
        val deadline = System.currentTimeMillis() + 5_000
        // The temp directory appearing shows that the retry ran; polling for up to five seconds is
        // needed because the check finishes off the test thread.
        while (!File(root, "temp").isDirectory && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(File(root, "temp").isDirectory)
    }
}
