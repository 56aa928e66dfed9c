// Room's RoomSQLiteQuery under the name CallbackRunnable uses: the stand-in W0.s_2.
package app.room

typealias SqlQuery = W0.s_2
