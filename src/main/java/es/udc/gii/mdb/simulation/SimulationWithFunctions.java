/*
 * Serves a fixed set of 2000 random samples of a two-variable function as a simulated environment
 * over sockets. configure generates and prints the samples after the parent's socket setup. run
 * opens the sockets and cycles through the samples forever: it writes leading values to the input
 * channels, waits, reads the outputs and writes the following values to the satisfaction channels.
 */
package es.udc.gii.mdb.simulation;

import es.udc.gii.mdb.simulation.sockets.SocketsMain;
import es.udc.gii.mdb.util.MDBRandom;
import es.udc.gii.mdb.util.exception.MDBRuntimeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class SimulationWithFunctions extends SocketsMain implements Runnable {

    private List<List<Double>> samples;


    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        generateSamples();
    }


    private void generateSamples() {
        double x1, x2, y;

        samples = new ArrayList<>();

        for (int i = 0; i < 2000; i++) {
            // muestreo variables x1 y x2
            x1 = ((2.0 * MDBRandom.nextDouble()) - 1.0) * 1.5;
            // Like x1, this maps a draw d to (2d - 1) * 1.5, so d = 0 gives -1.5 and d = 0.5 gives
            // 0.
            x2 = ((2.0 * MDBRandom.nextDouble()) - 1.0) * 1.5;

            // evaluo la función objetivo
            y = 2.75 * (-x1 * x1 + x2 * x2) * (20 * Math.exp(-10.0 * (x1 * x1 + x2 * x2)));

            // For x1 = 0.1 and x2 = 0, y is 2.75 * -0.01 * 20 * e^-0.1, about -0.50. Each sample
            // is printed tab-separated as it is generated.
            System.out.println(x1 + "\t" + x2 + "\t" + y);

            // guardo valores
            samples.add(new ArrayList<Double>());
            // The row layout is x1, x2, y; run takes inputs from the first columns and
            // satisfactions from the ones after, so more than three channels in total overruns the
            // row.
            samples.get(samples.size() - 1).add(x1);
            samples.get(samples.size() - 1).add(x2);
            samples.get(samples.size() - 1).add(y);
        }
    }


    public void run() {
        try {
            int iteration = 0;

            createSockets();

            while (true) {
                // The sample index wraps after 2000 iterations, so iteration 2001 reuses sample 1.
                int sample = iteration % samples.size();
                int i = 0;

                // send inputs
                if (getInputs() != null) {
                    for (String s : getInputs()) {
                        super.writeValue(s, samples.get(sample).get(i++));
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
                    for (String s : getSatisfactions()) {
                        super.writeValue(s, samples.get(sample).get(i++));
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
