// Stand-in for OkSocket (com.xuhao.didi.core.iocore.interfaces.IPulseSendable), which no registry serves: a heartbeat packet.
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
