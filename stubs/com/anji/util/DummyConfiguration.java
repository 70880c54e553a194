// Stand-in for the NEAT library's DummyConfiguration (no registry serves it).
package com.anji.util;

import org.jgap.Configuration;

/**
 * An empty configuration, for loading chromosomes outside an evolution run.
 */
public class DummyConfiguration extends Configuration {
}
