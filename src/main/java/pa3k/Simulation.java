package pa3k;

import java.util.ArrayList;
import java.util.List;

import robocode.util.Utils;

/** Target movement simulator for enemy
 * <p>Idea: Cheat average movement, "it will move like I would have if i took the worst actions"
 */
class Simulation {
	//simulated state, position and direction change for every turn
	protected List<State> states = new ArrayList<State>(10+5);
	/**
	 * The lists run in parallel: index i is tick startTime + i.
	 */
	protected List<Position> position = new ArrayList<Position>(10+5);
	protected List<Boolean> dirChange = new ArrayList<Boolean>(10+5);

	/** Time we're beginning at */
	protected long startTime;
	//inputs we need to keep
	private double heading;
	private double lastHeading;
	private int direction;
	//delays that they're computing for every state
	// they have to be up to date for [0]
	private long lastOpponentSpeedChange;
	private long lastOpponentEnergyDropDelay;
	private long lastOpponentHitDelay;
	private long lastEnergyDropDelay;
	private double lastEnergyDrop;

	/**
	 * Initialize for given targetState and the opponent's last position, heading...
	 *  	(and bullet speed and position)
	 * 
	 * @param states - known states
	 * @param targetState - state to start in
	 * @param currentTime - time to start at
	 * @param bulletSpeed 
	 * @param my position
	 * @param target - the opponent
	 */
	public Simulation( State[] states, State targetState, long currentTime, double bulletSpeed, 
			Position my, Opponent target ) {
		position.add( new Position(target.getLastPosition()) );
		this.states.add(targetState);
		this.dirChange.add(false);
		this.startTime = currentTime;
		// Zero velocity counts as direction -1.
		direction = target.getLastVelocity() > 0 ? 1 : -1;
		
		lastOpponentSpeedChange = target.getLastSpeedChange( currentTime );
		
		lastOpponentHitDelay = 0;
		lastEnergyDropDelay = 0;
		lastEnergyDrop = 0.0;
		heading = 0.0;
		lastHeading = 0.0;
		// If a heading lookup throws, the headings stay 0.0 and the simulation still runs.
		try {
			heading = target.getLastHeading( currentTime );
			lastHeading = target.getLastHeading( currentTime - 1 );
		} catch ( Exception e ) {
			e.printStackTrace();
			assert( false );
		}
		simulateUntilHit( states, 0, bulletSpeed, my, target );	
	}
	
	/**
	 * Tell if this simulation still works, ie. if the simulated state at now
	 *  matches the given one; a simulation older than 5 turns is never valid
	 * 
	 * @param now - current time
	 * @param s - targeted state
	 * @param dirCh 
	 * @return true if this state is what we've simulated, false if you should start new simulation
	 */
	public boolean isStillValid( long now, State s, boolean dirCh ) {
		// Ticks since start. More than 5 is never valid, and past the simulated end it counts as
		// valid.
		int idx = (int)(now-startTime);
		if (idx > 5)
			//forget
			return false;
		if (idx >= states.size())
			return true;
		// States are compared by reference.
		if ( this.states.get( idx ) == s && this.dirChange.get( idx ) == dirCh )
			return true;
		return false;
	}
 
	/**
	 * predicts the Position where a bullet fired at now reaches the opponent,
	 *  extending the simulation when needed
	 * 
	 * @param now - time now
	 * @param bulletSpeed 
	 * @param my position (start of bullet)
	 * @param target - the opponent
	 * 
	 * @return Position that opponent will most probably be at when hit
	 */
	public Position expectedPosition( State[] states, long now, double bulletSpeed, Position my, Opponent target ) {
		int turns = 0;
		int phaseOffset = (int)(now - startTime);
		Position p = position.get( turns );
		// By tick index turns the bullet has flown turns - phaseOffset ticks; stop at the first
		// position within that reach.
		while (p.distance(my) > bulletSpeed*(turns-phaseOffset)) {
			turns++;
			// simulateUntilHit adds at least one entry, up to where the hit test passes, so the
			// next get has an entry.
			if (turns >= position.size())
				//extend simulation
				simulateUntilHit( states, phaseOffset, bulletSpeed, my, target );
			//distance hasn't beaten its bulletSpeed, so lets see tomorrow
			p = position.get( turns );
		}
		return p;
	}

	/** start/extend simulation of rest of bullet */
	private void simulateUntilHit( State[] states, int phaseOffset, double bulletSpeed, Position my, Opponent target ) {
		//we're beginnig where the simulation ends
		int turns = position.size()-1;
		Position p = new Position( position.get( turns ) );
		State s = this.states.get( turns );
		while (p.distance(my) > bulletSpeed*(turns-phaseOffset)) {
			double nHeading = s.advancePosition( p, heading, lastHeading, direction );
			lastHeading = heading;
			heading = nHeading;
			Change c = s.advance( p, lastOpponentSpeedChange, lastOpponentEnergyDropDelay, lastOpponentHitDelay,
					lastEnergyDropDelay, lastEnergyDrop );
			boolean dirCh = false;
			if (c!=null) {
				s = c.getTargetState();
				if (c.isChangingDirection()) {
					direction = direction *-1;
					//mirror last heading around the current heading
					lastHeading = Utils.normalAbsoluteAngle( lastHeading + 2*AngleUtils.difference(heading, lastHeading) );
					dirCh = true;
				}
			}
			turns++;
			// The delays are fields, so each tick ages them and a later extension carries on from
			// where this one stopped.
			lastOpponentSpeedChange++;
			lastOpponentEnergyDropDelay++;
			lastOpponentHitDelay++;
			lastEnergyDropDelay++;
			position.add( new Position(p) );
			this.states.add( s );
			dirChange.add( dirCh );
		}
	}
}
