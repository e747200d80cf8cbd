package pa3k;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.KeyPressedEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

/**
 * pa3k's robot: joins the modules, follows the enemy and itself as Opponents
 *  and hands the events to the aimings.
 */
public class Tron extends AdvancedRobot {
	//the modules, in the order they make their turn
	private RobotModule[] modules;
	//ourselves, and from the first scan on the enemy, the gun's aiming at it and its aiming at us
	Opponent own;
	Opponent enemy;
	TronAiming gunAiming;
	TronAiming movementAiming;

	public void run() {
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		Position.setBattleField(this);
		Log.init(this);
		own = new Opponent();
		modules = new RobotModule[] { new Radar(this), new Gun(this), new Movement(this) };
		RobotModule.init(modules);
		while (true) {
			RobotModule.turn(modules);
			execute();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		if (enemy == null) {
			enemy = new Opponent();
			enemy.watcher = own;
			own.watcher = enemy;
			gunAiming = new TronAiming(this, e.getName(), true);
			movementAiming = new TronAiming(this, e.getName(), false);
		}
		Position p = new Position(this);
		p.modify(1, e.getDistance(), getHeadingRadians() + e.getBearingRadians());
		enemy.update(e.getTime(), p, e.getHeadingRadians(), e.getVelocity(), e.getEnergy());
		gunAiming.update(enemy, e.getTime());
	}

	public void onBulletHit(BulletHitEvent e) {
		gunAiming.onBulletHit(e.getBullet());
		enemy.hit(e.getTime());
	}

	public void onBulletMissed(BulletMissedEvent e) {
		gunAiming.onBulletMissed(e.getBullet());
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		gunAiming.onBulletMissed(e.getBullet());
	}

	public void onHitByBullet(HitByBulletEvent e) {
		movementAiming.onHitByBullet(e.getBullet(), e.getTime());
		own.hit(e.getTime());
	}

	public void onPaint(Graphics2D g) {
		RobotModule.onPaint(modules, g);
	}

	public void onKeyPressed(java.awt.event.KeyEvent e) {
		RobotModule.onKey(modules, new KeyPressedEvent(e));
	}

	public void onRoundEnded(RoundEndedEvent e) {
		if (gunAiming != null) {
			gunAiming.dumpStats();
			movementAiming.dumpStats();
		}
	}
}
