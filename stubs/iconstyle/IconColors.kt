// Stand-in for the icon library's colour scheme: fixed ARGB colours.
package iconstyle

import java.util.function.Supplier

object IconColors {
    object Default { @JvmStatic fun get() = 0xFF607D8BL }
    object Tint { const val ACCENT = 0xFF1E88E5L }
    object Folder { const val ACCENT = 0xFFFFB300L }
    object Unknown { @JvmField val DEFAULT = Supplier { 0xFF9E9E9EL } }
}
