// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) provider of extra
// device ids: AppLogConfig only keeps one; the stand-in asks it for nothing.
package app.ids;

public interface IdsProvider {
}
