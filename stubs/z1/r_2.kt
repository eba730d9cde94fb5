// Stand-in for Room's database builder: builds the app's own SQLite store class by its
// (Context, name) constructor; a null name keeps the store in memory. The stores' onUpgrade
// drops and recreates their table, which is the destructive fallback that f asks for.
package z1

import android.content.Context

class r_2<T>(private val context: Context, private val klass: Class<T>, private val name: String?) {

    fun f(dropAllTables: Boolean): r_2<T> = this

    fun d(): T = klass.getConstructor(Context::class.java, String::class.java).newInstance(context, name)

    companion object {
        fun <T> a(context: Context, klass: Class<T>, name: String) = r_2(context, klass, name)

        fun <T> b(context: Context, klass: Class<T>) = r_2(context, klass, null)
    }
}
