package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * Dodges the enemy's bullets: each shot of the enemy is a wave of the movement's aiming
 *  (the enemy's aim at us); for the nearest wave it drives to the least dangerous escape bin,
 *  off the walls. With no wave it circles the enemy.
 */
class Movement extends RobotModule {
	//direction of circling, 1 or -1
	private int direction = 1;

	public Movement(AdvancedRobot robot) {
		super(robot);
	}

	public void init() {
	}

	public void turn() {
		Tron tron = (Tron) robot;
		long now = robot.getTime();
		Position my = new Position(robot);
		tron.own.update(now, my, robot.getHeadingRadians(), robot.getVelocity(), robot.getEnergy());
		Opponent enemy = tron.enemy;
		if (enemy == null)
			return;
		TronAiming aiming = tron.movementAiming;
		aiming.update(tron.own, now);
		//an energy drop of 0.1 to 3: it fired
		if (enemy.energyDropTime == now)
			aiming.waves.add(aiming.getBestAimingAngle(enemy.getLastPosition(), tron.own, enemy.energyDrop, now));
		BulletTracking nearest = null;
		for (BulletTracking w : aiming.waves)
			if (nearest == null || w.getFrontDistance(my, now) < nearest.getFrontDistance(my, now))
				nearest = w;
		Position target = nearest == null ? null : escape(aiming, nearest);
		if (target == null) {
			//circle the enemy, turning back at the walls
			target = new Position(my);
			target.modify(1, 100, my.getDirectionTo(enemy.getLastPosition()) + direction * Math.PI / 2);
			if (!offWalls(target))
				direction = -direction;
			target.correctForWalls();
		}
		goTo(my, target);
	}

	/**
	 * @return the least dangerous position of the wave's escape bins at our distance from its source,
	 *  off the walls, null if there is none
	 */
	Position escape(TronAiming aiming, BulletTracking wave) {
		double[] danger = aiming.getEscapeBins(wave);
		double distance = wave.getSource().distance(new Position(robot));
		Position best = null;
		double least = 0;
		for (int i = 0; i < danger.length; i++) {
			Position p = new Position(wave.getSource());
			p.modify(1, distance, wave.getNegativeAngle() + i * wave.getAngleAdvance());
			if (offWalls(p) && (best == null || danger[i] < least)) {
				best = p;
				least = danger[i];
			}
		}
		return best;
	}

	//true if p is a robot's width off the walls
	private boolean offWalls(Position p) {
		return p.x > 36 && p.y > 36 && p.x < robot.getBattleFieldWidth() - 36 && p.y < robot.getBattleFieldHeight() - 36;
	}

	//drives to p, backwards if that is the shorter turn
	private void goTo(Position my, Position p) {
		double turn = Utils.normalRelativeAngle(my.getDirectionTo(p) - robot.getHeadingRadians());
		double distance = my.distance(p);
		if (Math.abs(turn) > Math.PI / 2) {
			turn = Utils.normalRelativeAngle(turn + Math.PI);
			distance = -distance;
		}
		robot.setTurnRightRadians(turn);
		robot.setAhead(distance);
	}
}
