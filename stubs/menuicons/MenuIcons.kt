// Stand-in for the UI toolkit's menu icons: named vector placeholders.
package menuicons

import iconsets.IconSets
import vector.VectorImage

object ActionIcon { @JvmStatic fun get(set: IconSets.Set) = VectorImage("$set/Action") }
object NavigationIcon { @JvmStatic fun get(set: IconSets.Set) = VectorImage("$set/Navigation") }
