/*
 * Draws a coin collector robot: a 30-pixel outline circle at its position, a red heading line from
 * the centre, a small red load indicator, and a translucent pie wedge for each sensor whose name
 * contains "OpticalSensor". The load indicator is filled when the load reading is above zero and
 * outlined otherwise. Each wedge's radius comes from the sensor's current reading capped at its
 * range. Its angles come from the robot orientation plus the sensor's position and scope. Screen
 * coordinates add the robot's x to x and subtract its y from y, so the scenario's y axis points
 * up.
 */
package es.udc.gii.mdb.util.testing.collectcoin;

import es.udc.gii.mdb.util.testing.robot.sensor.AngleAndDistanceSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.DistanceSinCosSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.LoadSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.OpticalSensor;
import es.udc.gii.mdb.util.testing.robot.sensor.StateDistanceSinCosSensor;
import es.udc.gii.mdb.util.testing.view.paint.ColorUtils;
import es.udc.gii.mdb.util.testing.view.paint.ObjectToPaint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class CoinCollectorRobotToPaint extends ObjectToPaint<CoinCollectorRobot>
{

    /**
     * Robot outline size; the oval is centred by subtracting half WIDTH on both axes, so HEIGHT
     * changes only the vertical size.
     */
    private static final int HEIGHT = 30;

    private static final int WIDTH = 30;

    public CoinCollectorRobotToPaint(CoinCollectorRobot r)
    {
        super(r);
    }

    @Override
    public void paint(Graphics2D g, int x, int y)
    {
        double x1 = getX() + x;
        double y1 = y - getY();

        g.setColor(Color.BLUE);
        g.drawOval((int) x1 - WIDTH / 2, (int) y1 - WIDTH / 2, WIDTH, HEIGHT);
        g.setColor(Color.RED);
        double robotOrientation = getScenarioObject().getRobotOrientation();
        // Orientation is negated because screen y grows downward: orientation 0 points right, and
        // π/2 points up on screen.
        double x2 = x1 + Math.cos(-robotOrientation) * WIDTH / 2.0;
        double y2 = y1 + Math.sin(-robotOrientation) * WIDTH / 2.0;
        g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);

        // A missing entry gives null and skips the load indicator; an entry of another type makes
        // the cast throw.
        LoadSensor ls = ((LoadSensor) getScenarioObject().getSensors().get("LoadSensor"));
        int lsWidth = 10;
        int lsHeight = 10;
        if (ls != null)
        {
            g.setColor(Color.RED);

            // Any reading above 0.0 draws a filled 10-pixel circle; otherwise only its outline is
            // drawn.
            if (ls.scenarioSensorization(this.getScenarioObject().getScenario()) > 0.0)
                g.fillOval((int) x1 - (lsWidth / 2), (int) y1 - (lsHeight / 2), lsWidth, lsHeight);
            else
                g.drawOval((int) x1 - (lsWidth / 2), (int) y1 - (lsHeight / 2), lsWidth, lsHeight);
        }

        AngleAndDistanceSensor aads = null;
        OpticalSensor os = null;
        // Sensors are visited in the map's key order, so later wedges paint over earlier ones.
        for (String str : getScenarioObject().getSensors().keySet())
            if (str.contains("OpticalSensor"))
            {
                // The instanceof checks run in this order, so a sensor matching several types is
                // drawn only by the earliest matching branch.
                if (getScenarioObject().getSensors().get(str) instanceof AngleAndDistanceSensor)
                {
                    aads = ((AngleAndDistanceSensor) getScenarioObject().getSensors().get(str));
                    if (aads != null)
                    {
                        Color sensorColor = ColorUtils.hex2Rgb(aads.getColor());
                        // Alpha 125 out of 255 makes wedges semi-transparent, so overlapping
                        // fields stay visible.
                        g.setColor(new Color(sensorColor.getRed(), sensorColor.getGreen(),
                                sensorColor.getBlue(), 125));

                        double[] lecture = aads.scenarioSensorization(this.getScenario().getScenario());

                        // For this sensor type the distance is element 1 of the reading.
                        double radio = Math.min(aads.getRange(), lecture[1]);

                        // Angles in degrees, centred on orientation plus position with half the
                        // scope on each side; e.g. orientation 0, position 0 and scope π/2 give 45
                        // and -45.
                        double arcInit = Math.toDegrees(robotOrientation + (aads.getPosition() + aads.getScope() / 2.0));
                        double arcEnd = Math.toDegrees(robotOrientation + (aads.getPosition() - aads.getScope() / 2.0));

                        // Arc2D takes the top-left corner of the bounding box, so the centre is
                        // shifted by the radius on both axes.
                        double osCenterX = x1 - radio;
                        double osCenterY = y1 - radio;

                        // The wedge starts at arcEnd and sweeps the absolute angle difference;
                        // with the example above it starts at -45 and extends 90 degrees.
                        Arc2D arc = new Arc2D.Double(osCenterX, osCenterY, radio * 2.0, radio * 2.0, arcEnd,
                                Math.abs(arcEnd - arcInit), Arc2D.PIE);

                        g.fill(arc);
                    }
                }
                else if (getScenarioObject().getSensors().get(str) instanceof DistanceSinCosSensor)
                {
                    DistanceSinCosSensor ds = ((DistanceSinCosSensor) getScenarioObject().getSensors().get(
                            str));
                    if (ds != null)
                    {
                        Color sensorColor = ColorUtils.hex2Rgb(ds.getColor());
                        g.setColor(new Color(sensorColor.getRed(), sensorColor.getGreen(),
                                sensorColor.getBlue(), 125));

                        double[] lecture = ds.scenarioSensorization(this.getScenario().getScenario());

                        // For sin-cos sensors the distance is element 2 of the reading.
                        double radio = Math.min(ds.getRange(), lecture[2]);
                        // A reading at or beyond the range collapses the wedge to zero radius, so
                        // it draws nothing visible.
                        if (radio == ds.getRange())
                        {
                            radio = 0.0;
                        }

                        double arcInit = Math.toDegrees(robotOrientation + (ds.getPosition() + ds.getScope() / 2.0));
                        double arcEnd = Math.toDegrees(robotOrientation + (ds.getPosition() - ds.getScope() / 2.0));

                        double osCenterX = x1 - radio;
                        double osCenterY = y1 - radio;

                        Arc2D arc = new Arc2D.Double(osCenterX, osCenterY, radio * 2.0, radio * 2.0, arcEnd,
                                Math.abs(arcEnd - arcInit), Arc2D.PIE);

                        g.fill(arc);
                    }
                }
                else if (getScenarioObject().getSensors().get(str) instanceof StateDistanceSinCosSensor)
                {
                    // Drawn like the previous branch, with the same element 2 and the same range
                    // cutoff.
                    StateDistanceSinCosSensor ds = ((StateDistanceSinCosSensor) getScenarioObject().getSensors().get(
                            str));
                    if (ds != null)
                    {
                        Color sensorColor = ColorUtils.hex2Rgb(ds.getColor());
                        g.setColor(new Color(sensorColor.getRed(), sensorColor.getGreen(),
                                sensorColor.getBlue(), 125));

                        double[] lecture = ds.scenarioSensorization(this.getScenario().getScenario());

                        double radio = Math.min(ds.getRange(), lecture[2]);
                        if (radio == ds.getRange())
                        {
                            radio = 0.0;
                        }

                        double arcInit = Math.toDegrees(robotOrientation + (ds.getPosition() + ds.getScope() / 2.0));
                        double arcEnd = Math.toDegrees(robotOrientation + (ds.getPosition() - ds.getScope() / 2.0));

                        double osCenterX = x1 - radio;
                        double osCenterY = y1 - radio;

                        Arc2D arc = new Arc2D.Double(osCenterX, osCenterY, radio * 2.0, radio * 2.0, arcEnd,
                                Math.abs(arcEnd - arcInit), Arc2D.PIE);

                        g.fill(arc);
                    }
                }                
                else if (getScenarioObject().getSensors().get(str) instanceof OpticalSensor)
                {
                    os = ((OpticalSensor) getScenarioObject().getSensors().get(str));
                    if (os != null)
                    {
                        Color sensorColor = ColorUtils.hex2Rgb(os.getColor());
                        g.setColor(new Color(sensorColor.getRed(), sensorColor.getGreen(),
                                sensorColor.getBlue(), 125));

                        // This type returns a single double rather than an array, and it has no
                        // range cutoff, so a reading at the range draws a full-size wedge.
                        double lecture = os.scenarioSensorization(this.getScenario().getScenario());

                        double radio = Math.min(os.getRange(), lecture);

                        double arcInit = Math.toDegrees(robotOrientation + (os.getPosition() + os.getScope() / 2.0));
                        double arcEnd = Math.toDegrees(robotOrientation + (os.getPosition() - os.getScope() / 2.0));

                        double osCenterX = x1 - radio;
                        double osCenterY = y1 - radio;

                        Arc2D arc = new Arc2D.Double(osCenterX, osCenterY, radio * 2.0, radio * 2.0, arcEnd,
                                Math.abs(arcEnd - arcInit), Arc2D.PIE);

                        g.fill(arc);
                    }
                }
            }
    }
}
