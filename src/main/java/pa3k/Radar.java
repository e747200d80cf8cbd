package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/** Keeps the radar on the enemy, so that it is scanned every turn; searches while it is not */
class Radar extends RobotModule {

	public Radar(AdvancedRobot robot) {
		super(robot);
	}

	public void init() {
	}

	public void turn() {
		Opponent enemy = ((Tron) robot).enemy;
		if (enemy == null || enemy.getLastTime() < robot.getTime()) {
			robot.setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
			return;
		}
		double bearing = new Position(robot).getDirectionTo(enemy.getLastPosition());
		//twice as far as the enemy, so that the beam sweeps over it
		robot.setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(bearing - robot.getRadarHeadingRadians()));
	}
}
