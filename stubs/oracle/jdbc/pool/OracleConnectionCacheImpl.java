/*
 * Stand-in for the Oracle driver's connection cache, which no served Oracle driver has. It keeps
 * closed connections for reuse and bounds the open ones as its cache scheme says: grow past the
 * limit (dynamic), wait for a free one (fixed wait) or return null (fixed return null).
 */
package oracle.jdbc.pool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;

public class OracleConnectionCacheImpl {

    public static final int DYNAMIC_SCHEME = 1;
    public static final int FIXED_WAIT_SCHEME = 2;
    public static final int FIXED_RETURN_NULL_SCHEME = 3;

    private final OracleConnectionPoolDataSource dataSource;
    private final LinkedList idle = new LinkedList();
    private int minLimit;
    private int maxLimit = Integer.MAX_VALUE;
    private int stmtCacheSize;
    private int cacheScheme = DYNAMIC_SCHEME;
    private int open;

    public OracleConnectionCacheImpl(OracleConnectionPoolDataSource dataSource) throws SQLException {
        this.dataSource = dataSource;
    }

    public void setMinLimit(int minLimit) { this.minLimit = minLimit; }
    public int getMinLimit() { return minLimit; }
    public void setMaxLimit(int maxLimit) { this.maxLimit = maxLimit; }
    public int getMaxLimit() { return maxLimit; }
    /**
     * The size is only stored here and no statements are cached, whereas Oracle's connection cache
     * uses it to turn on statement caching for the connections it hands out.
     */
    public void setStmtCacheSize(int size) throws SQLException { this.stmtCacheSize = size; }
    public int getStmtCacheSize() { return stmtCacheSize; }
    public void setCacheScheme(int scheme) throws SQLException { this.cacheScheme = scheme; }

    public synchronized Connection getConnection() throws SQLException {
        while (idle.isEmpty() && open >= maxLimit && cacheScheme != DYNAMIC_SCHEME) {
            if (cacheScheme == FIXED_RETURN_NULL_SCHEME) {
                return null;
            }
            try {
                wait();
            } catch (InterruptedException e) {
                throw new SQLException("Interrupted while waiting for a connection");
            }
        }
        Connection physical = idle.isEmpty() ? dataSource.getConnection() : (Connection) idle.removeFirst();
        open++;
        return handOut(physical);
    }

    /** The connection handed out gives the physical one back to the cache when it is closed. */
    private Connection handOut(final Connection physical) {
        InvocationHandler handler = new InvocationHandler() {
            private boolean closed;
            public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
                if (m.getName().equals("close")) {
                    if (!closed) {
                        closed = true;
                        giveBack(physical);
                    }
                    return null;
                }
                try {
                    return m.invoke(physical, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] {Connection.class}, handler);
    }

    private synchronized void giveBack(Connection physical) throws SQLException {
        open--;
        if (open + idle.size() < maxLimit) {
            idle.add(physical);
        } else {
            physical.close();
        }
        notifyAll();
    }

    public synchronized void close() throws SQLException {
        while (!idle.isEmpty()) {
            ((Connection) idle.removeFirst()).close();
        }
    }
}
