/*
 * Push SDK service subclass that adds no behaviour of its own.
 */
package com.norvivex.huamuoa.service

import com.igexin.sdk.PushService

class MyPushService : PushService()
