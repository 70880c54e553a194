// Stand-in for the NEAT library's Configurable (no registry serves it).
package com.anji.util;

/**
 * An object created by class name and then configured from the properties.
 */
public interface Configurable {

	void init(Properties props) throws Exception;
}
