// Stand-in for the UI toolkit's receiver scopes of swipe, badged-box and sheet content: plain markers.
package scopes

object SwipeContentScope
object BadgedBoxScope
object SheetContentScope
