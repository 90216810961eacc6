// Stand-in for the query engine's adaptor API: the factory a plug-in extends. It keeps the
// subtype and the registered metadata wrapper.
package com.ibm.norbevia.jdbc.adaptor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public abstract class AdaptorFactory {
	private String subType;
	private IWrapper databaseMetadataWrapper;

	protected void registerWrappers() {
	}

	protected void setDatabaseMetadataWrapper(IWrapper wrapper) {
		databaseMetadataWrapper = wrapper;
	}

	public abstract Connection connect(Driver underlyingDriver, String url, Properties driverProperties,
			Properties ibmNorbeviaProperties) throws SQLException;

	// The engine's own rule knows no MySQL variant, so it sets no subtype.
	protected void determineSubType(Connection con) throws SQLException {
		setSubType(null);
	}

	protected void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSubType() {
		return subType;
	}

	public AbstractAdaptor wrapDatabaseMetadata(DatabaseMetaData dmd) {
		return databaseMetadataWrapper.wrap(dmd, this);
	}
}
