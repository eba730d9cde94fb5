// Stand-in for the UI toolkit's info and swipe icons: named vector placeholders.
package icons

import iconsets.IconSets
import vector.VectorImage

object InfoIcon { @JvmStatic fun get(set: IconSets.Set) = VectorImage("$set/Info") }
object SwipeIcon { @JvmStatic fun get(set: IconSets.Set) = VectorImage("$set/Swipe") }
