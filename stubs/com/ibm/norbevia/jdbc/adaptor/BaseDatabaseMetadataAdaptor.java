// Stand-in for the query engine's adaptor API: database metadata as the engine reports it.
package com.ibm.norbevia.jdbc.adaptor;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class BaseDatabaseMetadataAdaptor extends AbstractAdaptor {
	protected DatabaseMetaData dmd;
	protected AdaptorFactory factory;

	public BaseDatabaseMetadataAdaptor(DatabaseMetaData dmd, AdaptorFactory factory) {
		this.dmd = dmd;
		this.factory = factory;
	}

	public int getDatabaseMajorVersion() throws SQLException {
		return getDatabaseMajorVersionImpl();
	}

	public int getDatabaseMinorVersion() throws SQLException {
		return getDatabaseMinorVersionImpl();
	}

	public String getDatabaseProductVersion() throws SQLException {
		return getDatabaseProductVersionImpl();
	}

	protected int getDatabaseMajorVersionImpl() throws SQLException {
		return dmd.getDatabaseMajorVersion();
	}

	protected int getDatabaseMinorVersionImpl() throws SQLException {
		return dmd.getDatabaseMinorVersion();
	}

	protected String getDatabaseProductVersionImpl() throws SQLException {
		return dmd.getDatabaseProductVersion();
	}
}
