/*
 * Tests how TronAiming aims a speed-14 bullet from (300, 100) at a target standing at (400, 450).
 * Past hits and possible hits steer the firing angle, the aiming ratio maps angles onto [0, 1],
 * and waves end up as possible hits, hits or misses.
 */
package pa3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import robocode.Bullet;

public class TronAimingTest {
	private TestRobot robot = new TestRobot(300, 100);
	private Position source = new Position(robot);
	private Opponent target = new Opponent();
	private TronAiming aiming = new TronAiming(robot, "target", true);

	public TronAimingTest() {
		//standing, heading east
		target.update(1, new Position(400, 450), Math.PI / 2, 0, 100);
		target.update(2, new Position(400, 450), Math.PI / 2, 0, 100);
	}

	//a past bullet of the same aim with given firing angle
	private BulletTracking past(BulletTracking bt, double firingAngle) {
		BulletTracking r = bt.copy();
		r.setFiringAngle(firingAngle);
		return r;
	}

	@Test
	public void firesIntoTheBinOfPastHitsWhichIsTheMostDangerousEscape() {
		BulletTracking bt = aiming.getBestAimingAngle(source, target, 2, 2);
		double advance = bt.getAngleAdvance();
		// Even a standing target can strafe either way, so each escape angle lies more than three
		// bins from the middle.
		assertTrue(bt.getNegativeAngle() < bt.middleAngle - 3 * advance);
		assertTrue(bt.getPositiveAngle() > bt.middleAngle + 3 * advance);
		assertEquals(source.getDirectionTo(target.getLastPosition()), bt.getFiringAngle(), 1e-9);

		// One hit three bins on the positive side and one miss at the middle: the next aim lands
		// within half a bin of the hit.
		double hit = bt.middleAngle + 3 * advance;
		aiming.hits.add(past(bt, hit));
		aiming.misses.add(past(bt, bt.middleAngle));
		bt = aiming.getBestAimingAngle(source, target, 2, 2);
		assertEquals(hit, bt.getFiringAngle(), advance / 2);

		// Adding max times the bin width to the negative angle turns a bin index back into an
		// angle, with bin 0 at the negative angle.
		double[] escapes = aiming.getEscapeBins(bt);
		int max = 0;
		for (int i = 0; i < escapes.length; i++)
			if (escapes[i] > escapes[max])
				max = i;
		assertEquals(hit, bt.getNegativeAngle() + max * advance, advance);

		//on the negative side, outweighing the hit
		double negative = bt.middleAngle - 2 * advance;
		aiming.possibleHits.add(past(bt, negative));
		aiming.possibleHits.add(past(bt, negative));
		assertEquals(negative, aiming.getBestAimingAngle(source, target, 2, 2).getFiringAngle(), advance / 2);
	}

	@Test
	public void aimingRatioIsKeptWithinTheEscapeAngles() {
		BulletTracking bt = aiming.getBestAimingAngle(source, target, 2, 2);
		assertEquals(0.5, bt.getAimingRatio(), 1e-9);
		// Halfway to either escape angle gives 0.25 or 0.75; angles beyond the escape angles are
		// kept at 0 and 1.
		assertEquals(0.75, past(bt, (bt.middleAngle + bt.getPositiveAngle()) / 2).getAimingRatio(), 1e-9);
		assertEquals(0.25, past(bt, (bt.middleAngle + bt.getNegativeAngle()) / 2).getAimingRatio(), 1e-9);
		assertEquals(0, past(bt, bt.getNegativeAngle() - 1).getAimingRatio(), 0);
		assertEquals(1, past(bt, bt.getPositiveAngle() + 1).getAimingRatio(), 0);
	}

	@Test
	public void wavesThatPassTheTargetAreItsPossibleHitsAndBulletsHitsOrMisses() {
		BulletTracking bt = aiming.getBestAimingAngle(source, target, 2, 2);
		bt.bullet = new Bullet(0.5, 300, 300, 2, "pa3k.Tron*", null, true, 1);
		aiming.waves.add(bt);
		BulletTracking other = aiming.getBestAimingAngle(source, target, 2, 2);
		other.bullet = new Bullet(0.6, 300, 300, 2, "pa3k.Tron*", null, true, 2);
		aiming.waves.add(other);
		// A bullet records its own heading, so the hit keeps 0.6 rather than the aimed angle.
		aiming.onBulletHit(other.bullet);
		assertEquals(0.6, aiming.hits.get(0).getFiringAngle(), 0);

		// The wave was fired at turn 2, so at turn 20 its front has covered 18 × 14 = 252, short
		// of the target's 364; at turn 40 it has covered 532, past the target's new 381.
		aiming.update(target, 20);
		assertEquals(1, aiming.waves.size());
		target.update(40, new Position(450, 450), Math.PI / 2, 0, 100);
		aiming.update(target, 40);
		assertEquals(0, aiming.waves.size());
		assertEquals(source.getDirectionTo(new Position(450, 450)), aiming.possibleHits.get(0).getFiringAngle(), 1e-9);
		//its bullet flies on and misses
		aiming.onBulletMissed(bt.bullet);
		// record stores a copy of the possible hit, so the miss takes heading 0.5 while the
		// possible hit keeps its angle.
		assertEquals(0.5, aiming.misses.get(0).getFiringAngle(), 0);
		assertEquals(source.getDirectionTo(new Position(450, 450)), aiming.possibleHits.get(0).getFiringAngle(), 1e-9);
	}
}
