// Stand-in for the UI toolkit's material widgets and theme: text and icons become leaf nodes; fixed colours.
package material

import node.UiNode
import resource.Painter
import runtime.Composition
import text.TextAppearance
import textstyle.TextAlignment
import ui.UiModifier
import vector.VectorImage

// Bit `bit` of a defaults mask set: that argument takes its default.
private fun <T> pick(defaults: Int, bit: Int, given: T, default: T) = if ((defaults shr bit and 1) == 0) given else default

/**
 * Colours and text styles are fixed values here, not read from a theme. Text and icon calls only
 * add a leaf node to the Composition. They keep the text, modifier, colour, alignment, style,
 * image and description, and ignore every other argument, such as font size, line limits and the
 * changed masks.
 */
object Theme {
    const val STABLE = 6
    const val CONTENT = 0xFF1C1B1FL
    val BODY = TextAppearance("body")
    fun colors(c: Composition, changed: Int) = Colors
    fun typography(c: Composition, changed: Int) = Typography
    object Colors {
        fun headerBackground() = 0xFF3F51B5L
        fun headerText() = 0xFFFFFFFFL
        fun swipeBackground() = 0xFFD32F2FL
        fun swipeIconTint() = 0xFFFAFAFAL
        fun dismissBackground() = 0xFFFFA000L
    }
    object Typography { fun headerStyle() = TextAppearance("header") }
}

object TextViews {
    @JvmStatic fun text(text: String, modifier: UiModifier?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: Any?,
        fontFamily: Any?, letterSpacing: Long, decoration: Any?, align: TextAlignment?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onLayout: Any?, style: TextAppearance?, c: Composition,
        changed: Int, changed1: Int, defaults: Int) = c.add(UiNode("Text").also {
        it.text = text
        it.modifier = pick(defaults, 1, modifier, UiModifier.EMPTY)!!
        it.color = pick(defaults, 2, color, Theme.CONTENT)
        it.align = pick(defaults, 9, align, null)
        it.style = pick(defaults, 16, style, Theme.BODY)
    })
}

object IconViews {
    @JvmStatic fun vectorIcon(image: VectorImage, description: String?, modifier: UiModifier?, tint: Long, c: Composition,
        changed: Int, defaults: Int) = icon(image, description, modifier, tint, c, defaults)
    @JvmStatic fun painterIcon(painter: Painter, description: String?, modifier: UiModifier?, tint: Long, c: Composition,
        changed: Int, defaults: Int) = icon(painter, description, modifier, tint, c, defaults)
    private fun icon(image: Any, d: String?, m: UiModifier?, tint: Long, c: Composition, defaults: Int) = c.add(UiNode("Icon").also {
        it.image = image
        it.description = d
        it.modifier = pick(defaults, 2, m, UiModifier.EMPTY)!!
        it.color = pick(defaults, 3, tint, Theme.CONTENT)
    })
}

object MaterialModifiers { @JvmStatic fun decorate(m: UiModifier) = m.then("decorated") }
