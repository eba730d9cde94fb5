// Stand-in for the icon library's media-type icons.
package mediaicons

import graphics.Icon

/**
 * These return named placeholder Icons, not real media artwork.
 */
object TextIcon { @JvmStatic fun of(color: Long) = Icon("Text", color) }
object HtmlIcon { @JvmStatic fun of(color: Long) = Icon("Html", color) }
object ImageIcon { @JvmStatic fun of(color: Long) = Icon("Image", color) }
object AudioIcon { @JvmStatic fun of(color: Long) = Icon("Audio", color) }
object VideoIcon { @JvmStatic fun of(color: Long) = Icon("Video", color) }
