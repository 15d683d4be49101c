package module.bean

/**
 * One row of the weight help screen: a text and its icon (a drawable resource id).
 */
class GrowthWeightInstructionBean(var description: String, var imageRes: Int)
