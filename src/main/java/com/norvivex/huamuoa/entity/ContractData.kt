/*
 * One page of contracts with paging counts; data starts null.
 */
package com.norvivex.huamuoa.entity

import java.util.ArrayList

class ContractData {
    var totalItem = 0
    var totalPages = 0
    var pageSize = 0
    var currentPage = 0
    var data: ArrayList<Contract>? = null
}
