// Stand-in for the UI toolkit's composable-lambda holder: hands the lambda back as it is.
package lambdas

object ComposableLambdas { @JvmStatic fun <T> instance(key: Int, tracked: Boolean, lambda: T): T = lambda }
