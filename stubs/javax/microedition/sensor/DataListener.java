/* Stand-in for JSR-256's DataListener (MicroEmulator has none). */
package javax.microedition.sensor;

public interface DataListener {

	/** data holds one Data a channel: x, y and z for an accelerometer. */
	void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
