/*
 * Checks which target Movement.escape picks for one wave of the enemy's aim at a standing robot,
 * first with nothing recorded and then after a hit at the wave's negative angle.
 */
package pa3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovementTest {

	@Test
	public void escapesOutOfTheBinOfARecordedHit() {
		TestRobot robot = new TestRobot(300, 100);
		Position my = new Position(robot);
		Opponent own = new Opponent();
		// Two records, so that aiming at turn 2 has the heading of the turn before.
		own.update(1, my, Math.PI / 2, 0, 100);
		own.update(2, my, Math.PI / 2, 0, 100);
		TronAiming aiming = new TronAiming(robot, "enemy", false);
		Position enemy = new Position(400, 450);
		BulletTracking wave = aiming.getBestAimingAngle(enemy, own, 2, 2);
		double advance = wave.getAngleAdvance();
		Movement movement = new Movement(robot);

		//with nothing learned: the first escape bin, at our distance from the enemy
		Position escape = movement.escape(aiming, wave);
		assertEquals(enemy.distance(my), enemy.distance(escape), 1e-6);
		assertEquals(0, AngleUtils.difference(enemy.getDirectionTo(escape), wave.getNegativeAngle()), 1e-6);

		// Only this recorded hit differs between the two calls, so the move of more than one and a
		// half bins away comes from it.
		BulletTracking hit = wave.copy();
		hit.setFiringAngle(wave.getNegativeAngle());
		aiming.hits.add(hit);
		escape = movement.escape(aiming, wave);
		assertTrue(Math.abs(AngleUtils.difference(enemy.getDirectionTo(escape), hit.getFiringAngle())) > 1.5 * advance);
	}
}
