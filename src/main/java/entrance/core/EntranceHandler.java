package entrance.core;

import com.galrebex.esfsd.SDSCException;
import com.galrebex.esfsd.SDSCObj;

import java.util.Vector;

/**
 * Opens the first hardware encryption card (SD/SC device) found. getStatus is 0 when a card is
 * connected, otherwise the card library's error code, or NO_CARD.
 */
public class EntranceHandler {

	/** No card found, or the card library cannot be loaded. */
	public static final int NO_CARD = -1;

	private SDSCObj card;
	private int deviceId = -1;
	private int status = NO_CARD;

	public EntranceHandler() {
		try {
			card = new SDSCObj();
			Vector devices = card.SDSCListDevs();
			if (!devices.isEmpty()) {
				deviceId = card.SDSCConnectDev((String) devices.get(0));
				status = 0;
			}
		} catch (SDSCException e) {
			status = e.getReason();
		} catch (LinkageError e) {
			// The native library is missing: no card can be used.
			status = NO_CARD;
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Disconnects the card, if one was connected.
	 */
	public void release() {
		if (deviceId >= 0) {
			try {
				card.SDSCDisconnectDev(deviceId);
			} catch (SDSCException e) {
				// already gone
			}
			deviceId = -1;
		}
	}
}
