// Stand-in for the UI toolkit's Unit result of a composable lambda.
package result

object VoidResult
