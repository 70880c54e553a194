/*
 * Simulated robot for a coin-collecting scenario. On construction it registers load, reward and
 * crash sensors, two distance sin-cos sensors, two state distance sin-cos sensors and one motor
 * actuator, each linked back to this robot. run loops forever: it starts a scenario cycle, walks
 * the configured loop of names, senses or acts with whichever sensor or actuator has each name,
 * then ends the cycle. Loop names that match neither map are skipped. A painting helper can be
 * attached for display.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.robot.MDBRobot;
import es.udc.gii.mdb.util.testing.robot.actuator.AngleMotorActuator;
import es.udc.gii.mdb.util.testing.robot.sensor.CrashSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.DistanceSinCosSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.RewardSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.StateDistanceSinCosSensor;

public class CoinCollectorRobot
extends
MDBRobot
{
    /**
     * Null until the setter is called; it is not created by this class.
     */
    private CoinCollectorRobotToPaint coinCollectorRobotToPaint;

    public CoinCollectorRobot(String id)
    {
        super(id);

        // Both maps must be filled before run starts, since the loop looks names up in them.
        initSensors();
        initActuators();

    }
    
    protected void initSensors()
    {
        LoadSensor ls = new LoadSensor();
        getSensors().put("LoadSensor", ls);
        ls.setRobot(this);
        
        RewardSensor rs = new RewardSensor();
        getSensors().put("RewardSensor", rs);
        rs.setRobot(this);

        CrashSensor cs = new CrashSensor();
        getSensors().put("CrashSensor", cs);
        cs.setRobot(this);
        
        // The painter reads each sensor's colour to draw its field; the numeric arguments are
        // passed unchanged to the sensor constructors.
        String senseColor="#FF0000";
        DistanceSinCosSensor os = new DistanceSinCosSensor(senseColor, 0.0,1000.0,2*Math.PI);
        getSensors().put("OpticalSensor(1)", os);
        os.setRobot(this);
        
        senseColor="#0000FF";
        DistanceSinCosSensor os2 = new DistanceSinCosSensor(senseColor, 0.0,1000.0,2*Math.PI);
        getSensors().put("OpticalSensor(2)", os2);
        os2.setRobot(this);
        
        senseColor="#FFFF00";
        StateDistanceSinCosSensor ss1= 
                new StateDistanceSinCosSensor(senseColor, 0.0,1000.0,2*Math.PI,0.0);
        getSensors().put("StateOpticalSensor(1)", ss1);
        ss1.setRobot(this);
        
        senseColor="#008B00";
        StateDistanceSinCosSensor ss2= 
                new StateDistanceSinCosSensor(senseColor, 0.0,1000.0,2*Math.PI,0.0);
        getSensors().put("StateOpticalSensor(2)", ss2);
        ss2.setRobot(this);
        
        // Starting position of the robot
        setX(-150.0);
        setY(-200.0);
    }

    protected void initActuators()
    {

        AngleMotorActuator ama = new AngleMotorActuator();
        getActuators().put("Motor",ama);
        ama.setRobot(this);
    }


	@Override
	public void run()
	{
        while (true)
        {
            // cycleInit runs before any sensor or actuator in the loop, and cycleFinished after
            // all of them.
            getScenario().cycleInit(this);
            
            for (String s : getLoop())
            {                
                // Sensors are checked first, so a name present in both maps only senses.
                if (getSensors().containsKey(s))
                    getSensors().get(s).sense(getScenario());
                else if (getActuators().containsKey(s))
                    getActuators().get(s).act(getScenario());
            }
            getScenario().cycleFinished(this);
        }
	}


    public CoinCollectorRobotToPaint getCoinCollectorRobotToPaint()
    {
        return coinCollectorRobotToPaint;
    }


    public void setCoinCollectorRobotToPaint(CoinCollectorRobotToPaint coinCollectorRobotToPaint)
    {
        this.coinCollectorRobotToPaint = coinCollectorRobotToPaint;
    }
}
