// Stand-in for the UI toolkit's icon-set handles: named sets that icons are taken from.
package iconsets

object IconSets {
    open class Set(private val name: String) { override fun toString() = name }
    object DefaultSet : Set("filled")
    object SwipeSet : Set("swipe")
    object MenuSet : Set("menu")
    fun defaultSet(): Set = DefaultSet
}
