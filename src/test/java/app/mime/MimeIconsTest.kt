/*
 * Checks forMimeType against one MIME type per icon rule, passing the type as the assertion
 * message so that a failure names it. "Text/plain" mapping to Unknown shows the match is
 * case-sensitive.
 */
package app.mime

import org.junit.Assert.assertEquals
import org.junit.Test

class MimeIconsTest {
    // Exact types first, then prefixes; anything else (and "") is unknown.
    @Test fun picksIconByRuleInOrder() = mapOf(
        "application/x-bittorrent" to "Torrent", "application/octet-stream" to "Binary", "text/html" to "Html",
        "application/pdf" to "Pdf", "vnd.android.document/directory" to "Folder", "text/plain" to "Text",
        "video/mp4" to "Video", "image/png" to "Image", "audio/ogg" to "Audio", "application/zip" to "Application",
        "" to "Unknown", "font/ttf" to "Unknown", "Text/plain" to "Unknown",
    ).forEach { (type, icon) -> assertEquals(type, icon, MimeIconsKt.forMimeType(type).name) }
}
