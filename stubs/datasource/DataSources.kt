// Stand-ins for media3's DataSource, DataSink and their factories (media3 is not on Maven Central).
package datasource

/** Reads data. */
interface DataSource

/** Writes data. */
interface DataSink

fun interface DataSourceFactory {
    fun createDataSource(): DataSource?
}

/** Makes plain in-memory data sources. */
class BasicSourceFactory : DataSourceFactory {
    override fun createDataSource(): DataSource = object : DataSource {}
}
