package pa3k;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A robot followed turn by turn: its position, heading, velocity and energy by time,
 *  and the turns since the events the state machine learns from.
 * Something that never happened counts as 10000 turns ago.
 */
class Opponent {
	//one turn's data
	static class Record {
		long time;
		Position position;
		double heading;
		double velocity;
		double energy;
	}

	//the records, oldest first
	List<Record> records = new ArrayList<Record>();
	//the robot watching this one, whose energy drops are its firing
	Opponent watcher;
	//times of the last velocity change, energy drop (firing) and hit
	private long speedChangeTime = -10000;
	long energyDropTime = -10000;
	private long hitTime = -10000;
	//size of the last energy drop
	double energyDrop = 0;

	//adds the data of given turn
	public void update(long time, Position position, double heading, double velocity, double energy) {
		if (!records.isEmpty()) {
			if (velocity != last().velocity)
				speedChangeTime = time;
			double drop = last().energy - energy;
			if (drop >= 0.1 && drop <= 3) {
				energyDropTime = time;
				energyDrop = drop;
			}
		}
		Record r = new Record();
		r.time = time;
		r.position = position;
		r.heading = heading;
		r.velocity = velocity;
		r.energy = energy;
		records.add(r);
	}

	//it was hit by a bullet at given time
	public void hit(long time) {
		hitTime = time;
	}

	private static long delay(long now, long time) {
		return Math.min(now - time, 10000);
	}

	private Record last() {
		return records.get(records.size() - 1);
	}

	//newest record not after turn t, null if none
	private Record at(long t) {
		for (int i = records.size() - 1; i >= 0; i--)
			if (records.get(i).time <= t)
				return records.get(i);
		return null;
	}

	public Position getLastPosition() {
		return last().position;
	}

	public long getLastTime() {
		return last().time;
	}

	public double getLastVelocity() {
		return last().velocity;
	}

	public double getLastVelocity(long t) {
		Record r = at(t);
		return r == null ? 0 : r.velocity;
	}

	public double getLastHeading(long t) {
		Record r = at(t);
		if (r == null)
			throw new NoSuchElementException("no heading until turn " + t);
		return r.heading;
	}

	//turns since its velocity last changed
	public long getLastSpeedChange(long t) {
		return delay(t, speedChangeTime);
	}

	/**
	 * The five values of the state machine at turn now, as Change keeps them: turns since
	 *  its speed change, since its energy drop, since it was hit, since its watcher's energy drop,
	 *  and the size of its energy drop
	 */
	public double[] getValues(long now) {
		return new double[] { getLastSpeedChange(now), delay(now, energyDropTime), delay(now, hitTime),
				watcher == null ? 10000 : delay(now, watcher.energyDropTime), energyDrop };
	}
}
