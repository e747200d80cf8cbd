/*
 * Opponent state for keeping a fixed speed on a heading that is not near the tangent around this
 * robot, the reverse of the StateCircling test. On a mismatch it picks the next state from the
 * same states table layout.
 */
package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * State that describe quality of opponent direction guessing.
 * 
 */
class StateDirectionKeep extends State {

	public StateDirectionKeep(int speed) {
		super(speed);
	}

	/**
	 * Moves p straight, then returns heading plus the difference between heading and lastHeading,
	 * carrying the last turn forward one more tick.
	 */
	public double advancePosition(Position p, double heading,
			double lastHeading, int direction) {

		super.advancePosition(p, heading, lastHeading, direction);
		return Utils.normalAbsoluteAngle(heading
				+ AngleUtils.difference(heading, lastHeading));
	}

	public Change amIStillHere(AdvancedRobot r, Opponent o, long now,
			State[] states, boolean directionChange,
			long actualOpponentSpeedChangeTime, long lastOppEnergyDropDelay,
			long lastHitDelay, long lastEnergyDropDelay, double lastEnergyDrop)
			throws Exception {
		Position my = new Position(r);
		Position op = o.getLastPosition();

		double angle = op.getDirectionTo(my);
		angle = Utils.normalAbsoluteAngle(angle + Math.PI / 2);
		angle = angle % Math.PI;
		double opp_heading = o.getLastHeading(now) % Math.PI;

		double diff = Math.abs(AngleUtils.difference(angle, opp_heading));
		//headings modulo PI: across the seam at 0 the difference is PI - diff
		diff = Math.min(diff, Math.PI - diff);

		int velocity = (int) (Math.abs(Math.round(o.getLastVelocity(now))));

		// Unlike StateCircling, a stopped opponent matches only when its direction is also off the
		// tangent, since speed 0 gets no exemption here.
		if (velocity == speed && diff > .2) {
			return null; // no change
		}

		Change c = null;
		// Circling -> top circling, bottom circling
		if (velocity == 0)
			c = new Change(states[0]);
		else if (diff < .2)
			c = new Change(states[velocity]);
		else
			c = new Change(states[8 + velocity]);

		c.setValues(r, o, now);
		return checkChanges(c, actualOpponentSpeedChangeTime,
				lastOppEnergyDropDelay, lastHitDelay, lastEnergyDropDelay,
				lastEnergyDrop);
	}

	public String toString() {
		return "StateDirKeep(" + speed + ")";
	}
}
