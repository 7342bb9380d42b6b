/*
 * Pairs an integer client id with a socket; only the id is readable, and the no-argument
 * constructor leaves it 0.
 */
package unnamed;

import java.net.Socket;

public class ClientConnection {
    private int clientId;
    private Socket socket;

    public ClientConnection() {
    }

    public ClientConnection(int clientId, Socket socket) {
        this.clientId = clientId;
        this.socket = socket;
    }

	public int getClientId() {
		return clientId;
	}
}
