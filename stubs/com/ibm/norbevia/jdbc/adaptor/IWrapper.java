// Stand-in for the query engine's adaptor API: wraps a JDBC object in an adaptor.
package com.ibm.norbevia.jdbc.adaptor;

public interface IWrapper {
	AbstractAdaptor wrap(Object toWrap, AdaptorFactory factory);
}
