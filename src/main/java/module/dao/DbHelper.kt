/*
 * Keeps walks in one SQLite table through a single helper: init builds the SQLiteOpenHelper, and
 * every later read or write opens the database through it. Calling any other member before init
 * throws, because the lateinit helper is still unset. The table's columns match WalkDaoBean field
 * for field.
 */
package module.dao

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The local database: one table of walks not yet uploaded, one row per walk keyed by its start
 * time in seconds. init must run first (App.onCreate).
 */
object DbHelper {
    private const val DB_NAME = "petalarm.db"
    private const val DB_VERSION = 1
    private const val TABLE_WALK = "walk"

    private lateinit var helper: SQLiteOpenHelper

    fun init(context: Context) {
        // The application context is used, so the helper does not hold on to the Context that was
        // passed in.
        helper = object : SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {
            override fun onCreate(db: SQLiteDatabase) {
                // Runs once, when the database file is first created. Making start_at the primary
                // key means two saves of the same walk collide, and insertOrReplaceWalk relies on
                // that.
                db.execSQL("CREATE TABLE $TABLE_WALK (start_at INTEGER PRIMARY KEY, distance INTEGER NOT NULL, seconds INTEGER NOT NULL, trails TEXT NOT NULL)")
            }

            // Called only when DB_VERSION is raised above the version stored in the file. It
            // changes nothing, so the table keeps its columns.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
    }

    /**
     * Saves the walk, replacing the row of the same start_at.
     */
    fun insertOrReplaceWalk(bean: WalkDaoBean) {
        val values = ContentValues()
        values.put("start_at", bean.start_at)
        values.put("distance", bean.distance)
        values.put("seconds", bean.seconds)
        values.put("trails", bean.trails)
        // CONFLICT_REPLACE removes the old row with that start_at before inserting, so saving a
        // walk twice leaves one row.
        helper.writableDatabase.insertWithOnConflict(TABLE_WALK, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteWalkBean(startAt: Long) {
        // A start_at with no matching row deletes nothing.
        helper.writableDatabase.delete(TABLE_WALK, "start_at = ?", arrayOf(startAt.toString()))
    }

    /**
     * All saved walks, newest first.
     */
    fun queryWalkList(): List<WalkDaoBean> {
        val list = ArrayList<WalkDaoBean>()
        helper.readableDatabase.query(TABLE_WALK, arrayOf("start_at", "distance", "seconds", "trails"),
            null, null, null, null, "start_at DESC").use { cursor ->
            while (cursor.moveToNext()) {
                // The column indexes follow the order of the projection above.
                list.add(WalkDaoBean(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3)))
            }
        }
        return list
    }

    fun queryWalkCount(): Int {
        // COUNT(*) returns one row; the 0 only covers a cursor with no rows.
        helper.readableDatabase.rawQuery("SELECT COUNT(*) FROM $TABLE_WALK", null).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }
}
