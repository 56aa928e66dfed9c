/*
 * Builds cache-backed data sources. createDataSource takes an upstream source from the optional
 * upstream factory, then createCacheSource pairs it with a fresh source from the pool. When an
 * upstream exists, it also creates new settings. The cache field must be set before either call,
 * since both paths read it.
 */
package media.cache;

import app.bridge.Checks;

import com.google.common.base.Preconditions;

import datasource.BasicSourceFactory;
import datasource.DataSource;
import datasource.DataSourceFactory;

public final class CacheSourceFactory implements DataSourceFactory {
    public DataSourceFactory upstream;

    public final BasicSourceFactory pool;

    /** The cache the sources read and fill. */
    public Object cache;

    @Override
    public final DataSource createDataSource() {
        DataSourceFactory upstream = this.upstream;
        DataSource source = null;
        if (upstream != null) {
            source = upstream.createDataSource();
        }
        // A null upstream factory gives a null upstream, so the resulting source has no settings.
        return this.createCacheSource(source, 0, 0);
    }

    public CacheSourceFactory() {
        this.pool = new BasicSourceFactory();
    }

    public final CacheSource createCacheSource(DataSource upstream, int start, int flags) {
        // A factory with no cache set throws NullPointerException.
        Object cache = Preconditions.checkNotNull(this.cache);
        CacheSettings settings = null;
        // Settings are only created when there is an upstream source.
        if (upstream != null) {
            Checks.verify(cache);
            settings = new CacheSettings(cache);
        }

        var dataSource = this.pool.createDataSource();
        var source = new CacheSource(upstream, dataSource, settings, start, flags);
        // The source also keeps the cache directly, because settings may be null.
        source.cache = cache;
        return source;
    }
}
