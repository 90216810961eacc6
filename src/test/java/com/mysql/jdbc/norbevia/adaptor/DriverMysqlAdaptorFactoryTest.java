/*
 * Checks, through EngineStart, the subtype and versions that DriverMysqlAdaptorFactory makes the
 * engine's metadata report. It runs against a live MySQL server or against VariantServerDriver,
 * whose connection answers "select @@name" from the properties it is opened with. The variant
 * cases load server variables from a file under stubs and may edit them before each run.
 */
package com.mysql.jdbc.norbevia.adaptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.norbevia.jdbc.adaptor.AbstractPropertyLoader;
import com.ibm.norbevia.jdbc.adaptor.EngineStart;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverMysqlAdaptorFactoryTest {
	static final String FACTORY = DriverMysqlAdaptorFactory.class.getName();
	static final String STAND_IN = "variantserver.VariantServerDriver";

	/**
	 * The URL prefix is accepted because VariantServerDriver.acceptsURL returns true for any URL.
	 */
	static String start(Properties serverVariables) throws Exception {
		return EngineStart.run(FACTORY, STAND_IN, "jdbc:variant:", serverVariables);
	}

	/**
	 * The path is relative to the working directory, so "memsql" reads "stubs/memsql.properties".
	 */
	static Properties settings(String server) throws Exception {
		return EngineStart.settings("stubs/" + server + ".properties");
	}

	@Test
	void mysqlKeepsTheDriversVersions() throws Exception {
		// The mysql.url system property overrides this default, and the test needs a reachable
		// server at that address.
		String url = System.getProperty("mysql.url", "jdbc:mysql://localhost:3306/test?user=root");
		String expected;
		// The expected versions come from a direct connection's own metadata, so the assertion
		// holds for any server release.
		try (Connection c = DriverManager.getConnection(url)) {
			DatabaseMetaData md = c.getMetaData();
			expected = "subtype null, version " + md.getDatabaseMajorVersion() + "." + md.getDatabaseMinorVersion()
					+ ", product version " + md.getDatabaseProductVersion();
		}
		assertEquals(expected, EngineStart.run(FACTORY, "com.mysql.cj.jdbc.Driver", url, new Properties()));
		// A URL that the driver does not accept gives no connection.
		assertNull(new DriverMysqlAdaptorFactory().connect(DriverManager.getDriver(url), "jdbc:other:", new Properties(),
				new Properties()));
	}

	@Test
	void memsqlReportsItsOwnVersion() throws Exception {
		assertEquals("subtype memsql, version 6.7, product version 6.7.16", start(settings("memsql")));
	}

	@Test
	void mongosqldReportsTheVersionInItsComment() throws Exception {
		assertEquals("subtype mongo, version 2.14, product version 2.14.3", start(settings("mongosqld")));
	}

	@Test
	void withoutAVariantVersionTheDriversVersionsStay() throws Exception {
		Properties mongo = settings("mongosqld");
		mongo.setProperty("version_comment", "mongosqld v2.14.3 (extra)");
		// With text after the version in version_comment, the expected result keeps the server's
		// version 5.7.12 while the subtype stays mongo.
		assertEquals("subtype mongo, version 5.7, product version 5.7.12", start(mongo));
		Properties memsql = settings("memsql");
		memsql.remove("memsql_version");
		// The subtype stays memsql without memsql_version, so the subtype check here rests on
		// version_comment.
		assertEquals("subtype memsql, version 5.5, product version 5.5.8", start(memsql));
		// A server that cannot answer the probe is taken for plain MySQL.
		memsql.remove("version_comment");
		assertEquals("subtype null, version 5.5, product version 5.5.8", start(memsql));
	}

	@Test
	void everyFactorySharesThePropertyLoader() {
		AbstractPropertyLoader loader = new AbstractPropertyLoader() {
		};
		new DriverMysqlAdaptorFactory().setPropertyLoader(loader);
		// A second instance sees the loader set on the first, so the test requires the loader to
		// be shared across instances.
		assertSame(loader, new DriverMysqlAdaptorFactory().getPropertyLoader());
	}
}
