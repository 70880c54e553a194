/*
 * Replays a tab-separated data file over three TCP connections, one per column, as if it were live
 * sensor input. The constructor opens the file named by the "path" key of the core configuration.
 * run then waits for a client on each port and sends one line's three numbers every 50 ms. It
 * rewinds the file at its end and keeps going until the core reports that it has finished.
 */
package es.udc.gii.mdb.core;

import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

public class FileSimulator implements Runnable {

    private ServerSocket            distanceServerSocket;
    private ServerSocket            angleServerSocket;
    private ServerSocket            visibleServerSocket;

    private Socket                  distanceSocket;
    private Socket                  angleSocket;
    private Socket                  visibleSocket;

    private DataOutputStream        distanceStream;
    private DataOutputStream        angleStream;
    private DataOutputStream        visibleStream;

    private BufferedReader in = null;
    private String path;

    public FileSimulator() {
        // A missing file surfaces at construction as an MDBRuntimeException, before any socket is
        // opened.
        Configuration conf = MDBConfiguration.getInstance().subset("core");
        try {
            path = conf.getString("path");
            in = new BufferedReader(new FileReader(conf.getString("path")));
        } catch (FileNotFoundException ex) {
            throw new MDBRuntimeException(ex.getMessage());
        }
    }

    @Override
    public void run() {
        try {
            distanceServerSocket = new ServerSocket(10000);
            angleServerSocket = new ServerSocket(10001);
            visibleServerSocket = new ServerSocket(10002);

            // accept blocks in port order. All three server sockets already exist, so a client may
            // connect to any of them first and wait in the backlog until its turn.
            distanceSocket = distanceServerSocket.accept();
            angleSocket = angleServerSocket.accept();
            visibleSocket = visibleServerSocket.accept();

            distanceStream = new DataOutputStream(distanceSocket.getOutputStream());
            angleStream = new DataOutputStream(angleSocket.getOutputStream());
            visibleStream = new DataOutputStream(visibleSocket.getOutputStream());
            while (!MDBCore.getInstance().getFinished()) {
                String line = in.readLine();
                // At end of file the reader is closed and reopened to loop the data; an empty file
                // leaves line null.
                if (line == null) {
                    in.close();
                    in = new BufferedReader(new FileReader(path));
                    line = in.readLine();
                }
                // With a limit of 3, the third field keeps any further tab-separated text, which
                // parseDouble rejects. A line with fewer than three fields throws
                // ArrayIndexOutOfBoundsException. Neither exception is caught here, so either one
                // ends the thread.
                String[] numbers = line.split("\t", 3);
                distanceStream.writeDouble(Double.parseDouble(numbers[0].trim()));
                angleStream.writeDouble(Double.parseDouble(numbers[1].trim()));
                visibleStream.writeDouble(Double.parseDouble(numbers[2].trim()));
                // The pause paces output at roughly 20 lines per second, and the finished flag is
                // checked once per line.
                Thread.sleep(50);
            }

        } catch (InterruptedException ex) {
            Logger.getLogger(FileSimulator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FileSimulator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
