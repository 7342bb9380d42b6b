/*
 * Holds the cmd and rcode strings parsed from a start or stop response; cmd has no getter, so it
 * is only visible through toString.
 */
package unnamed;

public class MsgResp {
    private String cmd;
    private String rcode;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getRcode() {
        return rcode;
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }

    @Override
    public String toString() {
        return "MsgResp{" +
                "cmd='" + cmd + '\'' +
                ", rcode='" + rcode + '\'' +
                '}';
    }
}
