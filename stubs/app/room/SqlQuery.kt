// Room's RoomSQLiteQuery under the name CallbackRunnable uses: the stand-in RoomSQLiteQuery.
package app.room

import androidx.room.RoomSQLiteQuery

typealias SqlQuery = RoomSQLiteQuery
