/* Stand-in for JSR-256's SensorConnection (MicroEmulator has none): the called members only. */
package javax.microedition.sensor;

public interface SensorConnection extends javax.microedition.io.Connection {

	/** Hands the listener each sample from now on. */
	void setDataListener(DataListener listener, int bufferSize);
}
