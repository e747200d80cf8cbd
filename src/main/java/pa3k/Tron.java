package pa3k;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.KeyPressedEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

/**
 * pa3k's robot: joins the modules, follows the enemy as an Opponent
 *  and hands the events to the aimings.
 */
public class Tron extends AdvancedRobot {
	//the modules, in the order they make their turn
	private RobotModule[] modules;
	//the enemy and the gun's aiming at it, from the first scan on
	Opponent enemy;
	TronAiming gunAiming;

	public void run() {
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		Position.setBattleField(this);
		Log.init(this);
		modules = new RobotModule[] { new Radar(this), new Gun(this) };
		RobotModule.init(modules);
		while (true) {
			RobotModule.turn(modules);
			execute();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		if (enemy == null) {
			enemy = new Opponent();
			gunAiming = new TronAiming(this, e.getName(), true);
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

	public void onPaint(Graphics2D g) {
		RobotModule.onPaint(modules, g);
	}

	public void onKeyPressed(java.awt.event.KeyEvent e) {
		RobotModule.onKey(modules, new KeyPressedEvent(e));
	}

	public void onRoundEnded(RoundEndedEvent e) {
		if (gunAiming != null)
			gunAiming.dumpStats();
	}
}
