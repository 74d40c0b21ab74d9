/* Stand-in for JSR-234's FlashControl (MicroEmulator has no camera): the called members only. */
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface FlashControl extends Control {

	void setMode(int mode) throws MediaException;
}
