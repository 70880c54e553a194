// Stand-in for the NEAT library's Properties (no registry serves it): only the members this project uses.
package com.anji.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;

/**
 * Properties loaded from a file (working directory first, then class path), with typed getters
 * and one configured object per key. Its log4j.* keys configure log4j.
 */
public class Properties extends java.util.Properties {

	private final Map<String, Object> singletons = new HashMap<String, Object>();

	public Properties(String resource) throws IOException {
		InputStream in = openResource(resource);
		try {
			load(in);
		} finally {
			in.close();
		}
		PropertyConfigurator.configure(this);
	}

	private static InputStream openResource(String name) throws IOException {
		if (new File(name).exists())
			return new FileInputStream(name);
		InputStream in = Properties.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			throw new FileNotFoundException(name);
		return in;
	}

	/**
	 * @return the file or class path resource named by the value of key
	 */
	public InputStream getResourceProperty(String key) throws IOException {
		String name = getProperty(key);
		if (name == null)
			throw new IllegalArgumentException("no value for " + key);
		return openResource(name.trim());
	}

	public int getIntProperty(String key) {
		String value = getProperty(key);
		if (value == null)
			throw new IllegalArgumentException("no value for " + key);
		return Integer.parseInt(value.trim());
	}

	public int getIntProperty(String key, int defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	/**
	 * @return the one object of the class named by key.class (default: the class itself)
	 */
	public Object singletonObjectProperty(Class cls) {
		return singleton(cls.getName(), cls.getName());
	}

	/**
	 * @return the one object of the class named by key.class
	 */
	public Object singletonObjectProperty(String key) {
		return singleton(key, null);
	}

	private synchronized Object singleton(String key, String defaultClass) {
		Object result = singletons.get(key);
		if (result == null) {
			String className = getProperty(key + ".class", defaultClass);
			try {
				result = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
				singletons.put(key, result);
				if (result instanceof Configurable)
					((Configurable) result).init(this);
			} catch (Exception e) {
				throw new IllegalArgumentException("can not create " + key + " (" + className + "): " + e, e);
			}
		}
		return result;
	}

	/**
	 * @return one row per non-empty line, values separated by white space or commas
	 */
	public static double[][] loadArrayFromFile(InputStream in) throws IOException {
		List<double[]> rows = new ArrayList<double[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.trim().isEmpty())
					continue;
				String[] fields = line.trim().split("[\\s,]+");
				double[] row = new double[fields.length];
				for (int i = 0; i < row.length; i++)
					row[i] = Double.parseDouble(fields[i]);
				rows.add(row);
			}
		} finally {
			reader.close();
		}
		return rows.toArray(new double[rows.size()][]);
	}
}
