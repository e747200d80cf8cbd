package pa3k;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.util.Utils;

/** Turns the gun to the firing angle of its aiming, and fires when cool and on target */
class Gun extends RobotModule {

	public Gun(AdvancedRobot robot) {
		super(robot);
	}

	public void init() {
	}

	public void turn() {
		Tron tron = (Tron) robot;
		//the simulation needs the enemy's heading of a turn before
		if (tron.enemy == null || tron.enemy.records.size() < 2)
			return;
		double power = Math.min(2, robot.getEnergy() / 10);
		BulletTracking bt = tron.gunAiming.getBestAimingAngle(new Position(robot), tron.enemy, power, robot.getTime());
		double turn = Utils.normalRelativeAngle(bt.getFiringAngle() - robot.getGunHeadingRadians());
		robot.setTurnGunRightRadians(turn);
		if (robot.getGunHeat() == 0 && Math.abs(turn) < bt.getAngleAdvance() / 2) {
			Bullet b = robot.setFireBullet(power);
			if (b != null) {
				bt.bullet = b;
				tron.gunAiming.waves.add(bt);
			}
		}
	}
}
