/*
 * Replays tab-separated numeric rows read from files as a simulated environment over sockets.
 * configure first applies the parent's socket settings and then loads every row of every listed
 * file into memory. run opens the sockets and loops forever: it writes one row's leading values to
 * the input channels, waits, reads each output channel, and writes the row's next values to the
 * satisfaction channels. Each row must hold at least as many numbers as there are inputs plus
 * satisfactions.
 */
package es.udc.gii.mdb.simulation;

import es.udc.gii.mdb.simulation.sockets.SocketsMain;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class SimulationWithFiles extends SocketsMain implements Runnable {

    private List<String> paths2files;
    private List<List<Double>> filesValues;


    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        paths2files = conf.getList("files.file");
        readFiles();
    }


    private void readFiles() {
        try {
            // The rows of every file are kept, in the order the files are listed.
            filesValues = new ArrayList<>();
            for (String s : paths2files) {
                // Relative paths are resolved against the JVM's working directory; a path starting
                // with the separator is used as it is.
                if (!s.startsWith(File.separator)) {
                    s = System.getProperty("user.dir") + File.separator + s;
                }
                try (BufferedReader in = new BufferedReader(new FileReader(s))) {
                    String line;

                    while ((line = in.readLine()) != null) {
                        // Every line becomes one row, blank ones included; a blank line splits
                        // into one empty token that fails parsing and aborts configuration through
                        // the catch below.
                        String[] numbers = line.split("\t");

                        filesValues.add(new ArrayList<Double>());

                        for (int j = 0; j < numbers.length; j++) {
                            filesValues.get(filesValues.size() - 1).add(Double.parseDouble(numbers[j]));
                        }
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            throw new MDBRuntimeException();
        } catch (Exception ex) {
            throw new MDBRuntimeException();
        }
    }


    public void run() {
        try {
            int iteration = 0;

            System.out.println("#Listo");
            createSockets();

            while (true) {
                // The row index wraps around: with 3 rows, iteration 4 uses row 1. With no rows at
                // all this is a division by zero.
                int sample = iteration % filesValues.size();
                int i = 0;

                // send inputs
                if (getInputs() != null) {
                    for (String s : getInputs()) {
                        super.writeValue(s, filesValues.get(sample).get(i++));
                    }
                }

                Thread.sleep(200);

                // get outputs
                if (getOutputs() != null) {
                    for (String s : getOutputs()) {
                        super.readValue(s);
                    }
                }

                // send satisfactions
                if (getSatisfactions() != null) {
                    // i continues from where the inputs stopped, so satisfaction values come from
                    // the columns after the input ones.
                    for (String s : getSatisfactions()) {
                        super.writeValue(s, filesValues.get(sample).get(i++));
                    }
                }

                iteration++;
            }
        } catch (InterruptedException ex) {
            throw new MDBRuntimeException();
        } catch (IOException ex) {
            throw new MDBRuntimeException();
        }
    }

}
