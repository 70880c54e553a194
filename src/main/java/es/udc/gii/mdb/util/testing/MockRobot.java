/*
 * Standalone test program that acts as a robot over TCP. It listens on six ports, waits for one
 * client on each, then loops forever sending random perceptions and reading back an action. Each
 * cycle writes a distance and angle at t, blocks reading one double from the angular channel,
 * prints the iteration and action, then writes the next distance and angle plus visibility,
 * satisfaction and accomplished values. Any I/O error logs its message and ends main.
 */
package es.udc.gii.mdb.util.testing;

import es.udc.gii.mdb.util.MDBRandom;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockRobot
{
    /**
     * One listening socket per channel, each bound to its own port in main.
     */
    private static ServerSocket distanceServerSocket;

    private static ServerSocket angleServerSocket;

    private static ServerSocket satisfactionServerSocket;

    private static ServerSocket angularServerSocket;

    private static ServerSocket accomplishedServerSocket;

    private static ServerSocket visibleServerSocket;

    private static Socket distanceSocket;

    private static Socket angleSocket;

    private static Socket satisfactionSocket;

    private static Socket angularSocket;

    private static Socket accomplishedSocket;

    private static Socket visibleSocket;

    private static DataOutputStream distanceStream;

    private static DataOutputStream angleStream;

    private static DataOutputStream satisfactionStream;

    private static DataOutputStream accomplishedStream;

    private static DataOutputStream visibleStream;

    /**
     * The only input stream: the action arrives on the angular channel, while the other five
     * channels only send.
     */
    private static DataInputStream angularStream;

    private final static Logger LOGGER = LoggerFactory.getLogger(MockRobot.class);

    private MockRobot()
    {
    }

    public static void main(String[] args)
    {
        try
        {
            distanceServerSocket = new ServerSocket(10030);
            angleServerSocket = new ServerSocket(10031);
            satisfactionServerSocket = new ServerSocket(10032);
            accomplishedServerSocket = new ServerSocket(10033);
            angularServerSocket = new ServerSocket(10034);
            visibleServerSocket = new ServerSocket(10036);

            // Each accept blocks until a client connects on that port, taken in this order: 10030,
            // 10031, 10032, 10034, 10033, 10036.
            distanceSocket = distanceServerSocket.accept();
            angleSocket = angleServerSocket.accept();
            satisfactionSocket = satisfactionServerSocket.accept();
            angularSocket = angularServerSocket.accept();
            accomplishedSocket = accomplishedServerSocket.accept();
            visibleSocket = visibleServerSocket.accept();

            distanceStream = new DataOutputStream(distanceSocket.getOutputStream());
            angleStream = new DataOutputStream(angleSocket.getOutputStream());
            angularStream = new DataInputStream(angularSocket.getInputStream());
            satisfactionStream = new DataOutputStream(satisfactionSocket.getOutputStream());
            accomplishedStream = new DataOutputStream(accomplishedSocket.getOutputStream());
            visibleStream = new DataOutputStream(visibleSocket.getOutputStream());

            double distanceT, angleT, action, distanceTn, angleTn, satisfactionTn, acomp;
            int visibleTn;
            int iterations = 1;
            while (true)
            {
                // Distances are uniform in [0, 3) and angles in [-2.5, 2.5).
                distanceT = MDBRandom.nextDouble() * 3;
                angleT = MDBRandom.nextDouble() * 5 - 2.5;

                distanceTn = MDBRandom.nextDouble() * 3;
                angleTn = MDBRandom.nextDouble() * 5 - 2.5;

                // Visibility is always 0 here, so satisfaction always takes the exponential
                // branch.
                visibleTn = 0;

                // Largest when the target is close and straight ahead: distance 0 and angle 0 give
                // 2, while distance 3 and angle 2.5 give about 0.050 + 0.082 = 0.132.
                satisfactionTn = (visibleTn == 1) ? 0 : Math.exp(-distanceTn) + Math.exp(-Math.abs(angleTn));

                // Marked accomplished when the next distance is at most 0.30.
                acomp = (distanceTn <= 0.30) ? 1 : 0;

                // write data
                distanceStream.writeDouble(distanceT);
                angleStream.writeDouble(angleT);

                // read
                action = angularStream.readDouble();

                // Printed to standard output rather than through the logger.
                System.out.println(iterations + "\t" + action);

                // write data
                distanceStream.writeDouble(distanceTn);
                angleStream.writeDouble(angleTn);
                // The int visibility is widened and sent as a double like the other channels.
                visibleStream.writeDouble(visibleTn);
                satisfactionStream.writeDouble(satisfactionTn);
                accomplishedStream.writeDouble(acomp);

                iterations++;
            }
        }
        catch (IOException ex)
        {
            // Only the exception message is logged, not the stack trace.
            LOGGER.error(ex.getMessage());
        }
    }
}
