// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) encryptor settings
// type: AppLogConfig only hands it back; the stand-in encrypts nothing.
package app.crypto;

public interface EncryptorConfig {
}
