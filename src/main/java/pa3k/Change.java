package pa3k;

import robocode.AdvancedRobot;

/**
 * A learned transition of the state machine: the state it leads to, whether the direction
 *  flips, and the ranges of the five values it happened at (see Opponent.getValues)
 */
class Change {
	private State targetState;
	private boolean directionChange;
	private Range[] ranges = new Range[5];
	//how often it was seen
	private double likelihood = 1;

	public Change(State targetState) {
		this(targetState, false);
	}

	public Change(State targetState, boolean directionChange) {
		this.targetState = targetState;
		this.directionChange = directionChange;
	}

	//records the values of now, a delay of 40 turns or more as 10000
	public void setValues(AdvancedRobot robot, Opponent opponent, long now) {
		double[] v = opponent.getValues(now);
		for (int i = 0; i < 4; i++)
			ranges[i] = new Range(v[i] >= 40 ? 10000 : (long) v[i]);
		ranges[4] = new Range(v[4]);
	}

	public boolean isApplicable(long actualOpponentSpeedChangeTime, long lastOppEnergyDropDelay,
			long lastHitDelay, long lastEnergyDropDelay, double lastEnergyDrop) {
		return ranges[0].test(actualOpponentSpeedChangeTime) && ranges[1].test(lastOppEnergyDropDelay)
				&& ranges[2].test(lastHitDelay) && ranges[3].test(lastEnergyDropDelay)
				&& ranges[4].test(lastEnergyDrop);
	}

	//true if c leads to the same state with the same flip
	private boolean isSameTransition(Change c) {
		return targetState == c.targetState && directionChange == c.directionChange;
	}

	public boolean isSpecialCaseOf(Change c) {
		if (!isSameTransition(c))
			return false;
		for (int i = 0; i < ranges.length; i++)
			if (!ranges[i].isSpecialCaseOf(c.ranges[i]))
				return false;
		return true;
	}

	//0 for another target or flip, else the sum of the ranges' cmp
	public double cmp(Change c) {
		if (!isSameTransition(c))
			return 0;
		double s = 0;
		for (int i = 0; i < ranges.length; i++)
			s += ranges[i].cmp(c.ranges[i]);
		return s;
	}

	public void generalizeWith(Change c) {
		for (int i = 0; i < ranges.length; i++)
			ranges[i].generalizeWith(c.ranges[i]);
		likelihood += c.likelihood;
	}

	public void seenAgain() {
		likelihood++;
	}

	public double getLikelihood() {
		return likelihood;
	}

	public State getTargetState() {
		return targetState;
	}

	public boolean isChangingDirection() {
		return directionChange;
	}

	@Override
	public String toString() {
		String s = "-> " + targetState + (directionChange ? " flipping" : "") + " x" + likelihood;
		for (int i = 0; i < ranges.length; i++)
			s += " " + ranges[i];
		return s;
	}
}
