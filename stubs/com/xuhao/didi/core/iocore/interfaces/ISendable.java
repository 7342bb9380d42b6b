// Stand-in for OkSocket (com.xuhao.didi.core.iocore.interfaces.ISendable), which no registry serves: something that can be sent, as its bytes.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
