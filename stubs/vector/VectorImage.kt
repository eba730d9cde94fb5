// Stand-in for the UI toolkit's vector image: a named placeholder (set/icon).
package vector

data class VectorImage(val name: String) { override fun toString() = name }
