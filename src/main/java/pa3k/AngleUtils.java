package pa3k;

import robocode.util.Utils;

/** Helper class for angles in radians */
class AngleUtils {

	/** @return a - b as a relative angle in (-PI, PI] */
	public static double difference(double a, double b) {
		double d = Utils.normalRelativeAngle(a - b);
		return d == -Math.PI ? Math.PI : d;
	}
}
