package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import robocode.Bullet;
import robocode.Robot;
import robocode.util.Utils;

/**
 * This is a class used for representing a robot position on the battlefield
 * The system being used is the same as the one used by robocode itself
 * the minimum coordinate being (0,0) i.e. at the bottom left of
 * the battlefield.
 */
public class Position extends Point2D.Double {
	
	//width of battlefield, needs to be set before used
	private static double BATTLEFIELD_WIDTH;
	//height of battlefield, needs to be set before used
	private static double BATTLEFIELD_HEIGHT;
	
	//set to true if this position was wall adjusted after calling adjustForWalls()
	private boolean wasWallCorrected = false;
	
	private static final long serialVersionUID = 5324881552676729162L;
	
	// set the current battlefield size, has to be done before a Position or
	//  subclass their of can me used
	public static void setBattleField(Robot r) {
		// The bounds are static, so every Position shares one battlefield. This must run before
		// adjustForWalls, check, inCorner or correctForWalls, whose limits read zero until it
		// does.
		BATTLEFIELD_WIDTH=r.getBattleFieldWidth();
		BATTLEFIELD_HEIGHT=r.getBattleFieldHeight();
	}
	
	//constructor from a Robot
	public Position(Robot r) {
		x=r.getX();
		y=r.getY();
	}
	
	//copy-constructor
	public Position(Position p) {
		x=p.x;
		y=p.y;
	}
	
	//bottom left corner constructor
	public Position() {
		x=0;
		y=0;
	}

	//constructor using direct x and y coordinates
	public Position(double x, double y) {
		super(x,y);
	}
	
	//constructor for a position where the event of bullet hitting wall happened
	public Position(Bullet bullet) {
		super(bullet.getX(), bullet.getY());
	}
	
	//calculates bearing to a position, where 0 means north, 3*PI/2 is west
	public double getDirectionTo(Position position) {
		// Angles run clockwise from north, as in Robocode headings. A point due east (diffX 10,
		// diffY 0) gives atan 0, then -PI/2, negated PI/2; due west adds PI first and normalizes
		// to 3*PI/2.
		double diffX = position.x - x;
		double diffY = position.y - y;
		// A near-zero diffX is handled apart so atan never divides by it; two equal points return
		// PI.
		if (diffX > -0.001 && diffX < 0.001)
			return diffY > 0 ? 0.0 : Math.PI;
		else {
			double dir = Math.atan(diffY / diffX);
			if (diffX < 0.0) dir += Math.PI;
			dir -= Math.PI/2;
			dir *= -1;
			return Utils.normalAbsoluteAngle(dir);
		}
	}
	
	//computes position when the bullet arrives, if the bot accelerates in a certain direction
	/**
	 * @param bulletSource - position of bullet source
	 * @param bulletTarget - expected position when bullet hits
	 * @param bulletSpeed - current in game speed of bullet
	 * @param velocity - current velocity
	 * @param heading - current heading
	 * @param dir - direction of strafing, 1 or -1
	 * @param maxVelocity - the maximal velocity
	 * @return the escape position, adjusted for walls
	 */
	public Position computeEscapePosition(Position bulletSource, Position bulletTarget, double bulletSpeed, double velocity, double heading, int dir, double maxVelocity) {
		Position r = new Position(this);
		//compute escape angle perpendicular to the bullet source
		double angle = r.getDirectionTo(bulletSource);
		double angle1 = Utils.normalAbsoluteAngle(angle + Math.PI/2);
		double angle2 = Utils.normalAbsoluteAngle(angle - Math.PI/2);
		// Of the two directions perpendicular to the bullet source, take the one closer to the
		// current heading, so the robot need not swing round.
		if (Math.abs(Utils.normalRelativeAngle(heading-angle1)) < Math.abs(Utils.normalRelativeAngle(heading-angle2)))
			angle = angle1;
		else
			angle = angle2;
		
		{
			double xSQ = Math.pow(bulletSpeed, 2);
			//time distance of someone hit by bullet of current strafe position
			double t = bulletSource.distance(bulletTarget) / bulletSpeed  - 1.0;
			double tSQ = Math.pow(t, 2.0);
			//maximal velocity
			double v = maxVelocity;
			double vSQ = Math.pow(v, 2.0);
			//time of acceleration until maxVelocity
			double u = 0.0;
			//distace driven for both accelerating and full speed
			double d = 0.0;
			// dir 1 speeds up at 1 per tick from |velocity| to v. With v 8 and velocity 2 that
			// gives u 6 and d 18.
			if (dir == 1) {
				u = (v-Math.abs(velocity))/1.0;
				d = (v-Math.abs(velocity)) / 2.0 * u;
			} else {
				// Otherwise it brakes at 2 per tick to zero, then speeds up at 1 per tick to v.
				// With velocity 4 and v 8 that gives u 2 + 8 = 10 and d -4 + 32 = 28.
				u = Math.abs(velocity)/2.0;
				d = -Math.abs(velocity) / 2.0 * u;
				double uu = (v-0) / 1.0;
				u += uu;
				d += (v-0)/2.0 * uu;
			}
			double uSQ = Math.pow(u, 2);
			// a is zero when bulletSpeed equals maxVelocity, and the division in x then gives no
			// finite root.
			double a = xSQ-vSQ;
			double b = 2*(t*xSQ-vSQ*t+vSQ*u-v*d);
			double c = -tSQ*vSQ+2*vSQ*t*u-uSQ*vSQ-2*t*v*d+2*u*v*d-d*d;
			
			double x = ( -b + Math.sqrt(b*b-4*a*c) )/(2*a);
			assert x!=java.lang.Double.NaN;

			// When velocity is negative the robot backs along its heading, so the displacement is
			// negated to keep dir tied to the way it travels.
			if (velocity >= 0)
				r.modify(1, dir*((t+x-u)*v+d), angle);
			else
				r.modify(1, -1*dir*((t+x-u)*v+d), angle);
		}
		r.adjustForWalls(this, 1, bulletSource, bulletSpeed, angle);
		return r;
	}
	
	//adjust position for walls, prev is the position the robot moved from
	public boolean adjustForWalls(Position prev, int bounce, Position bulletSource, double bulletSpeed, double cHeading) {
		final int Walldistance = 18;
		//distance from pos to robot position
		double d = distance(prev);
		assert !java.lang.Double.isNaN(d);
		assert d != 0;
		//original orientation from previous position
		double origHeading = prev.getDirectionTo(this);
		assert !java.lang.Double.isNaN(origHeading);
		// This caps the rotate-and-rescale passes, so the loop ends even if the timing never
		// settles.
		int maxReruns = 5;
		boolean corrected = false;
		
		//correct position for every wall
		while (true) {
			double heading = origHeading;
			double correction = heading;
			int b = bounce;
			// A wall counts only when the travel direction cHeading points toward it; here that
			// means the western half, PI to 2*PI.
			if (x <  Walldistance && cHeading > Math.PI ) {
				//distance to wall in degrees on circle with radius d
				correction = Math.acos( (prev.x -  Walldistance) / d );
				// if it bounces to bottom : PI + PI/2
				// to up : 2PI + PI/2
				if (y < prev.y)
					b*=-1;
				correction = 3 * Math.PI / 2 + b * correction; 
				assert !java.lang.Double.isNaN(correction);
				corrected = true;
			} else if (x > BATTLEFIELD_WIDTH-Walldistance && cHeading < Math.PI ) {
				correction = Math.acos( ( BATTLEFIELD_WIDTH - Walldistance - prev.x ) / d );
				// if it bounces to bottom : PI + PI + PI/2  ->  PI/2
				// to up : PI + PI/2
				if (y > prev.y)
					b*=-1;
				correction = Math.PI / 2 + b * correction;
				assert !java.lang.Double.isNaN(correction);
				corrected = true;
			} else if (y > BATTLEFIELD_HEIGHT-Walldistance && 
					(cHeading < Math.PI/2 || cHeading > 3 * Math.PI / 2)) {
				correction = Math.acos( ( BATTLEFIELD_HEIGHT - Walldistance - prev.y ) / d );
				// to left : 0 + PI/2
				// to right : PI + 3*PI/2
				if (x < prev.x)
					b*=-1;
				correction = Utils.normalAbsoluteAngle(2 * Math.PI + b * correction);
				assert !java.lang.Double.isNaN(correction);
				corrected = true;
			} else if (y < Walldistance && cHeading > Math.PI/2 && cHeading < 3 * Math.PI / 2) {
				correction = Math.acos( ( prev.y - Walldistance ) / d );
				if (x > prev.x)
					b*=-1;
				correction = Math.PI + b * correction;
				assert !java.lang.Double.isNaN(correction);
				corrected = true;
			}
			
			if (corrected && maxReruns > 0) {
				Log.log(5, "Adjust for walls: (d = "+d+
				 	", origHeading = " + origHeading +
				 	", prev = " + prev + ", new = " + this + 
				 	", bounce = " + bounce + ")");
				wasWallCorrected = true;
				assert !java.lang.Double.isNaN(correction);
				maxReruns--;
				Log.log(5, "correction = " + correction);
				double diff = correction - heading;
				heading += diff;
				Log.log(5, "Wall hit, new heading: " + heading);
				Position p = new Position(prev);
				p.modify(1, d, heading);
				// The rotated end can still cross another wall, so it is clamped as well.
				p.correctForWalls();
				x = p.x;
				y = p.y;
				// Without a bullet source there is no timing to match, and one pass is enough.
				if (bulletSource == null)
					break;
				double t1 = distance(bulletSource) / bulletSpeed;
				// This is the time to cover the move at 8 per tick, the Robocode top speed, set
				// against the bullet's flight time.
				double t2 = distance(prev) / 8;
				double r = t1/t2;
				if (r < .9 || r > 1.1) {
					Log.log(4, "Wall correction updating, r = " + r);
					// Scale d by a quarter of the mismatch, e.g. r 0.8 shrinks it by 5%. Then
					// retry along the original heading; the next pass re-runs the wall tests.
					d -= (1-r)*d/4;
					Position pp = new Position(prev);
					pp.modify(1, d, origHeading);
					x = pp.x;
					y = pp.y;
				} else break;
			} else break;
		}
		assert ( x != java.lang.Double.NaN && y != java.lang.Double.NaN );
		return corrected;
	}
	
	//computes positions after some time, if bot strafes constantly to 1 side
	/**
	 * @param velocity - current velocity
	 * @param heading - current heading
	 * @param bulletSource - position of bullet source
	 * @param bulletVelocity - current in game speed of bullet
	 * @param direction - direction of strafing, 1 or -1
	 * @param maxVelocity - the maximal velocity
	 * @param timeOffset - number of ticks to leave out of the simulation
	 * @return the simulated position
	 */
	public Position computeEscapePosition(double velocity, double heading, Position bulletSource, double bulletVelocity, int direction, double maxVelocity, int timeOffset) {
		double origVelocity = velocity;
		Position r = new Position(this);
		//not too precise...
		for (int i = 0; i < r.distance(bulletSource) / bulletVelocity - 1.0 - timeOffset; i++) {
			//turn perpendicular to bullet source zigzag!!! zzzzzzzzzzzzzzzzzzzzzzzz
			//TODO - this stupid greedy looks shitty
			double angle = r.getDirectionTo(bulletSource);
			{
				double angle1 = Utils.normalAbsoluteAngle(angle + Math.PI/2);
				double angle2 = Utils.normalAbsoluteAngle(angle - Math.PI/2);
				if (Math.abs(Utils.normalRelativeAngle(heading-angle1)) < Math.abs(Utils.normalRelativeAngle(heading-angle2)))
					angle = angle1;
				else
					angle = angle2;
			}
			//modify angle if too large turn
			//10-0.75*Vo
			double mod = Utils.normalRelativeAngle(angle - heading);
			// The Robocode turn limit is 10 - 0.75*|v| degrees per tick, e.g. 4 degrees at speed
			// 8.
			double maxMod = Math.toRadians(10 - 0.75*Math.abs(velocity));
			if ( mod > 0 && mod > maxMod )
				mod = maxMod;
			else if ( mod < 0 && mod < -maxMod )
				mod = -maxMod;
			heading = Utils.normalAbsoluteAngle(heading + mod);
			
			// direction 1 speeds up by 1 per tick the way the robot was already going. Otherwise
			// it brakes by 2 until it stops, then speeds up by 1 the other way.
			if (direction == 1) {
				if (origVelocity >= 0) {
					velocity++;
				} else
					velocity--;
			}
			else {
				if (origVelocity >= 0) {
					if (velocity > 0) velocity-=2;
					else velocity--;
				} else if (velocity < 0)
					velocity+=2;
				else velocity++;
			}
			
			if (velocity > maxVelocity) velocity = maxVelocity;
			else if (velocity < -maxVelocity) velocity = -maxVelocity;
			// At zero velocity the move is skipped, since adjustForWalls asserts a non-empty move.
			if (velocity != 0) {
				Position prev = new Position(r);
				r.check();
				r.modify(1, velocity, heading);
				// When backing up, the travel direction is heading + PI, which is what the wall
				// tests in adjustForWalls expect.
				r.adjustForWalls(prev, 1, null, 0, velocity < 0 ? Utils.normalAbsoluteAngle(heading + Math.PI) : heading);
				r.check();
			}
			Log.paintPoint(3, r, direction == 1 ? Color.RED : Color.BLACK);
		}
		return r;
	}

	//actually compute real position due to velocity and heading in X timeticks
	public void modify(long TimeDelta, double Velocity,double Bearing) {
		// sin goes to x and cos to y, matching getDirectionTo: bearing PI/2 at velocity 8 for 1
		// tick adds 8 to x.
		x+=TimeDelta*Velocity*Math.sin(Bearing);
		y+=TimeDelta*Velocity*Math.cos(Bearing);
	}
	
	//you know, like toString()
	@Override
	public String toString() {
		return String.format("%.1f,%.1f", x, y);
	}
	
	//draw's a cross with pos at given centre
	public void drawCross(Graphics2D g, int size) {
		g.drawLine((int)x-size/2, (int)y-size/2, (int)x+size/2, (int)y+size/2);
		g.drawLine((int)x-size/2, (int)y+size/2, (int)x+size/2, (int)y-size/2);
	}

	//projects the angle the opponent moves by, seen from this position
	/**
	 * @param deltaTime - number of turns to project
	 * @param currentSpeed - current velocity, if negative, the result is negated
	 * @param o - the opponent
	 * @param changeDirection - 0 if accelerating to full speed, otherwise direction change
	 * @return projected angle movement
	 */
	public double projectAngle(long deltaTime, double currentSpeed, Opponent o, int changeDirection) {
		// This is the angle swept per tick at speed 8 seen from here, e.g. 400 away gives about
		// 0.02 rad. Closer than 8 gives NaN.
		double fullSpeedAngleMovement = Math.asin(8/distance(o.getLastPosition()));
		double v = fullSpeedAngleMovement * Math.abs(currentSpeed) / 8;
		double angleMovement = 0;
		if (changeDirection==0) {
			// Ticks to reach 8 while speeding up at 1 per tick.
			double t = (8 - Math.abs(currentSpeed)) / (1.0);
			angleMovement += t * (fullSpeedAngleMovement - (fullSpeedAngleMovement-v)/2);
			angleMovement += (deltaTime - t) * fullSpeedAngleMovement;
		} else {
			// Ticks to brake to zero at 2 per tick; the 8 below is the ticks to speed up from 0 to
			// 8.
			double t = Math.abs(currentSpeed) / 2.0;
			angleMovement += t * v / 2.0;
			double tt = 8;
			angleMovement -= tt * fullSpeedAngleMovement / 2;
			angleMovement -= (deltaTime - t - tt) * fullSpeedAngleMovement;
		}
		if (currentSpeed < 0)
			angleMovement *= -1;
		return angleMovement;
	}
	
	//computes position between this and p
	public Position getAverage(Position p) {
		return new Position((x+p.x)/2, (y+p.y)/2);
	}
	
	//return true if position is in a corner (with margin)
	public boolean inCorner(int margin) {
		if (x < margin && y < margin)
			return true;
		if (x < margin  && y > BATTLEFIELD_HEIGHT - margin)
			return true;
		if (x > BATTLEFIELD_WIDTH - margin && y < margin)
			return true;
		if (x > BATTLEFIELD_WIDTH - margin && y > BATTLEFIELD_HEIGHT - margin)
			return true;
		return false;
	}
	
	//make sure position is sane
	public void check() {
		assert(!java.lang.Double.isNaN(x));
		assert(!java.lang.Double.isNaN(y));
		// These checks act only with assertions enabled. Positions within 18 of a wall fail them,
		// which correctForWalls avoids by clamping to 18.0005.
		assert(x>=18.0 && y>=18.0 && x<=BATTLEFIELD_WIDTH-18.0 && y<=BATTLEFIELD_HEIGHT-18.0);
	}
	
	//corrects for walls size of model robot
	public void correctForWalls() {
		double d = 18.0005;
		if (x < d) x = d;
		if (y < d) y = d;
		if (x > BATTLEFIELD_WIDTH - d) x = BATTLEFIELD_WIDTH - d;
		if (y > BATTLEFIELD_HEIGHT - d) y = BATTLEFIELD_HEIGHT - d;
	}

	//finds k neighbors of known points 
	protected static Position [] kNeighbors(Position [] seed, Position [] p, int offset, int k) {
		Position [] r = seed;
		int [] n = new int [k];
		//how much have we learned
		for (int i = 0; i < k; i++)
			n[i] = 1;
		for (int j = offset ; j < p.length; j++) {
			double dMin=1e7;
			int i = 0;
			//find nearst neighbor
			for (int a = 0; a<k; a++) {
				double d = r[a].distance(p[j]);
				if (d < dMin) {
					dMin = d;
					i = a;
				}
			}
			//move it towards the point
			r[i].x = (r[i].x * n[i] + p[j].x) / (n [i] + 1);
			r[i].y = (r[i].y * n[i] + p[j].y) / (n [i] + 1);
			n[i]++;
		}
		//put the neighbor with most points first
		int d = 0;
		// The centre with the most points moves to index 0; on a tie the earliest index wins.
		for (int i = 1; i < k; i++)
			if (n[i] > n[d])
				d = i;
		Position tmp = r[d];
		r[d] = r[0];
		r[0] = tmp;
		return r;
	}
	
	//seeds with the first k points, then refines over all points
	public static Position [] kNeighbors(Position [] p, int k) {
		// p must hold at least k points.
		Position [] seed = new Position[k];
		for (int i = 0; i < k; i++)
			seed[i] = new Position(p[i]);
		// The first pass skips the k seed points; the second pass runs over all points with fresh
		// counts.
		Position [] r = kNeighbors(seed, p, k, k);
		Position [] rr = kNeighbors(r,p,0,k);
		for (int i = 0; i < k; i++)
			Log.paintFilledCircle(3, rr[i],9,new Color(100,100,255,100),2);
		return rr;
	}

	/**
	 * @return true if wall correction was done
	 */
	public boolean isWallCorrected() {
		return wasWallCorrected;
	}
}
