// The start: does the query engine's part for one connection through a plug-in's factory and
// prints the subtype and the versions that the engine's metadata reports.
// Usage: EngineStart factoryClass driverClass url [driverPropertiesFile]
package com.ibm.norbevia.jdbc.adaptor;

import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

public class EngineStart {
	public static void main(String[] args) throws Exception {
		System.out.println(run(args[0], args[1], args[2], args.length > 3 ? settings(args[3]) : new Properties()));
	}

	public static Properties settings(String file) throws Exception {
		Properties properties = new Properties();
		try (Reader r = new FileReader(file)) {
			properties.load(r);
		}
		return properties;
	}

	public static String run(String factoryClass, String driverClass, String url,
			Properties driverProperties) throws Exception {
		AdaptorFactory factory = (AdaptorFactory) Class.forName(factoryClass).getDeclaredConstructor().newInstance();
		Driver driver = (Driver) Class.forName(driverClass).getDeclaredConstructor().newInstance();
		factory.registerWrappers();
		try (Connection connection = factory.connect(driver, url, driverProperties, new Properties())) {
			factory.determineSubType(connection);
			BaseDatabaseMetadataAdaptor md = (BaseDatabaseMetadataAdaptor) factory
					.wrapDatabaseMetadata(connection.getMetaData());
			return "subtype " + factory.getSubType() + ", version " + md.getDatabaseMajorVersion() + "."
					+ md.getDatabaseMinorVersion() + ", product version " + md.getDatabaseProductVersion();
		}
	}
}
