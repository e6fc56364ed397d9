// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) crypto provider
// type; AppLogConfig gives none.
package app.tracking;

public interface CryptoProvider {
}
