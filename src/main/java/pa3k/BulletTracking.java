package pa3k;

import robocode.Bullet;

/**
 * One bullet or wave as aimed: from source at the target (the predicted hit position),
 *  between the angles of the target's escape positions, negativeAngle <= middleAngle <= positiveAngle
 */
class BulletTracking implements Cloneable {
	private Position source;
	private Position target;
	long fireTime;
	double bulletSpeed;
	private double negativeAngle;
	double middleAngle;
	private double positiveAngle;
	//angle of one bin, about what a robot's width covers at the target's distance
	private double angleAdvance;
	private boolean towardWall;
	//0 if not set
	private double firingAngle = 0;
	//the gun's bullet, if there is one
	Bullet bullet;

	public BulletTracking(Position source, Position target, Position escape1, Position escape2,
			boolean towardWall, long fireTime, double bulletSpeed) {
		this.source = source;
		this.target = target;
		this.towardWall = towardWall;
		this.fireTime = fireTime;
		this.bulletSpeed = bulletSpeed;
		middleAngle = source.getDirectionTo(target);
		double d1 = AngleUtils.difference(source.getDirectionTo(escape1), middleAngle);
		double d2 = AngleUtils.difference(source.getDirectionTo(escape2), middleAngle);
		negativeAngle = middleAngle + Math.min(0, Math.min(d1, d2));
		positiveAngle = middleAngle + Math.max(0, Math.max(d1, d2));
		angleAdvance = 2 * Math.atan(18 / getDistance());
	}

	public BulletTracking copy() {
		try {
			return (BulletTracking) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	//distance from p to the wave's front at time now, negative once the front has passed it
	public double getFrontDistance(Position p, long now) {
		return source.distance(p) - (now - fireTime) * bulletSpeed;
	}

	/**
	 * @return place of the firing angle: 0 at the negative angle, 0.5 at the middle,
	 *  1 at the positive, linear on each side and kept within [0, 1]
	 */
	public double getAimingRatio() {
		double d = AngleUtils.difference(firingAngle, middleAngle);
		double width = d < 0 ? middleAngle - negativeAngle : positiveAngle - middleAngle;
		double ratio = d == 0 ? 0.5 : 0.5 + d / width / 2;
		return Math.max(0, Math.min(1, ratio));
	}

	public double getDistance() {
		return source.distance(target);
	}

	public Position getSource() {
		return source;
	}

	public Position getTarget() {
		return target;
	}

	public double getNegativeAngle() {
		return negativeAngle;
	}

	public double getMiddleAngle() {
		return middleAngle;
	}

	public double getPositiveAngle() {
		return positiveAngle;
	}

	public double getAngleAdvance() {
		return angleAdvance;
	}

	public boolean isTowardWall() {
		return towardWall;
	}

	public double getFiringAngle() {
		return firingAngle;
	}

	public void setFiringAngle(double firingAngle) {
		this.firingAngle = firingAngle;
	}

	@Override
	public String toString() {
		return String.format("BulletTracking(%s -> %s at %d, speed %.1f, angles %.3f/%.3f/%.3f, fired %.3f%s)",
				source, target, fireTime, bulletSpeed, negativeAngle, middleAngle, positiveAngle, firingAngle,
				towardWall ? ", toward wall" : "");
	}
}
