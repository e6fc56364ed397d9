// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) event encryptor
// type: the encryptor AppLogConfig keeps is its encryptor settings too. The stand-in encrypts
// nothing.
package app.tracking;

import app.crypto.EncryptorConfig;

public interface EncryptAlgorithm extends EncryptorConfig {
}
