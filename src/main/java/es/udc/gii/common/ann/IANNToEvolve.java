package es.udc.gii.common.ann;

import es.udc.gii.common.ann.exceptions.ANNException;

import java.util.Iterator;

public interface IANNToEvolve extends Cloneable
{

    double[] calculateOutputs(double inputs[]) throws ANNException;

    /**
     * Consumes genes from the iterator to set the network's parameters; one iterator serves the
     * whole network.
     */
    void decode(Iterator genes) throws ANNException;

    /**
     * Realiza la serialización del objeto ann actual en un archivo xml
     *
     * @param fileName fichero en el cual se almacena la información
     */
    void save(String fileName) throws ANNException;

    double[] getOutputRank();

    int calculateNumberOfParameters();

    void isBufferActivated(boolean _activated);
}
