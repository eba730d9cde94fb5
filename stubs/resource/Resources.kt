// Stand-in for the UI toolkit's resource loaders: strings and drawables come from the Composition's Context.
package resource

import android.graphics.drawable.Drawable
import runtime.Composition

class Painter(val id: Int, val drawable: Drawable, private val name: String) { override fun toString() = name }

object StringResources { @JvmStatic fun get(id: Int, c: Composition, changed: Int): String = c.context.getString(id) }

object PainterResources {
    @JvmStatic fun load(id: Int, c: Composition, changed: Int) =
        Painter(id, c.context.getDrawable(id)!!, c.context.resources.getResourceEntryName(id))
}
