package pa3k;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import robocode.AdvancedRobot;
import robocode.Bullet;

/**
 * Base of the targeting: learns how the target moves with the state machine, predicts where
 *  a bullet reaches it, and keeps the bullets and waves aimed at it as hits, possible hits and misses.
 * Outgoing: our gun aiming at the opponent; not outgoing: the opponent's aim at us.
 */
public class Aiming {
	protected AdvancedRobot robot;
	protected String opponentName;
	protected boolean outgoing;
	//the target's states and the one it is in now
	protected State[] states;
	protected State state;
	//direction of the target (1 or -1) and whether it flipped at the last step
	private int direction = 1;
	protected boolean directionChange = false;
	//simulation of the target, kept while valid
	protected Simulation simulation;
	//bullets and waves on their way to the target
	List<BulletTracking> waves = new LinkedList<BulletTracking>();
	protected List<BulletTracking> hits = new ArrayList<BulletTracking>();
	protected List<BulletTracking> possibleHits = new ArrayList<BulletTracking>();
	protected List<BulletTracking> misses = new ArrayList<BulletTracking>();

	public Aiming(AdvancedRobot robot, String opponentName, boolean outgoing) {
		this.robot = robot;
		this.opponentName = opponentName;
		this.outgoing = outgoing;
		if (outgoing) {
			states = new State[17];
			for (int i = 0; i <= 8; i++)
				states[i] = new StateCircling(i);
			for (int i = 1; i <= 8; i++)
				states[8 + i] = new StateDirectionKeep(i);
		} else {
			states = new State[16];
			for (int i = 0; i < 8; i++) {
				states[i] = new StateMomentumDirectionKeep(i, false);
				states[8 + i] = new StateMomentumDirectionKeep(i + 1, true);
			}
		}
		state = states[0];
	}

	/**
	 * Aims a bullet of given energy from source at target: the middle angle at the simulated
	 *  position, the negative and positive angles at its escape positions strafing each way
	 * 
	 * @return the tracking, with the firing angle at the middle
	 */
	public BulletTracking getBestAimingAngle(Position source, Opponent target, double energy, long currentTime) {
		double bulletSpeed = 20 - 3 * energy;
		if (simulation == null || !simulation.isStillValid(currentTime, state, directionChange))
			simulation = new Simulation(states, state, currentTime, bulletSpeed, source, target);
		Position expected = simulation.expectedPosition(states, currentTime, bulletSpeed, source, target);
		Position p = target.getLastPosition();
		double velocity = target.getLastVelocity();
		double heading = target.getLastHeading(currentTime);
		Position forward = p.computeEscapePosition(velocity, heading, source, bulletSpeed, 1, 8, 0);
		Position backward = p.computeEscapePosition(velocity, heading, source, bulletSpeed, -1, 8, 0);
		BulletTracking bt = new BulletTracking(source, expected, forward, backward, forward.isWallCorrected(),
				currentTime, bulletSpeed);
		bt.setFiringAngle(bt.middleAngle);
		return bt;
	}

	/**
	 * Steps the state machine with the target's data of now, and makes the waves that
	 *  have passed the target possible hits, aimed where it was then
	 */
	public void update(Opponent target, long now) {
		int d = (int) Math.signum(target.getLastVelocity(now));
		directionChange = d == -direction;
		if (d != 0)
			direction = d;
		double[] v = target.getValues(now);
		List<Change> known = new ArrayList<Change>(state.changes);
		try {
			Change c = state.amIStillHere(robot, target, now, states, directionChange, (long) v[0], (long) v[1],
					(long) v[2], (long) v[3], v[4]);
			if (c == null)
				state.increaseNoChangeLikelihood((long) v[0], (long) v[1], (long) v[2], (long) v[3], v[4]);
			else {
				if (known.contains(c))
					c.seenAgain();
				state = c.getTargetState();
			}
		} catch (Exception e) {
			Log.log(1, "State machine: " + e);
		}

		Position p = target.getLastPosition();
		Iterator<BulletTracking> i = waves.iterator();
		while (i.hasNext()) {
			BulletTracking w = i.next();
			if (w.getFrontDistance(p, now) < 0) {
				i.remove();
				w.setFiringAngle(w.getSource().getDirectionTo(p));
				possibleHits.add(w);
			}
		}
	}

	//our bullet hit the target
	public void onBulletHit(Bullet b) {
		record(b, hits);
	}

	//our bullet missed the target, or hit a bullet
	public void onBulletMissed(Bullet b) {
		record(b, misses);
	}

	//puts the tracking of bullet b at its heading into list, a copy if it is a possible hit already
	private void record(Bullet b, List<BulletTracking> list) {
		BulletTracking bt = null;
		for (BulletTracking w : waves)
			if (b.equals(w.bullet))
				bt = w;
		if (bt != null)
			waves.remove(bt);
		else
			for (BulletTracking w : possibleHits)
				if (b.equals(w.bullet))
					bt = w.copy();
		if (bt == null)
			return;
		bt.setFiringAngle(b.getHeadingRadians());
		list.add(bt);
	}

	//the target's bullet hit us: the wave whose front is nearest to where it hit becomes a hit
	public void onHitByBullet(Bullet b, long now) {
		Position p = new Position(b);
		BulletTracking nearest = null;
		for (BulletTracking w : waves)
			if (nearest == null || Math.abs(w.getFrontDistance(p, now)) < Math.abs(nearest.getFrontDistance(p, now)))
				nearest = w;
		if (nearest == null)
			return;
		waves.remove(nearest);
		nearest.setFiringAngle(b.getHeadingRadians());
		hits.add(nearest);
	}

	public void dumpStats() {
		robot.out.println((outgoing ? "Aiming at " + opponentName : opponentName + " aiming at us") + ": "
				+ hits.size() + " hits, " + misses.size() + " misses, " + possibleHits.size() + " possible hits");
		for (int i = 0; i < states.length; i++) {
			Log.log(4, states[i] + ", no change x" + states[i].getLikelihood());
			states[i].dumpChanges();
		}
	}
}
