package module.bean

/**
 * The weight record history answer of record/growHistory, read whole rather than through
 * BaseResult: it is the same envelope, with the page of records as data.
 */
class GrowthHistoryBean : BaseResult<List<GrowthRecordBean>>()
