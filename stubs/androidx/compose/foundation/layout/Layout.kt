// Stand-in for the UI toolkit's layout modifiers and Box (Compose foundation layout under its own name).
package androidx.compose.foundation.layout

import measure.MeasureRule
import ui.UiModifier

object SizeKt {
    /**
     * fraction is ignored here. Compose fills only that fraction.
     */
    @JvmStatic fun fillMaxSize(m: UiModifier, fraction: Float, defaults: Int, marker: Any?) = m.then("fillMaxSize")
    @JvmStatic fun fillMaxWidth(m: UiModifier, fraction: Float, defaults: Int, marker: Any?) = m.then("fillMaxWidth")
}

object PaddingKt { @JvmStatic fun padding(m: UiModifier, all: Float) = m.then("padding(${all.toInt()})") }

object BoxKt { @JvmStatic fun boxMeasureRule(alignment: Any, propagate: Boolean) = MeasureRule("Box($alignment)") }
