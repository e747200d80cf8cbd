/*
 * Runs three rounds of pa3k.Tron against sample.SpinBot on an 800x600 field in Robocode's engine,
 * then checks what the robot printed and how much it hit. A listener gathers Tron's console output
 * every turn and its bullet damage when the battle completes. The assertions read these fields
 * only after runBattle returns, because its second argument makes it wait until the battle is
 * over.
 */
package pa3k;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/** A real battle in Robocode's engine, in its working folder laid out by the build */
public class BattleTest {
	private StringBuilder console = new StringBuilder();
	private double bulletDamage = 0;

	@Test
	public void tronFightsWithoutExceptionsHitsAndPrintsItsStats() {
		RobocodeEngine engine = new RobocodeEngine();
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot r : e.getTurnSnapshot().getRobots())
					if (r.getName().startsWith("pa3k.Tron") && r.getOutputStreamSnapshot() != null)
						console.append(r.getOutputStreamSnapshot());
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				for (BattleResults r : e.getIndexedResults())
					if (r.getTeamLeaderName().startsWith("pa3k.Tron"))
						bulletDamage = r.getBulletDamage();
			}
		});
		engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository("pa3k.Tron*,sample.SpinBot")), true);
		engine.close();
		// Any printed exception fails the test, including state machine errors that Aiming.update
		// catches and logs at level 1; (?s) lets .* run across the console's many lines.
		assertFalse(console.toString(), console.toString().matches("(?s).*(Exception|Error).*"));
		assertTrue(console.toString(), console.toString().contains("Aiming at sample.SpinBot: "));
		assertTrue(console.toString(), console.toString().contains("sample.SpinBot aiming at us: "));
		assertTrue(bulletDamage > 0);
	}
}
