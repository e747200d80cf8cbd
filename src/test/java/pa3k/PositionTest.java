/*
 * Checks that computeEscapePosition keeps both strafing positions of a target heading into the top
 * wall at least 18 from every edge.
 */
package pa3k;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PositionTest {

	@Test
	public void escapePositionsTowardAWallStayInsideTheBattlefield() {
		// The robot is built only for its constructor, which hands the 800x600 field to
		// Position.setBattleField.
		new TestRobot(700, 560);
		Position target = new Position(400, 560);
		Position source = new Position(700, 560);
		//heading north, into the top wall, at full speed
		Position forward = target.computeEscapePosition(8, 0, source, 11, 1, 8, 0);
		Position backward = target.computeEscapePosition(8, 0, source, 11, -1, 8, 0);
		assertTrue(forward.isWallCorrected());
		for (Position p : new Position[] { forward, backward })
			assertTrue(p.toString(), p.x >= 18 && p.y >= 18 && p.x <= 800 - 18 && p.y <= 600 - 18);
		assertTrue("strafed back", backward.y < 500);
	}
}
