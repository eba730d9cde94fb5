// Stand-in for the icon library's fallback icon.
package defaulticons

import graphics.Icon

object UnknownIcon { @JvmStatic fun of(color: Long) = Icon("Unknown", color) }
