/*
 * Stand-in for YSDK's UserRelationRet: a relation-query result (never sent by the stand-in).
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
