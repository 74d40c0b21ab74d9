/* Stand-in for JSR-256's Data (MicroEmulator has none): the called members only. */
package javax.microedition.sensor;

public interface Data {

	/** The channel's values, oldest first. */
	double[] getDoubleValues();
}
