package es.udc.gii.mdb.util.testing.robot;

import es.udc.gii.mdb.util.testing.robot.actuator.MDBRobotActuator;
import es.udc.gii.mdb.util.testing.robot.sensor.MDBRobotSensor;

public class MockRobot extends MDBRobot {

    public MockRobot(final String id) {
        super(id);
    }

    @Override
    public void run() {
        // Runs forever. Each id in the loop is sensed if it names a sensor, otherwise acted on if
        // it names an actuator; ids matching neither are skipped.
        for(;;){
            for(String s : getLoop()){
                if(getSensors().containsKey(s)){
                    ((MDBRobotSensor) getSensors().get(s)).sense(getScenario());
                }else {
                    if (getActuators().containsKey(s)){
                        ((MDBRobotActuator) getActuators().get(s)).act(getScenario());
                    }
                }
            }
        }
    }

}
