/*
 * Contract for objects that report a color and a detectable flag.
 */
package es.udc.gii.mdb.util.testing.robot.scenario;

public interface ColoredObject {

    public String getColor();

    public boolean getDetectable();

}
