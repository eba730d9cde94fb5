// Stand-in for the initialisation call of a library that can't be had here: it keeps the context.
package q2

import android.content.Context

class b_2 {
    var context: Context? = null

    companion object {
        @JvmField
        val a = b_2()
    }
}

object d_2 {
    fun a(library: b_2, context: Context) {
        library.context = context
    }
}
