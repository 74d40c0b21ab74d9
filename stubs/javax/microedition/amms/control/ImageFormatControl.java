/* Stand-in for JSR-234's ImageFormatControl (MicroEmulator has no AMMS): the called members only. */
package javax.microedition.amms.control;

import javax.microedition.media.Control;

public interface ImageFormatControl extends Control {

	/** A MIME type such as image/png or image/jpeg. */
	void setFormat(String format);
}
