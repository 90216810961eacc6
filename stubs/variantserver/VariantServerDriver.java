// Stand-in for a MySQL-compatible server that cannot run here, such as MemSQL or mongosqld: a
// driver whose connection answers "select @@name" with the server variable of that name, taken
// from the driver properties it is opened with; its metadata reports the "version" variable.
package variantserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariantServerDriver implements Driver {
	private static final Pattern VARIABLE_QUERY = Pattern.compile("select @@(\\w+)", Pattern.CASE_INSENSITIVE);

	public Connection connect(String url, Properties variables) {
		return new Session(variables).connection;
	}

	// Answers the calls on a connection and on the statements, results and metadata it gives.
	private static class Session implements InvocationHandler {
		final Properties variables;
		final Connection connection = proxy(Connection.class);
		String value;
		boolean read;

		Session(Properties variables) {
			this.variables = variables;
		}

		<T> T proxy(Class<T> type) {
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this));
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws SQLException {
			String version = variables.getProperty("version");
			switch (method.getName()) {
			case "createStatement":
				return proxy(Statement.class);
			case "getMetaData":
				return proxy(DatabaseMetaData.class);
			case "getConnection":
				return connection;
			case "execute":
				Matcher m = VARIABLE_QUERY.matcher((String) args[0]);
				value = m.matches() ? variables.getProperty(m.group(1)) : null;
				if (value == null) {
					throw new SQLException("Unknown system variable in: " + args[0]);
				}
				read = false;
				return true;
			case "getResultSet":
				return proxy(ResultSet.class);
			case "next":
				// One row a result.
				read = !read;
				return read;
			case "getString":
				return value;
			case "getDatabaseProductVersion":
				return version;
			case "getDatabaseMajorVersion":
				return Integer.parseInt(version.split("\\.")[0]);
			case "getDatabaseMinorVersion":
				return Integer.parseInt(version.split("\\.")[1]);
			case "close":
				return null;
			default:
				throw new SQLFeatureNotSupportedException(method.getName());
			}
		}
	}

	public boolean acceptsURL(String url) {
		return true;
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

	public Logger getParentLogger() {
		return Logger.getGlobal();
	}
}
