/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec.so: empty, so that
   BaseApplication's System.loadLibrary("msaoaidsec") finds a library to load. */
int msaoaidsec_stand_in;
