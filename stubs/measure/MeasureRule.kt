// Stand-in for the UI toolkit's measure policy: a named rule, never measured.
package measure

class MeasureRule(private val name: String) { override fun toString() = name }
