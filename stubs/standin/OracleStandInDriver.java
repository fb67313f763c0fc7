package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the Oracle server: a JDBC driver for URLs "jdbc:standin:postgresql:..." that hands
 * every call to the PostgreSQL driver and accepts the Oracle forms wef's own code uses: an out
 * parameter registered as OracleTypes.CURSOR becomes Types.REF_CURSOR, and
 * "SEQ.NEXTVAL ... FROM DUAL" runs as PostgreSQL's nextval('SEQ') (as text, as Oracle converts
 * it inside LPAD).
 */
public class OracleStandInDriver implements Driver {

	private static final String PREFIX = "jdbc:standin:";

	private static final int ORACLE_CURSOR = -10;

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection connection = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info);
		return (Connection) wrap(connection, Connection.class);
	}

	static String translate(String sql) {
		// Only sequence NEXTVAL and FROM DUAL are rewritten; any other Oracle-only syntax reaches
		// PostgreSQL unchanged, where an Oracle server would accept it. Example: SELECT
		// S_ID.NEXTVAL FROM DUAL becomes SELECT CAST(nextval('S_ID') AS VARCHAR).
		return sql.replaceAll("(?i)([A-Za-z0-9_$#]+)\\.NEXTVAL", "CAST(nextval('$1') AS VARCHAR)")
				.replaceAll("(?i)\\s+FROM\\s+DUAL\\b", "");
	}

	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (args != null && args.length > 0 && args[0] instanceof String
								&& (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
							args[0] = translate((String) args[0]);
						}
						if (name.equals("registerOutParameter") && args[1].equals(ORACLE_CURSOR)) {
							args[1] = Types.REF_CURSOR;
						}
						try {
							Object result = method.invoke(target, args);
							if (result instanceof CallableStatement) {
								return wrap(result, CallableStatement.class);
							}
							if (result instanceof Statement && name.equals("createStatement")) {
								return wrap(result, Statement.class);
							}
							return result;
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
				});
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
