package es.udc.gii.mdb.memory.stm;

/**
 * Represent data which can be in the Atention Short Term Memory
 *
 */
public class StorageableAtention implements Storageable {

}
