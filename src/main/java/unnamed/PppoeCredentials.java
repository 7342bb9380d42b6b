/*
 * Plain mutable holder for a username, password and service name; nothing here validates or
 * encodes the values, and each getter returns null until its setter runs.
 */
package unnamed;

public class PppoeCredentials {
    private String username;
    private String password;
    private String serviceName;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
