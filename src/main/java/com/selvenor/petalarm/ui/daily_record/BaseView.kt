package com.selvenor.petalarm.ui.daily_record

/**
 * MVP 基类 V
 */
interface BaseView
