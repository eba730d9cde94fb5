// Stand-in for the UI toolkit's layout node: one node of the recorded tree; toString prints the subtree.
package node

import functions.Lambda0
import functions.Lambda2
import measure.MeasureRule
import runtime.LocalValues
import text.TextAppearance
import textstyle.TextAlignment
import ui.UiModifier

/**
 * Unlike the toolkit's layout node, this node only stores what its setters and the material stubs
 * give it. It is never measured, placed or drawn.
 */
class UiNode(val kind: String) {
    val children = ArrayList<UiNode>()
    var measureRule: MeasureRule? = null
    var locals: LocalValues? = null
    var keyHash = 0
    var modifier: UiModifier = UiModifier.EMPTY
    var image: Any? = null
    var text: String? = null
    var description: String? = null
    var style: TextAppearance? = null
    var align: TextAlignment? = null
    var color: Long? = null

    override fun toString() = StringBuilder().also { out(it, "") }.toString()
    private fun out(sb: StringBuilder, ind: String) {
        sb.append(ind).append(listOfNotNull(kind, measureRule, image, text?.let { "\"$it\"" }, description?.let { "'$it'" },
            "$modifier".ifEmpty { null }?.let { "[$it]" }, style, align, color?.let { "#%08X".format(it) }).joinToString(" ")).append('\n')
        for (c in children) c.out(sb, "$ind  ")
    }

    class Setters {
        private fun setter(f: UiNode.(Any?) -> Unit) = Lambda2 { n, v -> (n as UiNode).f(v) }
        fun factory() = Lambda0 { UiNode("Layout") }
        fun setMeasureRule() = setter { measureRule = it as MeasureRule }
        fun setLocals() = setter { locals = it as LocalValues }
        fun setKeyHash() = setter { keyHash = it as Int }
        fun setModifier() = setter { modifier = it as UiModifier }
    }

    companion object { @JvmField val SETTERS = Setters() }
}
