package pa3k;

import robocode.AdvancedRobot;

/** A robot standing at a given place on an 800x600 battlefield, without Robocode's engine */
class TestRobot extends AdvancedRobot {
	private final double x;
	private final double y;

	TestRobot(double x, double y) {
		this.x = x;
		this.y = y;
		// Lets Position take its wall limits from this 800x600 field without the engine.
		Position.setBattleField(this);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getBattleFieldWidth() {
		return 800;
	}

	public double getBattleFieldHeight() {
		return 600;
	}
}
