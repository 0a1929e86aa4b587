/*
 * One page of Matters with paging counts; data starts null.
 */
package com.norvivex.huamuoa.entity

class ImportantMatters {

    var currentPage: Int = 0
    var pageSize: Int = 0
    var totalItem: Int = 0
    var totalPages: Int = 0
    var data: List<Matters>? = null

}
