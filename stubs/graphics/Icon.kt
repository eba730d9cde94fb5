// Stand-in for the icon library's icon: a named placeholder in a colour.
package graphics

data class Icon(val name: String, val color: Long) { override fun toString() = name + "#%08X".format(color) }
