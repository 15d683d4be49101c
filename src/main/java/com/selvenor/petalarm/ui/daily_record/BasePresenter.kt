package com.selvenor.petalarm.ui.daily_record

/**
 * MVP 基类 P
 */
abstract class BasePresenter<V : BaseView>(val v: V)
