// Stand-in for the UI toolkit's density-independent size.
package units

object Dimension { @JvmStatic fun of(v: Int) = v.toFloat() }
