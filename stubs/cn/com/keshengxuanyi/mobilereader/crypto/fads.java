// Stand-in for the ID-card reader vendor's signing cipher (cn.com.keshengxuanyi.mobilereader.crypto.fads), which
// is not to be had: a plain stand-in. The cipher is not present, so encrypt throws and the caller
// (unnamed.FormPoster) keeps the text unsigned, as it does on any error.
package cn.com.keshengxuanyi.mobilereader.crypto;

public class fads {

    public String encrypt(String text) throws Exception {
        throw new UnsupportedOperationException("ID-card reader cipher not available");
    }
}
