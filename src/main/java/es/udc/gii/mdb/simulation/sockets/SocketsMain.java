/*
 * Base for simulations that exchange double values with an external peer over TCP. configure reads
 * three lists of port ids from the simulation subset and creates a map for each direction that
 * will be used. createSockets then listens on each port in turn, accepts one connection per port
 * and keeps its data stream under that id. Subclasses implement run and move values with
 * writeValue and readValue, keyed by the same ids. configure must run before createSockets or the
 * add methods, because it sets the lists and creates the maps.
 */
package es.udc.gii.mdb.simulation.sockets;

import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

public abstract class SocketsMain implements Runnable {
	/**
	 * Streams keyed by port id; ids from inputs and satisfactions are written to, ids from outputs
	 * are read from.
	 */
	private Map<String, DataOutputStream> writing_sockets;
	private Map<String, DataInputStream> reading_sockets;
	private List<String> inputs;
	private List<String> outputs;
	private List<String> satisfactions;
	
	public void configure(Configuration conf) {
		if(conf.containsKey("inputs.input"))
			inputs   = conf.getList("inputs.input");
		if(conf.containsKey("outputs.output"))
			outputs  = conf.getList("outputs.output");
		if(conf.containsKey("satisfactions.satisfaction"))
			satisfactions = conf.getList("satisfactions.satisfaction");
		
		// A map is created only for a direction that has ids, so the map for the other direction
		// stays null.
		if(inputs != null || satisfactions != null)
			writing_sockets = new HashMap<String, DataOutputStream>();
		if(outputs != null)
			reading_sockets = new HashMap<String, DataInputStream>();
	}
	
	
	/**
	 * Ports are opened one after another and each accept blocks until a client connects, so the
	 * peer must connect in the order inputs, outputs, satisfactions.
	 */
	public void createSockets() {
		try {
			if(inputs != null) {
				for(String s : inputs) {
					writing_sockets.put(
							s,
							new DataOutputStream(createSocket(s).getOutputStream())
					);
				}
			}
			if(outputs != null) {
				for(String s : outputs) {
					reading_sockets.put(
							s,
							new DataInputStream(createSocket(s).getInputStream()));
				}
			}
			if(satisfactions != null) {
				for(String s : satisfactions) {
					writing_sockets.put(
							s, 
							new DataOutputStream(createSocket(s).getOutputStream())
					);
				}
			}
		} catch (IOException ex) {
			throw new MDBRuntimeException();
		}
		
	}
	
	public void addWritingSocket(String id) throws IOException {
		Socket socket = createSocket(id);
		writing_sockets.put(id, new DataOutputStream(socket.getOutputStream()));
	}
	
	public void addReadingSocket(String id) throws IOException {
		Socket socket = createSocket(id);
		reading_sockets.put(id, new DataInputStream(socket.getInputStream()));
	}
	
	/**
	 * Opens a server socket on the port parsed from id, waits for exactly one client and closes the
	 * server socket. A non-numeric id throws NumberFormatException. An I/O error becomes
	 * MDBRuntimeException with its message.
	 */
	private Socket createSocket(String id) {
		Socket socket = null;
		int port = Integer.parseInt(id);
		try (ServerSocket sSocket = new ServerSocket(port)) {
			socket = sSocket.accept();            
		} catch (IOException ex) {
			throw new MDBRuntimeException("Cannot open port " + port + ": " + ex.getMessage());
		}
		return socket;
	}
	
	/**
	 * Each value goes out as eight bytes in DataOutputStream's big-endian format; an id without a
	 * stream gets null from the map, and the call throws NullPointerException.
	 */
	public void writeValue(String id, double value) throws IOException {
		writing_sockets.get(id).writeDouble(value);
	}
	
	public double readValue(String id) throws IOException {
		return reading_sockets.get(id).readDouble();
	}
	
	public List<String> getInputs() {
		return inputs;
	}


	public List<String> getOutputs() {
		return outputs;
	}
	

	public List<String> getSatisfactions() {
		return satisfactions;
	}
	
}
