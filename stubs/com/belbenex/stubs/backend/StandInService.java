package com.belbenex.stubs.backend;

import com.belbenex.common.remoteservice.ServerReferenceImpl;
import com.belbenex.foundation.PLException;
import com.belbenex.foundation.PLService;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.URI;

import java.net.URL;

/**
 * Base of the stand-in back end's RMI services (stand-ins for the product's user, group and
 * presence servers): a {@link ServerReferenceImpl} named by the service name the MDK asks the
 * RemoteServerManager for, which registers itself with the manager on <code>startServer()</code>.
 * Members the MDK jobs do not call are refused with FORBIDDEN.
 */
abstract class StandInService extends ServerReferenceImpl {

	protected final Directory directory;

	protected StandInService(String serviceName, int rsmPort, Directory directory) throws Exception {
		super(new URL("http", "localhost", rsmPort, "/localhost/" + serviceName),
				new URL("http", "localhost", rsmPort, "/RemoteServerManager"));
		this.directory = directory;
	}

	public String[] getConfigs() {
		return new String[0];
	}

	public URI getDomain(RequestToken token) throws Exception {
		throw refused("getDomain");
	}

	protected static PLException refused(String member) {
		return new PLException(member + " is not served by the stand-in back end", PLService.FORBIDDEN);
	}
}
