// Stand-in for the UI toolkit's runtime (Compose under other names): records a node tree; no renderer.
package runtime

import android.content.Context
import functions.Lambda0
import functions.Lambda2
import node.UiNode

/**
 * Unlike the toolkit's runtime, this Composition always reports inserting and remembers nothing,
 * so every NodeUpdater.set applies its value. useNode throws, a skipped group is only counted, and
 * tracing prints a line rather than recording a section.
 */
class LocalValues(val context: Context)

class Composition(@JvmField val context: Context) {
    val root = UiNode("Root")
    var current = root; private set
    var skipped = 0; private set
    val slots = ArrayList<Any?>()
    private val stack = ArrayList<UiNode>()
    private val locals = LocalValues(context)
    val isInserting get() = true // one pass: every group is new, nothing is recomposed
    fun applier(): Any = root
    fun currentLocals() = locals
    fun shouldExecute(changed: Boolean, skipBit: Int) = changed || (skipBit and 1) != 0
    fun skipGroup() { skipped++ }
    fun startNode() { stack += current }
    fun createNode(factory: Lambda0) { val n = factory() as UiNode; add(n); current = n }
    fun useNode(): Unit = throw UnsupportedOperationException("no recomposition")
    fun endNode() { current = stack.removeAt(stack.lastIndex) }
    fun rememberedValue(): Any? = EMPTY // inserting: nothing remembered yet
    fun updateRememberedValue(v: Any?) { slots += v }
    fun apply(v: Any?, setter: Lambda2) = setter(current, v)
    fun add(n: UiNode) { current.children += n }
    companion object { @JvmField val EMPTY = Any() }
}

object CompositionUtils {
    @JvmStatic fun currentKeyHash(c: Composition, key: Int) = 31L * c.current.hashCode() + c.current.children.size + key
    @JvmStatic fun reportInvalidApplier(): Unit = error("invalid applier")
}

object NodeUpdater {
    @JvmStatic fun updater(c: Composition) = c
    @JvmStatic fun set(c: Composition, v: Any?, setter: Lambda2) {
        if (c.isInserting || c.rememberedValue() != v) { c.updateRememberedValue(v); c.apply(v, setter) }
    }
}

object Tracing {
    @JvmField var on = false
    @JvmStatic fun isTracing() = on
    @JvmStatic fun traceStart(key: Int, changed: Int, dirty: Int, info: String) = println("trace $info")
    @JvmStatic fun traceEnd() {}
}
