// Stand-in for Room's database builder: builds the app's own SQLite store class by its
// (Context, name) constructor; a null name keeps the store in memory. The stores' onUpgrade
// drops and recreates their table, which is the destructive fallback that
// fallbackToDestructiveMigration asks for.
package androidx.room

import android.content.Context

object Room {
    fun <T> databaseBuilder(context: Context, klass: Class<T>, name: String) = RoomDatabase.Builder(context, klass, name)

    fun <T> inMemoryDatabaseBuilder(context: Context, klass: Class<T>) = RoomDatabase.Builder(context, klass, null)
}

object RoomDatabase {
    class Builder<T>(private val context: Context, private val klass: Class<T>, private val name: String?) {

        fun fallbackToDestructiveMigration(dropAllTables: Boolean): Builder<T> = this

        /**
         * Constructs klass itself. Room builds its generated implementation instead.
         */
        fun build(): T = klass.getConstructor(Context::class.java, String::class.java).newInstance(context, name)
    }
}
