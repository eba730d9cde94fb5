// Stand-in for the UI toolkit's text alignment values.
package textstyle

data class TextAlignment(val value: Int) {
    override fun toString() = listOf("start", "center", "end")[value]
    class Values { fun headerAlign() = 1 }
    companion object {
        @JvmField val VALUES = Values()
        @JvmStatic fun of(value: Int) = TextAlignment(value)
    }
}
