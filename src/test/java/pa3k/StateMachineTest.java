package pa3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import robocode.util.Utils;

public class StateMachineTest {
	private TestRobot robot = new TestRobot(100, 300);
	private Opponent target = new Opponent();
	private Aiming aiming = new Aiming(robot, "target", true);

	//the target seen at turn t, east of the robot, heading h with velocity v
	private void see(long t, Position p, double h, double v) {
		target.update(t, p, h, v, 100);
		aiming.update(target, t);
	}

	@Test
	public void learnsTheChangesOfATargetThatStartsAndStops() {
		Position p = new Position(400, 300);
		see(1, p, 0, 0);
		see(2, p, 0, 0);
		assertSame(aiming.states[0], aiming.state);
		//just west of north, across the line to the robot: circling it
		see(3, p, 2 * Math.PI - 0.05, 1);
		assertSame(aiming.states[1], aiming.state);
		see(4, p, 0, 0);
		see(5, p, 0, 1);
		assertSame(aiming.states[1], aiming.state);
		// The one change, from states[0] to states[1], was seen at turn 3 and again at turn 5,
		// hence likelihood 2.
		assertEquals(1, aiming.states[0].changes.size());
		Change c = aiming.states[0].changes.get(0);
		assertSame(aiming.states[1], c.getTargetState());
		assertEquals("seen twice", 2, c.getLikelihood(), 0);
		assertTrue(c.isApplicable(0, 10000, 10000, 10000, 0));
	}

	//a change to given state, at the given turns since the target's speed change
	private Change change(State s, long delay) {
		Change c = new Change(s);
		// The target below changes speed at turn 1, so 1 + delay lands delay turns after it.
		c.setValues(robot, target, 1 + delay);
		return c;
	}

	@Test
	public void keepsChangesSeenAgainAndMergesLikeOnes() {
		target.update(0, new Position(400, 300), 0, 0, 100);
		target.update(1, new Position(400, 300), 0, 1, 100);
		State s = new StateCircling(0);
		State to = new StateCircling(1);
		Change c5 = change(to, 5);
		// checkChanges returns the stored change. A repeat at the same delay yields c5 itself, not
		// the new object.
		assertSame(c5, s.checkChanges(c5, 0, 0, 0, 0, 0));
		assertSame(c5, s.checkChanges(change(to, 5), 0, 0, 0, 0, 0));
		Change c20 = change(to, 20);
		// Delay 6 joins c5, which then applies at 6 but not 7. Delay 20 stays a change of its own,
		// so two remain.
		s.checkChanges(change(to, 6), 0, 0, 0, 0, 0);
		s.checkChanges(c20, 0, 0, 0, 0, 0);
		assertEquals(2, s.changes.size());
		assertTrue(s.changes.contains(c5) && s.changes.contains(c20));
		assertEquals(2, c5.getLikelihood(), 0);
		assertTrue(c5.isApplicable(6, 10000, 10000, 10000, 0));
		assertFalse(c5.isApplicable(7, 10000, 10000, 10000, 0));
		//another target is never merged
		assertEquals(0, c5.cmp(change(aiming.states[0], 5)), 0);
		//40 turns or more is long ago
		Change late = change(to, 45);
		assertTrue(late.isApplicable(400, 10000, 10000, 10000, 0));
		assertFalse(late.isApplicable(39, 10000, 10000, 10000, 0));
		//a new change merges with the nearest, the one above it or below it
		State t = new StateCircling(0);
		Change c19 = change(to, 19);
		Change c10 = change(to, 10);
		t.checkChanges(c19, 0, 0, 0, 0, 0);
		t.checkChanges(c10, 0, 0, 0, 0, 0);
		// 15 lies 4 from 19 and 5 from 10, so it joins c19, not c10.
		t.checkChanges(change(to, 15), 0, 0, 0, 0, 0);
		assertTrue(c19.isApplicable(15, 10000, 10000, 10000, 0));
		assertFalse(c10.isApplicable(15, 10000, 10000, 10000, 0));
	}

	@Test
	public void simulationPredictsWhereACirclingTargetWillBe() {
		double turn = 0.1;
		see(1, new Position(400, 300), 2 * Math.PI - turn, 8);
		Position p = new Position(400, 300);
		p.modify(1, 8, 2 * Math.PI - turn);
		see(2, p, 0, 8);
		assertSame(aiming.states[8], aiming.state);

		Position source = new Position(robot);
		Position expected = aiming.getBestAimingAngle(source, target, 2, 2).getTarget();
		//it drives on a circle, turning by turn every turn from heading north
		double radius = 4 / Math.sin(turn / 2);
		Position centre = new Position(p);
		// The centre lies at right angles to the chord, at heading π/2 − turn/2 from p.
		centre.modify(1, radius, Math.PI / 2 - turn / 2);
		assertEquals(radius, centre.distance(expected), 0.5);
		double turns = Utils.normalAbsoluteAngle(centre.getDirectionTo(expected) - centre.getDirectionTo(p)) / turn;
		// More than 10 ticks of flight. The distance check below allows 14, one tick of bullet
		// travel.
		assertTrue(turns > 10);
		//where the bullet of speed 14 reaches it
		assertEquals(14 * turns, source.distance(expected), 14);
	}
}
