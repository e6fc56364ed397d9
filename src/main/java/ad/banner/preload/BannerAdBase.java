/*
 * Empty base class that BannerPreloader extends; it declares no members.
 */
package ad.banner.preload;

public class BannerAdBase {
}
