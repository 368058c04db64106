/*
 * Lazily opens the Room database file SmetaOnline.db with the injected Context.
 */
package com.dorvevex.smetaonline.data.provider

import androidx.room.Room
import com.dorvevex.smetaonline.data.localstorage.db.SmetaOnlineDatabase

object DatabaseProvider : IndependentProvider<SmetaOnlineDatabase>() {
    override fun initInstance(): SmetaOnlineDatabase {
        val context = ContextProvider.invoke().value
        val dbName = "SmetaOnline.db"

        // On a schema version change with no migration, Room drops and recreates the tables, so
        // stored data is lost.
        return Room.databaseBuilder(
            context,
            SmetaOnlineDatabase::class.java, dbName
        ).fallbackToDestructiveMigration().build()
    }
}
