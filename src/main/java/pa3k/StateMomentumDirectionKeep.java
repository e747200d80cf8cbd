/*
 * Opponent state keyed only on speed. A mismatch is classed as speeding up or slowing down by
 * comparing against the speed on the previous tick.
 */
package pa3k;

import robocode.AdvancedRobot;

class StateMomentumDirectionKeep extends StateDirectionKeep {

	protected boolean speeding;

	public StateMomentumDirectionKeep(int speed, boolean speeding) {
		super(speed);
		this.speeding = speeding; // if not, we expect slowing down
	}

	public Change amIStillHere(AdvancedRobot r, Opponent o, long now,
			State[] states, boolean directionChange,
			long actualOpponentSpeedChangeTime, long lastOppEnergyDropDelay,
			long lastHitDelay, long lastEnergyDropDelay, double lastEnergyDrop)
			throws Exception {
		int velocity = (int) (Math.abs(Math.round(o.getLastVelocity(now))));
		if (velocity > 8)
			velocity = 8;
		if (velocity == speed) {
			return null; // no change
		}

		Change c = null;
		// The previous speed is truncated while the current one is rounded. For example, 3.6 then
		// 4.4 give 3 and 4, which counts as speeding up and picks states[11]. An equal or higher
		// previous speed picks states[velocity].
		int pVelocity = (int) Math.abs(o.getLastVelocity(now - 1));
		if (pVelocity > 8)
			pVelocity = 8;
		if (pVelocity < velocity)
			// speeding up
			c = new Change(states[7 + velocity], directionChange);
		else
			// slowing down
			c = new Change(states[velocity], directionChange);

		c.setValues(r, o, now);
		return checkChanges(c, actualOpponentSpeedChangeTime,
				lastOppEnergyDropDelay, lastHitDelay, lastEnergyDropDelay,
				lastEnergyDrop);
	}

	public String toString() {
		return "StateDirKeep(" + speed + " - " + (speeding ? "accel" : "decel")
				+ ")";
	}
}
