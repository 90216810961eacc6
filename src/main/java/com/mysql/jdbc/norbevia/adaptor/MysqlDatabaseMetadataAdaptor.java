package com.mysql.jdbc.norbevia.adaptor;

import com.ibm.norbevia.jdbc.adaptor.AbstractAdaptor;
import com.ibm.norbevia.jdbc.adaptor.AdaptorFactory;
import com.ibm.norbevia.jdbc.adaptor.BaseDatabaseMetadataAdaptor;
import com.ibm.norbevia.jdbc.adaptor.IWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MysqlDatabaseMetadataAdaptor extends BaseDatabaseMetadataAdaptor {
	/**
	 * Wraps database metadata in a MySQL metadata adaptor
	 */
	public final static class Wrapper implements IWrapper {
		public AbstractAdaptor wrap(Object toWrap, AdaptorFactory factory) {
			return new MysqlDatabaseMetadataAdaptor(toWrap,
					factory);
		}
	}

	int serverMajor = 0;
	int serverMinor = 0;
	String version = null;

	/**
	 * Constructor of the metadata adaptor; reads the version of the
	 * detected server variant
	 */
	public MysqlDatabaseMetadataAdaptor(Object obj, AdaptorFactory factory) {
		super((DatabaseMetaData) obj, factory);
		readVariantVersion();
	}

	protected int getDatabaseMajorVersionImpl() throws SQLException {
		int majorVersion = dmd.getDatabaseMajorVersion();
		if (factory.getSubType() != null) {
			// valueOf throws IllegalArgumentException if the subtype string is not one of the enum
			// names, such as a value set by the superclass.
			switch (MySQLSubtype.valueOf(factory.getSubType().toUpperCase())) {
			case MONGO:
			case MEMSQL:
				// Zero means no variant version was parsed, so the driver's own value is kept.
				if (serverMajor > 0) {
					majorVersion = serverMajor;
				}
				break;
			default:
				break;
			}
		}
		return majorVersion;

	}

	protected int getDatabaseMinorVersionImpl() throws SQLException {
		int minorVersion = dmd.getDatabaseMinorVersion();
		if (factory.getSubType() != null) {
			switch (MySQLSubtype.valueOf(factory.getSubType().toUpperCase())) {
			case MONGO:
			case MEMSQL:
				if (serverMinor > 0) {
					minorVersion = serverMinor;
				}
				break;
			default:
				break;
			}
		}
		return minorVersion;
	}

	protected String getDatabaseProductVersionImpl() throws SQLException {
		// The version field holds the variant's version once it was read; else the driver's
		// product version is reported.
		if (version != null) {
			return version;
		}
		return dmd.getDatabaseProductVersion();
	}

	//Updates internal server version properties.
	private void readVariantVersion() {
		if (factory.getSubType() == null) {
			return;
		}
		String serverVersion = null;
		switch (MySQLSubtype.valueOf(factory.getSubType().toUpperCase())) {
		case MONGO:
			serverVersion = lookupServerVersion("select @@version_comment");
			if (serverVersion != null) {
				//MongoDB reports the version query differently than typical MySQL servers. Extract numeric version from string.
				Pattern p = Pattern.compile("(mongosqld v)(\\d+\\.\\d+\\.\\d+)");
				Matcher m = p.matcher(serverVersion);
				// matches() needs the whole comment to fit, e.g. "mongosqld v2.14.3" gives
				// "2.14.3"; any extra text leaves the versions at 0.
				if (m.matches()) {
					setVersion(m.group(2));
				}
			}
			break;
		case MEMSQL:
			serverVersion = lookupServerVersion("select @@memsql_version");
			// The whole string and its major and minor numbers are stored; a null result leaves
			// the version unset and both numbers at 0.
			setVersion(serverVersion);
			break;
		default:
			break;
		}
	}

	//Executes the queryString key against an open sql session.
    //Returns the string output of query, which should be the version of the db server.
    private String lookupServerVersion(String queryString) {
    	String serverVersion = null;
    	if (queryString != null) {
	    	Statement st = null;
			try {
				st = dmd.getConnection().createStatement();
				st.execute(queryString);
				ResultSet rs = st.getResultSet();
				if (rs != null) {
					// If the query returns several rows, the last row's first column is returned.
					while (rs.next()) {
						serverVersion = rs.getString(1);
					}
					rs.close();
				}
			} catch (SQLException e) {
				// do nothing
			} finally {
				try{
					if (st != null) {
						st.close();
					}
				}catch(SQLException e){
					//Do nothing on error.
				}
			}
    	}
		return serverVersion;
	}

	//Extracts the major and minor version numbers from a version string
    //For example "0.1.2-extra-details"  would store 0 as the major version and 1 as the minor version.
	private void setVersion(String versionString) {
		if (versionString != null) {
			version = versionString;
			// Note: split is expecting a regular expression.
			String[] versionParts = versionString.split("\\.");
			try {
				if(versionParts.length>0){
					// For "5.5.58" this stores 5 and 5; "7" alone sets only the major version.
					serverMajor = Integer.parseInt(versionParts[0]);
				}
				if(versionParts.length>1){
					serverMinor = Integer.parseInt(versionParts[1]);
				}
			} catch (NumberFormatException e) {
				// ignore error and keep versions 0 and 0
				serverMajor = 0;
				serverMinor = 0;
			}
		}

	}

}
