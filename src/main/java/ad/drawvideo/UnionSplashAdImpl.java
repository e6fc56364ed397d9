/*
 * Wraps a single splash ad from one of several ad SDKs behind the UnionSplashAd interface and
 * picks the SDK path by the sourceType string. A constructor stamps the creation time, and the SDK
 * object arrives through a constructor, a setter or a public field. isValid first checks the ad's
 * age and then asks that SDK whether the ad is ready. render attaches SDK callbacks that report
 * through AdReporter and forward to the caller's InteractionListener, then places the ad into the
 * container. For the "adx" and "tt" paths the listener is read when render runs, so
 * setInteractionListener must be called before render.
 */
package ad.drawvideo;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.noah.api.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import ad.gdt.GdtAdapter;
import ad.gdt.SigmobAdAdapter;
import ad.gdt.TtAdAdapter;
import ad.report.AdReporter;

import java.util.concurrent.atomic.AtomicInteger;

public final class UnionSplashAdImpl implements UnionSplashAd {

  /**
   * Tag that isValid and render compare against; render takes the branch whose tag matches and
   * whose ad field for that tag is non-null.
   */
  public String sourceType;
  public CSJSplashAd ttSplashAd;
  public SplashAD gdtSplashAd;
  public WindSplashAD smbSplashAd;
  public KsSplashScreenAd ksSplashAd;
  public UnionSplashAd.InteractionListener interactionListener;
  public SplashAd noahSplashAd;
  public AdInfo adInfo;

  public View vivoSplashView;
  public com.baidu.mobads.sdk.api.SplashAd bdSplashAd;
  public LiquidSplashAd adxSplashAd;
  /**
   * Set in every constructor; both the expiry check in isValid and the age returned by
   * getCacheTime are measured from it.
   */
  public long createTime = 0L;

  public static AtomicInteger createdCount = new AtomicInteger(0);
  public static AtomicInteger shownCount = new AtomicInteger(0);

  /**
   * The ad expires once its age reaches the timeout. The default is 10 * 60 * 1000 = 600000 ms,
   * and a positive adInfo.validTime replaces it. After expiry no SDK check runs.
   */
  @Override
  public final boolean isValid() {
    long timeMillis = 10 * 60 * 1000;
    if(null != adInfo && adInfo.validTime > 0){
      timeMillis =  adInfo.validTime;
    }
    BLogger.d("UAD_LOG","isValid time= "+timeMillis);
    if(System.currentTimeMillis() - createTime >= timeMillis){
      return false;
    }else{
      // Tags with no readiness check here, such as "tt" and "adx", stay valid until the timeout.
      // Example: with validTime 30000, an ad created 31000 ms ago is already expired, and the SDK
      // is never asked.
      boolean bValid = true;
      // These tags are matched with equals, which is case-sensitive, while render uses
      // equalsIgnoreCase. A tag such as "GDT" therefore renders but skips the SDK readiness check
      // here.
      if("gdt".equals(sourceType)){
        if(null != gdtSplashAd){
          bValid = gdtSplashAd.isValid();
        }
      }

      if("ssp".equals(sourceType)){
        if(null != bdSplashAd){
          bValid = bdSplashAd.isReady();
        }
      }

      if("noah".equals(sourceType)){
        if(null != noahSplashAd){
          bValid = noahSplashAd.isValid();
        }
      }

      if("smb".equals(sourceType)){
        if(null != smbSplashAd){
          bValid = smbSplashAd.isReady();
        }
      }
      if("ks".equals(sourceType)){
        if(null != ksSplashAd){
          bValid = ksSplashAd.isAdEnable();
        }
      }
      return bValid;
    }
  }

  public UnionSplashAdImpl(CSJSplashAd splashAd, AdInfo adInfo) {
    createTime = System.currentTimeMillis();
    sourceType = "tt";
    ttSplashAd = splashAd;
    this.adInfo = adInfo;
  }

  public UnionSplashAdImpl(KsSplashScreenAd splashAd, AdInfo adInfo) {
    createTime = System.currentTimeMillis();
    sourceType = "ks";
    ksSplashAd = splashAd;
    this.adInfo = adInfo;
  }

  /**
   * Leaves every ad object and adInfo null. The caller must set the ad that matches the tag,
   * otherwise render returns false and isValid stays true until the default timeout.
   */
  public UnionSplashAdImpl(String sourceType){
    createTime = System.currentTimeMillis();
    adInfo = null;
    this.sourceType = sourceType;
  }

  @Override
  public final void setAdInfo(AdInfo info){
    adInfo = info;
  }

  @Override
  public final String getId(){
    // Without adInfo the id is the empty string, not null.
    if(adInfo!=null){
      return adInfo.unitId;
    }else{
      return "";
    }
  }

  @Override
  public final CSJSplashAd getTTSplashAd() {
    return ttSplashAd;
  }

  @Override
  public final com.baidu.mobads.sdk.api.SplashAd getBdSplashAd(){
    return bdSplashAd;
  }

  @Override
  public final void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd bdSplashAd) {
    this.bdSplashAd = bdSplashAd;
  }
  //for noah
  @Override
  public final void setNoahSplashAd(SplashAd noahSplashAd){
    this.noahSplashAd = noahSplashAd;
  }
  @Override
  public final SplashAd getNoahSplashAd() {
    return noahSplashAd;
  }

  @Override
  public final SplashAD getSplashAD() {
    return gdtSplashAd;
  }

  @Override
  public final void setSplashAd(SplashAD splashAd) {
    this.gdtSplashAd = splashAd;
  }

  @Override
  public final View getVivoSplashView() {
    return vivoSplashView;
  }

  @Override
  public final void setInteractionListener(InteractionListener listener) {
    this.interactionListener = listener;

  }

  @Override
  public final InteractionListener getInteractionListener() {
    return interactionListener;
  }

  @Override
  public final void setVivoSplashAdView(View mSplashView) {
    vivoSplashView = mSplashView;
  }
  @Override
  public final String source() {
    // Unlike getId, getWfSort and getCpm, this returns null rather than a default when adInfo is
    // missing.
    return adInfo != null?adInfo.source:null;
  }

  @Override
  public final AdInfo getAdInfo() {
    return adInfo;
  }

  @Override
  public final String getWfSort() {
    return adInfo==null?"":adInfo.wfSort;
  }

  @Override
  public final String getCpm() {
    if(adInfo != null){
      return adInfo.cpm;
    }
    // Without adInfo the price reads as "0".
    return "0";
  }

  @Override
  public final String getCacheTime() {
    // Whole seconds since construction, truncated by integer division: an age of 2999 ms gives
    // "2".
    long currentTime = System.currentTimeMillis() - createTime;
    long time = (long) currentTime / 1000;
    String cacheTime =time+"";
    return cacheTime;
  }

  @Override
  public final KsSplashScreenAd getKsSplashAd() {
    return  ksSplashAd;
  }

  @Override
  public final boolean render(ViewGroup container) {

    // A null container returns false before any listener is attached or any report is sent.
    if (container == null) {
      return false;
    }
    if ("adx".equalsIgnoreCase(sourceType) && adxSplashAd != null) {
      // The listener is copied now, so a later setInteractionListener call does not reach this
      // ad's callbacks. This path makes no AdReporter calls.
      final InteractionListener listener = interactionListener;
      if (adxSplashAd != null){
        adxSplashAd.setInteractionListener(new LiquidSplashAd.InteractionListener() {
          @Override
          public void onAdShow(View view) {
            if (listener != null) {
              listener.onAdShow(view);
            }
          }

          @Override
          public void onAdClick(View view) {
            if (listener != null) {
              listener.onAdClick(view);
            }
          }

          @Override
          public void onAdSkip() {
            if (listener != null) {
              listener.onAdSkip();
            }
          }

          @Override
          public void onAdTimeOver() {
            if (listener != null) {
              listener.onAdTimeOver();
            }
          }
        });
      }
      // Clearing the container first leaves the ad view as its only child.
      container.removeAllViews();
      container.addView(adxSplashAd.getView());

      return true;
    }
    if ("tt".equalsIgnoreCase(sourceType) && ttSplashAd != null) {

      // The render report is sent before the SDK listener is attached and before the view is
      // added.
      AdReporter.reportRender(adInfo);
      CSJSplashAd tmpSplashAd = ttSplashAd;
      // Captured for the same reason as in the "adx" branch; the callbacks below ignore later
      // listener changes.
      final InteractionListener tmpListener = interactionListener;
      if (tmpSplashAd != null){
        tmpSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
              @Override
              public void onSplashAdShow(CSJSplashAd ttSplashAd) {
                AdReporter.reportShow(adInfo);
                if (tmpListener != null) {
                  tmpListener.onAdShow(ttSplashAd.getSplashView());
                }
              }

              @Override
              public void onSplashAdClick(CSJSplashAd ttSplashAd) {
                AdReporter.reportClick(adInfo);
                if (tmpListener != null) {
                  tmpListener.onAdClick(ttSplashAd.getSplashView());
                }
              }

              @Override
              public void onSplashAdClose(CSJSplashAd ttSplashAd,int status ) {

                AdReporter.reportShowEnd(adInfo);
                if (tmpListener != null) {
                  tmpListener.onAdTimeOver();
                }

              }
            });
            // interaction type 4: download ad
            if(tmpSplashAd.getInteractionType() == 4){
              tmpSplashAd.setDownloadListener(new TTAppDownloadListener() {
                // These flags belong to this listener instance, so the active and finished reports
                // go out at most once per render however many times the SDK fires those callbacks.
                boolean spDownloadActiveSent;
                boolean spDownloadFinishSent;
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                  if (!spDownloadActiveSent) {
                    AdReporter.reportDownloadActive(adInfo);
                    spDownloadActiveSent = true;
                  }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                  if (!spDownloadFinishSent) {
                    AdReporter.reportDownloadFinished(adInfo);
                    // The install listener is registered only when adInfo exists, keyed by its
                    // packageName.
                    if(adInfo != null){
                      TtAdAdapter.addInstallListener(adInfo.packageName,adInfo);
                    }
                    spDownloadFinishSent = true;
                  }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
              });
            }
         }
        container.removeAllViews();
         // The view comes from ttSplashAd itself, not from the local copy above.
         container.addView(ttSplashAd.getSplashView());

      return true;
    }
    if ("gdt".equalsIgnoreCase(sourceType) && gdtSplashAd != null) {

      AdReporter.reportRender(adInfo);
      container.removeAllViews();
      // Showing is delegated to GdtAdapter, which also receives adInfo.
      GdtAdapter.showSplashAd(container,gdtSplashAd,adInfo);
      return true;
    }

    if ("ssp".equalsIgnoreCase(sourceType) && bdSplashAd != null) {

      AdReporter.reportRender(adInfo);
      container.removeAllViews();
      // The SDK object draws itself into the cleared container.
      bdSplashAd.show(container);
      return true;
    }


    if ("smb".equalsIgnoreCase(sourceType) && smbSplashAd != null) {
      AdReporter.reportRender(adInfo);
      container.removeAllViews();
      // Showing is delegated to SigmobAdAdapter with the cleared container.
      SigmobAdAdapter.showSplashAd(smbSplashAd,container);
      return true;
    }

    if ("ks".equalsIgnoreCase(sourceType) && ksSplashAd != null) {

      AdReporter.reportRender(adInfo);
      container.removeAllViews();

       // The view is built for the activity that UnionActivityUtils reports as current. Unlike the
       // "tt" and "adx" paths, these callbacks read the interactionListener field when they fire,
       // so a listener set after render is still used. Clicks and shows pass a null view.
       View view = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
        @Override
        public void onAdClicked() {
          AdReporter.reportClick(adInfo);
          if (interactionListener != null) {
            interactionListener.onAdClick(null);
          }
        }

        @Override
        public void onAdShowError(int code, String extra) {
          // A show error reaches the caller as onAdSkip, after the error is reported with the slot
          // id and code.
          AdReporter.reportError(adInfo.slotId,"ks",code,extra);
          if (interactionListener != null) {
            interactionListener.onAdSkip();
          }
        }

        @Override
        public void onAdShowEnd() {
          // Normal end of display is passed on as onAdTimeOver, matching the close mapping in the
          // "tt" path.
          AdReporter.reportShowEnd(adInfo);
          if (interactionListener != null) {
            interactionListener.onAdTimeOver();
          }
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }

        @Override
        public void onAdShowStart() {
          AdReporter.reportShow(adInfo);
          if (interactionListener != null) {
            interactionListener.onAdShow(null);
          }
        }

        @Override
        public void onSkippedAd() {
          AdReporter.reportSkip(adInfo);
          if (interactionListener != null) {
            interactionListener.onAdSkip();
          }
        }
      });
      // MATCH_PARENT in both directions makes the view fill the container.
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(params);
      container.addView(view);
      return true;
    }

    if ("noah".equalsIgnoreCase(sourceType) && noahSplashAd != null) {
      AdReporter.reportRender(adInfo);
      container.removeAllViews();
      SplashAd slashAd = noahSplashAd;
      if(slashAd != null){
        BLogger.d("UAD_LOG","noah show...");
        // The SDK adds its own content to the cleared container.
        slashAd.showSplashAd(container);
      }
      return true;
    }
    // Reached when no branch applies: an unmatched tag, or a matching tag whose ad field is null.
    // A view stored through setVivoSplashAdView is never shown here, so such an ad also ends up at
    // this return.
    return false;
  }
}
