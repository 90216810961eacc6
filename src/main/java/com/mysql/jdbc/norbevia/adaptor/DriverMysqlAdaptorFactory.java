/*
 * Detects which MySQL-compatible server a new connection reaches and records the matching subtype
 * for the adaptor layer. connect opens the connection through the underlying driver, reads
 * @@version_comment and stores the first matching MySQLSubtype in serverType. determineSubType
 * later reads that field, so it depends on connect having run on this factory first.
 */
package com.mysql.jdbc.norbevia.adaptor;

import com.ibm.norbevia.jdbc.adaptor.AbstractPropertyLoader;
import com.ibm.norbevia.jdbc.adaptor.AdaptorFactory;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Pattern;

public class DriverMysqlAdaptorFactory extends AdaptorFactory {
	MySQLSubtype serverType;
	/**
	 * Static, so one loader is shared by every factory instance.
	 */
	private static volatile AbstractPropertyLoader propertyLoader = null;

	protected void setPropertyLoader(AbstractPropertyLoader l) {
		propertyLoader = l;
	}

	public AbstractPropertyLoader getPropertyLoader() {
		return propertyLoader;
	}

	@Override
	protected void registerWrappers() {
		super.registerWrappers();
		setDatabaseMetadataWrapper(new MysqlDatabaseMetadataAdaptor.Wrapper());
	}

	// Identifies the type of mysql server connected to
	public Connection connect(Driver underlyingDriver, String url, Properties driverProperties,
			Properties ibmNorbeviaProperties) throws SQLException {
		// Reset on each call so an unmatched or failed probe leaves plain MYSQL.
		serverType = MySQLSubtype.MYSQL;
		Connection connection = underlyingDriver.connect(url, driverProperties);
		if (connection == null) {
			// The driver does not accept this URL.
			return null;
		}
		Statement st = null;
		try {
			st = connection
					.createStatement();
			st.execute("select @@version_comment");
			ResultSet rs = st.getResultSet();
			String versionComment = null;
			if (rs != null) {
				// If several rows come back, the last one's value is kept.
				while (rs.next()) {
					versionComment = rs.getString(1);
				}
				rs.close();
			}
			if (versionComment != null) {
				// Names are tried in enum order and the first match wins, so "mongosqld v2.0.0"
				// selects MONGO.
				for (MySQLSubtype subtype : MySQLSubtype.values()) {
					Pattern p = Pattern.compile(subtype.name(), Pattern.CASE_INSENSITIVE);
					if (p.matcher(versionComment).find()) {
						serverType = subtype;
						break;
					}
				}
			}
		} catch (SQLException e) {
			// do nothing
		} finally {
			if (st != null) {
				st.close();
			}
		}
		return connection;
	}

	@Override
	protected void determineSubType(Connection con)
			throws SQLException {
		// If a specific MySQL subtype was not identified sets the subtype
		// according to the superclass.
		if (serverType != MySQLSubtype.MYSQL) {
			// MEMSQL becomes "memsql", which the metadata adaptor upper-cases back into the enum.
			setSubType(serverType.name().toLowerCase());
		} else {
			super.determineSubType(con);
		}
	}

}
