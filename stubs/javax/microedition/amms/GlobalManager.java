/* Stand-in for JSR-234's GlobalManager (MicroEmulator has no AMMS): the called members only. */
package javax.microedition.amms;

import javax.microedition.media.MediaException;

public final class GlobalManager {

	private GlobalManager() {
	}

	/** Only "image/raw" is served: a processor that encodes an lcdui Image. */
	public static MediaProcessor createMediaProcessor(String contentType) throws MediaException {
		if (!"image/raw".equals(contentType)) {
			throw new MediaException("No MediaProcessor for " + contentType);
		}
		return new MediaProcessor();
	}
}
