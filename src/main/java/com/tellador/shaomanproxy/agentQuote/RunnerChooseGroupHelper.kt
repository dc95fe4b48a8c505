/*
 * Builds every combination that takes one child id from each choose group of a category.
 * getRunnerList fills a shared result list by recursion from the last group down to the first. The
 * returned list is that shared object, so the next call clears and refills it.
 */
package com.tellador.shaomanproxy.agentQuote

import com.tellador.base.entity.Category

object RunnerChooseGroupHelper {

    private val mResult = mutableListOf<List<Int>>()
    private var mOriginChooseList = listOf<List<Int>>()

    private val mRunnerListMap = mutableMapOf<String, List<List<Int>>>()

    fun getRunnerList(category: String): List<List<Int>> {
        mResult.clear()
        mOriginChooseList = getChooseIdList(category)
        if (mOriginChooseList.isEmpty()){
            return listOf()
        }
        val lastIndex = mOriginChooseList.size - 1
        // The array has one slot per group. For example, groups [1,2] and [3] give [1,3] and
        // [2,3].
        cycleChooseGroup(mOriginChooseList[lastIndex], Array(Category.getChooseGroupList(category).size) {0}, lastIndex)
        return mResult
    }

    private fun cycleChooseGroup(chooseGroup: List<Int>, tempChooseGroup: Array<Int>, index: Int) {
        for (group in chooseGroup) {
            tempChooseGroup[index] = group
            // Index 0 means every slot is filled, so a copy of the array is stored; a group with
            // no children yields no combinations.
            if (index == 0) {
                mResult.add(tempChooseGroup.toList())
            }
            if (index > 0) {
                cycleChooseGroup(mOriginChooseList[index - 1], tempChooseGroup, index - 1)
            }
        }
    }

    private fun getChooseIdList(key: String) = mutableListOf<List<Int>>().apply {
        Category.getChooseGroupList(key).forEach {
            add(mutableListOf<Int>().apply {
                it.children.forEach {
                    add(it.id)
                }
            })
        }
    }
}
