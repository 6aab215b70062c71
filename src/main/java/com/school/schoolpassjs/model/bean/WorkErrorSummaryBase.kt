/*
 * Data holder for a titled, timed entry; isDocuments defaults to false when the constructor omits
 * it.
 */
package com.school.schoolpassjs.model.bean

data class WorkErrorSummaryBase(var title:String,var time:String,var cwl:String,var isDocuments:Boolean=false)
