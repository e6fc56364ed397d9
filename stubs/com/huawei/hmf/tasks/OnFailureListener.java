/*
 * Stand-in for Huawei's hmf task OnFailureListener: only the type that oaid/huawei implements; no task
 * runs here, so nothing is ever called on it.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
}
