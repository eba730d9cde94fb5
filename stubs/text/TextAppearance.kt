// Stand-in for the UI toolkit's text style: a named style.
package text

class TextAppearance(private val name: String) { override fun toString() = name }
