// Stand-in for the icon library's file-type icons.
package fileicons

import graphics.Icon

/**
 * Each object returns a named placeholder Icon, not real artwork.
 */
object BinaryIcon { @JvmStatic fun of(color: Long) = Icon("Binary", color) }
object TorrentIcon { @JvmStatic fun of(color: Long) = Icon("Torrent", color) }
object PdfIcon { @JvmStatic fun of(color: Long) = Icon("Pdf", color) }
object FolderIcon { @JvmStatic fun of(color: Long) = Icon("Folder", color) }
object ApplicationIcon { @JvmStatic fun of(color: Long) = Icon("Application", color) }
