// Stand-in for the Noah ad SDK's splash reward callback (com.noah.replace.ISplashRewardListener); the
// stand-in splash gives no reward, so it is never handed out.
package com.noah.replace;

public interface ISplashRewardListener {
}
