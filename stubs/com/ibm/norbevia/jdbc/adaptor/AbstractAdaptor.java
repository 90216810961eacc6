// Stand-in for the query engine's adaptor API: what a wrapper hands back.
package com.ibm.norbevia.jdbc.adaptor;

public abstract class AbstractAdaptor {
}
