package es.udc.gii.mdb.util;

import java.util.Random;

/**
 * Random number source shared by the whole architecture.
 */
public class MDBRandom {

    /**
     * Unseeded, so runs are not repeatable; one instance serves the whole process.
     */
    private static final Random RANDOM = new Random();


    private MDBRandom() {
    }


    /**
     * @return a value uniformly drawn from [0, 1)
     */
    public static double nextDouble() {
        return RANDOM.nextDouble();
    }
}
