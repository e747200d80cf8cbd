package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.io.PrintStream;

import robocode.AdvancedRobot;

/**
 * Messages and paints by level: 1 errors ... 5 finest detail.
 * Messages go to the robot's console, paints onto the battlefield
 *  (seen when Paint is on in the robot's console).
 */
class Log {
	//highest level of messages printed
	static int messageLevel = 1;
	//highest level of paints drawn
	static int paintLevel = 4;
	//the robot's console and graphics, none until it starts
	private static PrintStream out = System.out;
	private static Graphics2D graphics;

	//takes the robot's console and graphics at its start
	public static void init(AdvancedRobot r) {
		out = r.out;
		graphics = r.getGraphics();
	}

	public static void log(int level, String msg) {
		if (level <= messageLevel)
			out.println(msg);
	}

	//graphics to paint on in given color, null if the level is not painted
	private static Graphics2D graphics(int level, Color c) {
		if (level > paintLevel || graphics == null)
			return null;
		graphics.setColor(c);
		return graphics;
	}

	public static void paintPoint(int level, Position p, Color c) {
		Graphics2D g = graphics(level, c);
		if (g != null)
			g.fillOval((int) p.x - 2, (int) p.y - 2, 4, 4);
	}

	//n circles around centre, each size wider than the one before
	public static void paintFilledCircle(int level, Position centre, int size, Color c, int n) {
		Graphics2D g = graphics(level, c);
		for (int i = 1; g != null && i <= n; i++)
			g.fillOval((int) centre.x - i * size / 2, (int) centre.y - i * size / 2, i * size, i * size);
	}

	//slice of a circle from bearing clockwise by extent
	public static void paintArc(int level, Position centre, double bearing, double extent, double radius, Color c) {
		Graphics2D g = graphics(level, c);
		if (g != null)
			g.fill(new Arc2D.Double(centre.x - radius, centre.y - radius, 2 * radius, 2 * radius,
					Math.toDegrees(bearing) - 90, Math.toDegrees(extent), Arc2D.PIE));
	}
}
