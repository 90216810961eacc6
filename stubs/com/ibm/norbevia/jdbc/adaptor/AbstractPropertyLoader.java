// Stand-in for the query engine's adaptor API: the loader the engine hands to a factory.
package com.ibm.norbevia.jdbc.adaptor;

public abstract class AbstractPropertyLoader {
}
