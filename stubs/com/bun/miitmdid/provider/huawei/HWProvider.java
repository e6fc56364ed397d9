/*
 * Stand-in for the MSA OAID SDK's Huawei provider: only the type that the Huawei task listeners hold.
 */
package com.bun.miitmdid.provider.huawei;

public class HWProvider {
}
