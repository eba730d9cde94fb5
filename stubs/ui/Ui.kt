// Stand-in for the UI toolkit's modifiers and alignments: a modifier is a list of named elements.
package ui

import runtime.Composition

open class UiModifier(val items: List<String>) {
    fun then(item: String) = UiModifier(items + item)
    override fun toString() = items.joinToString(" ")
    class Empty : UiModifier(emptyList())
    companion object { @JvmField val EMPTY = Empty() }
}

class Alignments {
    fun boxContent() = "TopStart"
    companion object { @JvmField val PRESETS = Alignments() }
}

object ModifierMaterializer { @JvmStatic fun materialize(c: Composition, m: UiModifier) = m }
