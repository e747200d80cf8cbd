package pa3k;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.KeyEvent;

/**
 * Abstract robot modules -- each module has to contain
 *  turn method that actually makes the turn for the robot
 */
public abstract class RobotModule {
	/**
	 * Every module holds the robot it was built with.
	 */
	protected AdvancedRobot robot;
	/** Logging level for this module's diagnostic output */
	protected int logLevel = 1;
	
	public RobotModule( AdvancedRobot robot ) {
		this.robot = robot;
	}
	
	/** This tells every module to make its turn */
	public static void turn( RobotModule[] rm ) {
		Log.log( 4, "Turn---------------" );
		// Modules take their turn in array order, once per call.
		for ( int i = 0; i < rm.length; i++ )
			rm[i].turn();
	}
	
	/**
	 * Initialize all modules in given list -- shouldn't take any avtions,
	 *  just make sure that every module will exist at the next turn and has
	 *  a list that contains it
	 * 
	 * @param rm - List of modules to be initialized
	 */
	public static void init( RobotModule[] rm ) {
		// init runs on every module in array order and, per its contract, must not act on the
		// robot.
		for ( int i = 0; i < rm.length; i++ ) {
			rm[i].init();
		}
	}
	
	/**
	 * Initialize this Module -- shouldn't take any actions,
	 *  just make sure that every module will exist at the next turn and has
	 *  a list that contains it
	 */
	public abstract void init();
	
	/**
	 * Do everything that has to be done every turn, for example robot.move().
	 */
	public abstract void turn();
	
	/**
	 * Calls onPaint on every module in given list
	 * 
	 * @param g - Graphics2D to draw onto
	 */
	public static void onPaint( RobotModule[] rm, Graphics2D g ) {
		// Painting follows the same array order as turn.
		for ( int i = 0; i < rm.length; i++ )
			rm[i].onPaint( g );
	}
	
	/**
	 * Calls onKey on every module in given list
	 * 
	 * @param e - KeyEvent to propagate
	 */
	public static void onKey( RobotModule[] rm, KeyEvent e ) {
		// Key events go to every module; modules without an override ignore them.
		for ( int i = 0; i < rm.length; i++ )
			rm[i].onKey( e );
	}

	/**
	 * Handles a propagated key event,
	 *  If not overridden, does nothing
	 * 
	 * @param e - KeyEvent
	 */
	public void onKey( KeyEvent e ) {}
	
	/** Paint anything that this module wants to paint on battlefield,
	 *  If not overridden, does nothing
	 * 
	 * @param g - Graphics2D Object
	 */
	public void onPaint( Graphics2D g ) {}
}
