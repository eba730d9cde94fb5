// Stand-in for the UI toolkit's background modifier (Compose foundation under its own name).
package androidx.compose.foundation

import ui.UiModifier

object BackgroundKt {
    /**
     * shape is ignored here. Compose draws the background in that shape.
     */
    @JvmStatic fun background(m: UiModifier, color: Long, shape: Any?, defaults: Int, marker: Any?) = m.then("background(#%08X)".format(color))
}
