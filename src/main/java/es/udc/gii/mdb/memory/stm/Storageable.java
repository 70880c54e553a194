package es.udc.gii.mdb.memory.stm;

/**
 * Represent a type of data that can be saved into memory
 *
 */
public interface Storageable {

}
