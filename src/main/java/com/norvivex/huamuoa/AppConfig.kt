/*
 * Holds app-wide constants in a companion object, read as AppConfig.NAME without an instance. They
 * cover image size, event-bus operation keys, HTTP status codes, default window values, validation
 * patterns, the APK download name, cache limits and paging defaults. All of them are plain vals
 * fixed when the class loads. getDicomFileSize is the only function, turning a pixel size into a
 * byte count.
 */
package com.norvivex.huamuoa

class AppConfig {

    /**
     * Each pixel takes two bytes, so getDicomFileSize(512, 512) = 512 * 512 * 2 = 524288 bytes.
     */
    companion object {

        /**
         * DICOM图片默认宽度
         */
        val DICOM_WIDTH_PIXELS = 512;

        // default dicom height pixels
        val DICOM_HEIGHT_PIXELS = 512;

        /**
         * dicom 每个像素占用字节数 16位
         */
        fun getDicomFileSize(dicomWidthPixel: Int, dicomHeightPixel: Int) = dicomWidthPixel * dicomHeightPixel * 2

        // event bus config
        val EVENT_BUS_OPERATION_CANCEL_ALL_DOWNLOAD = "_cancel_all_download__";
        /**
         * These keys must stay distinct from one another; if two shared a value, comparing strings
         * could not tell the operations apart.
         */
        val EVENT_BUS_OPERATION_AUTO_CACHE_COMPLETE = "_auto_cache_complete__";
        val EVENT_BUS_OPERATION_DICOM_FILTER_CLEAR = "_dicom_filter_clear__";
        val EVENT_BUS_OPERATION_AUTO_CACHE_START = "_auto_cache_start__";
        val EVENT_BUS_OPERATION_CALL_ALL_DOWNLOAD = "_call_all_download__";
        val EVENT_BUS_OPERATION_CALLBACK_HIDE_FILTER = "__hide_filter__";

        /**
         * 接口请求状态
         * 成功
         */
        val HTTP_RESPONSE_SUCCESS_CODE = 1;

        /**
         * 鉴权失败 状态码
         */
        val HTTP_AUTH_FAILED_CODE = 10403;

        /**
         * 默认的Window Width
         */
        val DEFAULT_WINDOW_WIDTH = 1600.0

        /**
         * 默认的 Window Level
         */
        val DEFAULT_WINDOW_LEVEL = -400.0

        /**
         * 正则表达式 区分电话号码
         */
        val MOBILE_REGEX = "^(\\+86){0,1}1[34578]\\d{9}\$"

        /**
         * 正则表达式 验证密码
         */
        val PASSWORD_REGEX = "^[\\w|\\s]{6,16}$"

        /**
         * 安装包下载名称
         */
        val DOWNLOAD_APK_NAME = "huamuoa.apk"

        // 默认的 最大存储天数
        val DEFAULT_EXCEED_DAYS = 3
        val DEFAULT_EXCEED_SPACES = 3
        val DEFAULT_AUTO_CACHE_DICOM_NUMBER = 5

        // 默认加载第一页
        val DEFAULT_NETWORK_START_PAGE = 1
        // 默认每页30条数据
        val DEFAULT_NETWORK_PAGE_SIZE = 30

        val ROOM_NOT_CACHE = true
    }
}
