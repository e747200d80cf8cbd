/*
 * Models one state of a predicted opponent movement: a speed per tick, a no-change weight lkh, and
 * the observed Changes that lead out of this state. Subclasses implement amIStillHere to test a
 * new observation and, when it no longer fits, record the move through checkChanges. checkChanges
 * either reuses a covering Change or stores the new one and merges the most similar pair. During
 * prediction, advancePosition moves a Position one tick, and advance draws either no change or one
 * applicable Change, weighted by lkh against their likelihoods.
 */
package pa3k;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * State machine's state.
 * 
 */
abstract class State {

	protected List<Change> changes;

	protected int speed;

	/**
	 * Weight of staying in this state. Each increaseNoChangeLikelihood call adds 1, and advance
	 * sets this weight against the summed weights of the applicable Changes.
	 */
	protected double lkh = 0.0;

	public State(int speed) {
		this.changes = new LinkedList<Change>();
		this.speed = speed;
	}

	public abstract Change amIStillHere(AdvancedRobot r, Opponent o, long now,
			State[] states, boolean directionChange,
			long actualOpponentSpeedChangeTime, long lastOppEnergyDropDelay,
			long lastHitDelay, long lastEnergyDropDelay, double lastEnergyDrop)
			throws Exception;

	public double getLikelihood() {
		return lkh;
	}

	public void deleteChange(Change c) {
		changes.remove(c);
	}

	/**
	 * Increases likelihood of no change.
	 */
	public void increaseNoChangeLikelihood(long actualOpponentSpeedChangeTime,
			long lastOppEnergyDropDelay, long lastHitDelay,
			long lastEnergyDropDelay, double lastEnergyDrop) {
		this.lkh += 1;
	}

	/**
	 * Moves p one tick by speed times direction along heading, then corrects for walls using the
	 * direction of travel, which is heading turned by PI when direction is -1. A zero speed or
	 * zero direction leaves p as it is.
	 */
	public double advancePosition(Position p, double heading,
			double lastHeading, int direction) {
		if (speed != 0 && direction != 0) {
			p.check();
			Position prev = new Position(p);
			p.modify(1, speed * direction, heading);
			p.adjustForWalls(prev, 1, null, 0, direction == -1 ? Utils
					.normalAbsoluteAngle(heading + Math.PI) : heading);
		}
		return heading;
	}

	public Change advance(Position p, long actualOpponentSpeedChangeTime,
			long lastOppEnergyDropDelay, long lastHitDelay,
			long lastEnergyDropDelay, double lastEnergyDrop) {
		Iterator<Change> i = changes.iterator();
		if (changes.isEmpty())
			return null;

		List<Change> applicableChanges = new LinkedList<Change>();
		double lkh = 0;
		double negLkh = this.lkh;
		while (i.hasNext()) {
			Change c = i.next();
			if (c.isApplicable(actualOpponentSpeedChangeTime,
					lastOppEnergyDropDelay, lastHitDelay, lastEnergyDropDelay,
					lastEnergyDrop)) {
				lkh += c.getLikelihood();
				applicableChanges.add(c);
			}
		}

		if (applicableChanges.isEmpty())
			return null;

		// Example: lkh 3 and applicable likelihoods 1 and 2 give r in [0,6). A value below 3
		// returns null, up to 4 returns the first Change, and above 4 returns the second.
		double r = Utils.getRandom().nextDouble() * (negLkh + lkh);
		if (r < negLkh)
			return null;
		i = applicableChanges.iterator();
		lkh = negLkh;
		while (i.hasNext()) {
			Change c = i.next();
			lkh += c.getLikelihood();
			if (r <= lkh)
				return c;
		}
		assert (false);
		return null;
	}

	protected Change checkChanges(Change c, long actualOpponentSpeedChangeTime,
			long lastOppEnergyDropDelay, long lastHitDelay,
			long lastEnergyDropDelay, double lastEnergyDrop) {
		// Try to find this change.

		Iterator<Change> i = changes.iterator();
		while (i.hasNext()) {
			Change existing = i.next();
			if (c.isSpecialCaseOf(existing)) {
				return existing;
			}
		}
		changes.add(c);

		// Try to generalization
		if (changes.size() > 2) {
			LinkedList<Change> newChanges = new LinkedList<Change>();
			ListIterator<Change> it = changes.listIterator();
			Change fav1 = null;
			Change fav2 = null;
			double score = 0;
			// Each c1 is moved out of changes before the rest are scanned, so every pair is
			// compared once. Afterwards newChanges holds all the Changes in their order, and fav2
			// is the one that gets dropped.
			for (; it.hasNext();) {
				Change c1 = it.next();
				it.remove();
				newChanges.add(c1);
				ListIterator<Change> sub = changes.listIterator();
				for (; sub.hasNext();) {
					Change c2 = sub.next();
					double s = c1.cmp(c2);
					if (s > score) {
						fav1 = c1;
						fav2 = c2;
						score = s;
					}
				}
			}

			if (fav1 != null) {
				Log.log(3, "Generalizing " + fav1 + " with " + fav2);
				fav1.generalizeWith(fav2);
				Log.log(3, "  result " + fav1);
			}

			changes = newChanges;
			changes.remove(fav2);

		}

		return c;
	}

	public void dumpChanges() {
		Iterator<Change> i = changes.iterator();
		while (i.hasNext()) {
			Change c = i.next();
			Log.log(4, "  " + c);
		}
	}

	public int getSpeed() {
		return speed;
	}

}
