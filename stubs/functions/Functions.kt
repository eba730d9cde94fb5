// Stand-in for the UI toolkit's function types of composable lambdas and node setters.
package functions

fun interface Lambda0 { operator fun invoke(): Any? }
fun interface Lambda2 { operator fun invoke(a: Any?, b: Any?) }
fun interface Lambda3 { operator fun invoke(a: Any?, b: Any?, c: Any?) }
